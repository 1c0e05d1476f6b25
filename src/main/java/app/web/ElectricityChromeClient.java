/*
 * Copies WebView load progress into the electricity fragment's loading label as a percentage, so a
 * progress value of 42 shows as 42%.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ElectricityChromeClient extends WebChromeClient {
    public final ElectricityFragment fragment;

    public ElectricityChromeClient(ElectricityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        fragment.loadingText.setText(progress + "%");
    }
}
