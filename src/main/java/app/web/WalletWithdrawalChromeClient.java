/*
 * Reports WebView load progress by writing it into WalletWithdrawalFragment's loading text as a
 * percentage, so a progress of 75 shows "75%".
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WalletWithdrawalChromeClient extends WebChromeClient {
    public final WalletWithdrawalFragment fragment;

    public WalletWithdrawalChromeClient(WalletWithdrawalFragment calledFragment) {
        super();
        fragment = calledFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        fragment.loadingText.setText(progress + "%");
    }
}
