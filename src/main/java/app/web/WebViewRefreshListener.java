/*
 * Pull-to-refresh handler for the airtime fragment: it hides the reload button, reloads the
 * WebView, and stops the spinner immediately, because reload only begins the load.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebViewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AirtimeFragment fragment;

    public WebViewRefreshListener(AirtimeFragment fragment) {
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
