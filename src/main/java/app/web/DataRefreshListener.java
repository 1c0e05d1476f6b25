/*
 * Swipe-to-refresh handler for DataFragment that hides its reload button and reloads its WebView.
 * It stops the spinner immediately, so the spinner does not follow the actual page load.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DataRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DataFragment fragment;

    public DataRefreshListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
