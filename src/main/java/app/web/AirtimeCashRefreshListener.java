/*
 * Handles a swipe on AirtimeCashFragment's refresh layout by hiding its reload button and
 * reloading its WebView.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AirtimeCashRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final AirtimeCashFragment fragment;

    public AirtimeCashRefreshListener(AirtimeCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        // Clears the swipe spinner right after the reload is requested instead of waiting for the
        // page to finish.
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

}
