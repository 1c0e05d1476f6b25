/*
 * Click handler for the dashboard's reload button: it hides the button and reloads whatever page
 * the WebView currently shows, which is not necessarily registerUrl.
 */
package app.web;

import android.view.View;

public class DashboardReloadListener implements View.OnClickListener {

    public final DashboardFragment fragment;

    public DashboardReloadListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
