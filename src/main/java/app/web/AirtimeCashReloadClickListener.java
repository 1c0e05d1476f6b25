/*
 * Reloads the fragment's WebView on a tap, hiding the reload button first so it stays hidden until
 * something shows it again.
 */
package app.web;

import android.view.View;

public class AirtimeCashReloadClickListener implements View.OnClickListener {

    public final AirtimeCashFragment fragment;

    public AirtimeCashReloadClickListener(AirtimeCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }

}
