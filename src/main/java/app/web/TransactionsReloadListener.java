/*
 * Handles a click on TransactionsFragment's reload button by hiding the button and reloading the
 * fragment's WebView.
 */
package app.web;

import android.view.View;

public class TransactionsReloadListener implements View.OnClickListener {
    public final TransactionsFragment fragment;

    public TransactionsReloadListener(TransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The button is hidden first, so it does not stay on screen while the reload runs.
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
