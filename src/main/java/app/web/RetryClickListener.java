/*
 * Tap handler for WalletWithdrawalFragment's reload button that hides the button and reloads the
 * fragment's web view.
 */
package app.web;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final WalletWithdrawalFragment fragment;

    public RetryClickListener(
            WalletWithdrawalFragment walletWithdrawalFragment) {
        fragment = walletWithdrawalFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
