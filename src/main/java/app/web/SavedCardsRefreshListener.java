/*
 * Pull-to-refresh for the saved-cards WebView: it hides the reload button, starts a reload and
 * stops the spinner immediately, since reload returns before the page loads.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SavedCardsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SavedCardsFragment fragment;

    public SavedCardsRefreshListener(SavedCardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
