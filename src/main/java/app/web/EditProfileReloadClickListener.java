/*
 * On a tap, hides the reload button and reloads the fragment's WebView; the button stays hidden
 * until other code shows it.
 */
package app.web;

import android.view.View;

public class EditProfileReloadClickListener implements View.OnClickListener {

    public final EditProfileFragment fragment;

    public EditProfileReloadClickListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.webView.reload();
    }

}
