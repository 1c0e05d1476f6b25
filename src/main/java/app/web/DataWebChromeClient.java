/*
 * Writes the data web view's load progress as a percentage into the loading label, which the page
 * client shows and hides.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DataWebChromeClient extends WebChromeClient {

    private final DataFragment fragment;

    public DataWebChromeClient(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // For example, progress 42 becomes "42%".
        fragment.loadingText.setText(progress + "%");
    }

}
