/*
 * Click handler for the affiliate reload button: it hides the button and reloads the web view's
 * current page.
 */
package app.web;

import android.view.View;

public class AffiliateReloadListener implements View.OnClickListener {

    private final AffiliateFragment fragment;

    public AffiliateReloadListener(AffiliateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }

}
