/*
 * Handles a tap on the fragment's reload button by hiding the button and reloading the WebView's
 * current page.
 */
package app.web;

import android.view.View;

public class CableTvReloadListener implements View.OnClickListener {
    public final CableTvFragment fragment;

    public CableTvReloadListener(CableTvFragment calledFrgment) {
        super();
        fragment = calledFrgment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
