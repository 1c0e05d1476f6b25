/*
 * Retry for the orders page: hides the reload button that a failed load revealed, then reloads the
 * WebView.
 */
package app.web;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {

    private final OrdersFragment fragment;

    public ReloadClickListener(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }

}
