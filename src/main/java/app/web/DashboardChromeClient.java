/*
 * Writes the DashboardFragment WebView's load progress into its loading label as a percentage, so
 * 75 becomes "75%". Only the label's text changes here, never its visibility.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DashboardChromeClient extends WebChromeClient {

    public final DashboardFragment fragment;

    public DashboardChromeClient(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        this.fragment.loadingText.setText(i + "%");
    }
}
