/*
 * Reload button handler for the airtime page: hides the button that an error showed, then reloads
 * the current page.
 */
package app.web;

import android.view.View;

public class WebPageReloadListener implements View.OnClickListener {
    public final AirtimeFragment fragment;

    public WebPageReloadListener(AirtimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
