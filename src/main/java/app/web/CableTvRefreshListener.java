/*
 * Handles a swipe on CableTvFragment's refresh layout by hiding its reload button and reloading
 * its WebView.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CableTvRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CableTvFragment fragment;

    public CableTvRefreshListener(CableTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        // Ends the swipe spinner right away, while the page may still be loading.
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
