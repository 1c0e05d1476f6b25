/*
 * Click handler for the data page's reload button: it hides the button, then reloads the web
 * view's current page.
 */
package app.web;

import android.view.View;

public class DataReloadClickListener implements View.OnClickListener {

    private final DataFragment fragment;

    public DataReloadClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }

}
