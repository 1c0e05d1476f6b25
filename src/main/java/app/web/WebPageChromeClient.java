/*
 * Writes the airtime fragment's WebView load progress into its loading label as a percentage, so a
 * progress value of 75 shows as 75%.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebPageChromeClient extends WebChromeClient {
    public final AirtimeFragment fragment;

    public WebPageChromeClient(AirtimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        fragment.loadingText.setText(progress + "%");
    }
}
