/*
 * Handles the swipe-to-refresh gesture for AffiliateFragment by hiding its reload button and
 * reloading its WebView. It stops the refresh spinner straight away instead of waiting for the
 * page to finish.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AffiliateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AffiliateFragment fragment;

    public AffiliateRefreshListener(AffiliateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
