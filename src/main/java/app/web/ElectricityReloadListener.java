/*
 * Reload button handler: hides the button that a load error made visible, then reloads the current
 * page in the electricity fragment's WebView.
 */
package app.web;

import android.view.View;

public class ElectricityReloadListener implements View.OnClickListener {
    public final ElectricityFragment fragment;

    public ElectricityReloadListener(ElectricityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }
}
