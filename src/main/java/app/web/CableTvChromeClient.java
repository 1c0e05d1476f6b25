/*
 * Shows page-load progress by writing it as a percentage into the owning CableTvFragment's loading
 * text, so a progress of 40 reads "40%".
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CableTvChromeClient extends WebChromeClient {
    public final CableTvFragment fragment;

    public CableTvChromeClient(CableTvFragment calledFrgment) {
        super();
        fragment = calledFrgment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        fragment.loadingText.setText(newProgress + "%");
    }
}
