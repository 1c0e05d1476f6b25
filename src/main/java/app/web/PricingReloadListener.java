/*
 * Reload button handler for the pricing page: hides the button that an error showed and reloads
 * the current page in the WebView.
 */
package app.web;

import android.view.View;

public class PricingReloadListener implements View.OnClickListener {
    public final PricingFragment fragment;

    public PricingReloadListener(PricingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
