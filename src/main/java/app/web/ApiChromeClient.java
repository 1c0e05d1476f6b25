/*
 * Mirrors the ApiFragment WebView's load progress, from 0 to 100, into its loading label as a
 * percentage, so 42 shows "42%". ApiWebViewClient controls whether the label is visible.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ApiChromeClient extends WebChromeClient {

    public final ApiFragment fragment;

    public ApiChromeClient(ApiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        this.fragment.loadingText.setText(i + "%");
    }
}
