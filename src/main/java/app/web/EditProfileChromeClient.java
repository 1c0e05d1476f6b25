/*
 * Writes the edit-profile page's load progress into the fragment's loading text; a progress of 45
 * is shown as 45%.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class EditProfileChromeClient extends WebChromeClient {

    private final EditProfileFragment fragment;

    public EditProfileChromeClient(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        fragment.loadingText.setText(progress + "%");
    }

}
