/*
 * Mirrors the WebView's load progress into TransactionsFragment's loading text as a percentage.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TransactionsChromeClient extends WebChromeClient {
    public final TransactionsFragment fragment;

    public TransactionsChromeClient(TransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // A progress value of 70 becomes the text "70%"; values run from 0 to 100.
        fragment.loadingText.setText(progress + "%");
    }
}
