/*
 * Shows the affiliate web view's load progress as a percentage in the fragment's loading label.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AffiliateChromeClient extends WebChromeClient {

    private final AffiliateFragment fragment;

    public AffiliateChromeClient(AffiliateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // Progress 42 shows as "42%". The label must already be bound when the first progress
        // event arrives.
        fragment.loadingText.setText(progress + "%");
    }

}
