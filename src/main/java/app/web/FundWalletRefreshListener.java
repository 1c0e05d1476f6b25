/*
 * Handles a swipe-down on FundWalletFragment by hiding its reload button and reloading the
 * WebView. It stops the spinner right after starting the reload, without waiting for the page to
 * finish.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FundWalletRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FundWalletFragment fragment;

    public FundWalletRefreshListener(FundWalletFragment calledFragment) {
        super();
        fragment = calledFragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
