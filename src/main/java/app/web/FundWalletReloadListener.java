/*
 * Click handler for FundWalletFragment's reload button: it hides the button and reloads the page
 * currently shown in the WebView.
 */
package app.web;

import android.view.View;

public class FundWalletReloadListener implements View.OnClickListener {

    public final FundWalletFragment fragment;

    public FundWalletReloadListener(FundWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
