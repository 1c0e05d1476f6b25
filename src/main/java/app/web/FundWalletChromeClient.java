/*
 * Copies the fund-wallet WebView's load progress, from 0 to 100, into the fragment's loading label
 * as text such as "60%". The label's visibility is left unchanged here.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FundWalletChromeClient extends WebChromeClient {

    public final FundWalletFragment fragment;

    public FundWalletChromeClient(FundWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        this.fragment.loadingText.setText(i + "%");
    }
}
