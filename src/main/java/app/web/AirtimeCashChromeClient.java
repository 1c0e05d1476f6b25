/*
 * Mirrors the WebView's load progress into the fragment's loading label, so a page at 45 percent
 * loaded shows "45%" next to the loading image.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AirtimeCashChromeClient extends WebChromeClient {

    public final AirtimeCashFragment fragment;

    public AirtimeCashChromeClient(AirtimeCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        fragment.loadingText.setText(newProgress + "%");
    }

}
