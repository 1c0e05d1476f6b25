/*
 * Pull-to-refresh handler for DashboardFragment that hides the reload button, reloads the web view
 * and ends the spinner at once rather than leaving it to the page-finished event.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeReloadListener implements
        SwipeRefreshLayout.OnRefreshListener {

    public final DashboardFragment fragment;

    public SwipeReloadListener(
            DashboardFragment dashboardFragment) {
        fragment = dashboardFragment;
    }

    // Method to allow pull to refresh
    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.refreshLayout.setRefreshing(false);
    }
}
