/*
 * Copies each progress update, from 0 to 100, into the fragment's loading text; for example,
 * progress 80 is shown as "80%".
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PricingChromeClient extends WebChromeClient {

    public final PricingFragment fragment;

    public PricingChromeClient(PricingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        fragment.loadingText.setText(newProgress + "%");
    }

}
