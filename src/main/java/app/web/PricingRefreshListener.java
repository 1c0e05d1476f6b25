/*
 * Handles a pull-down on the pricing fragment's refresh layout by hiding the reload button and
 * reloading the WebView. The spinner is stopped straight away, because reload only starts the load
 * and does not wait for it.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PricingRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final PricingFragment fragment;

    public PricingRefreshListener(PricingFragment fragment) {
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
