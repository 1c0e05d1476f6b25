/*
 * Pull-to-refresh handler for the electricity fragment: it hides the reload button and reloads the
 * WebView. It then clears the spinner at once, since reload does not block until the page has
 * finished.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ElectricityFragment fragment;

    public ReloadRefreshListener(ElectricityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        // Reset the swiperefresh listener
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

}
