/*
 * Pull-to-refresh handler for an ApiFragment that hides its reload button, reloads the web view
 * and stops the spinner straight away instead of waiting for the page to finish.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullToReloadListener implements
        SwipeRefreshLayout.OnRefreshListener {

    public final ApiFragment fragment;

    public PullToReloadListener(
            ApiFragment apiFragment) {
        fragment = apiFragment;
    }

    // Method to allow pull to refresh
    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
