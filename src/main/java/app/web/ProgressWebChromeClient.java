/*
 * Shows the orders WebView's load progress in the fragment's loading text as a percentage; a
 * progress of 70 reads 70%.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {

    private final OrdersFragment fragment;

    public ProgressWebChromeClient(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        fragment.loadingText.setText(progress + "%");
    }

}
