/*
 * Pull-to-refresh handler for the orders fragment. It hides the reload button, reloads the page,
 * and stops the spinner immediately instead of leaving it to the page-finished event.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final OrdersFragment fragment;

    public RefreshListener(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

}
