package app.web;

import android.view.View;

/**
 * Reload button handler for the TransactionsFragment web view.
 */
public class DataReloadListener implements View.OnClickListener {
    public final TransactionsFragment fragment;

    public DataReloadListener(TransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Hides the button first; onReceivedError shows it again if the reload fails.
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
