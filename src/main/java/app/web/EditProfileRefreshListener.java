/*
 * Pull-to-refresh for the edit-profile WebView: it hides the reload button, starts a reload and
 * stops the spinner at once, since reload returns before the page loads.
 */
package app.web;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EditProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final EditProfileFragment fragment;

    public EditProfileRefreshListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

}
