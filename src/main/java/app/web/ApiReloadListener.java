/*
 * Click handler for the reload button that ApiWebViewClient shows after a failed main-frame load.
 * It hides the button again and reloads the current page.
 */
package app.web;

import android.view.View;

public class ApiReloadListener implements View.OnClickListener {

    public final ApiFragment fragment;

    public ApiReloadListener(ApiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
