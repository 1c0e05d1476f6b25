/*
 * Swipe-to-refresh handler for the transactions fragment: hides the reload button, reloads the
 * page, and stops the refresh spinner at once instead of waiting for the page to finish.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebContentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TransactionsFragment fragment;

    public WebContentRefreshListener(TransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
