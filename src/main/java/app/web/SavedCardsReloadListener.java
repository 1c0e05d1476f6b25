/*
 * Handles a tap on SavedCardsFragment's reload button by hiding the button and reloading the
 * WebView's current page.
 */
package app.web;

import android.view.View;

public class SavedCardsReloadListener implements View.OnClickListener {
    public final SavedCardsFragment fragment;

    public SavedCardsReloadListener(SavedCardsFragment calledFrgment) {
        super();
        fragment = calledFrgment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
