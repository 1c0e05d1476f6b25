/*
 * Drives the electricity fragment's loading indicators through each page load and then reads the
 * signed-in state from the page itself. Starting a navigation or a page shows the loading image
 * and percentage label, and finishing hides them. A failed main-frame load swaps them for a reload
 * button and a snackbar. When a page finishes, two scripts read the wallet balance and user name
 * elements. Their callbacks store the cleaned text on the fragment and copy the login flag, labels
 * and menu visibility into the host MainActivity.
 */
package app.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.frankappweb.ebills.MainActivity;
import com.frankappweb.ebills.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public class ElectricityWebViewClient extends WebViewClient {
    public final ElectricityFragment fragment;

    public ElectricityWebViewClient(ElectricityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of images, scripts or other subresources are ignored; only a failed top-level
        // page replaces the loading indicators with the reload button.
        if (!request.isForMainFrame()) return;
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);
        @SuppressLint("ShowToast") final Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
        // The connection message needs more than one line, so single-line mode is turned off to
        // show it in full rather than cut short.
        snackBarText.setSingleLine(false);
        // The snackbar action matches the reload button: hide the button and reload the page.
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        snackbar.show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Link navigations also show the indicators; calling the base method keeps its default
        // answer, which lets the WebView load the address itself.
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the pull-to-refresh spinner that a swipe may have started, now that the page is
        // done.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // The page shows a wallet balance only when the user is logged in
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String walletBalance) {
                // evaluateJavascript hands back the result JSON-encoded, so a balance of 5,000
                // arrives as "5,000" in quotes; removing the quotes leaves 5,000.
                fragment.walletBalance = walletBalance;
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");
                // The result can arrive after the fragment has left its activity. In that case the
                // stored value is kept but no activity views are touched.
                if (fragment.getActivity() == null) return;
                if (fragment.walletBalance.equals("null")) {
                    // A null balance counts as logged out only on the dashboard address, where the
                    // element is expected; on any other page the current login display stays as it
                    // is.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        fragment.loginState = 0;
                        ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                        ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                        ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                        ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.GONE);
                        ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.GONE);

                        ((MainActivity) fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                        ((MainActivity) fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                        ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(false);
                        ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(false);
                    }
                } else {
                    // Any other text is taken as a real balance: guest prompts are hidden, the
                    // balance and account menu items are shown, and the welcome text comes from
                    // the stored user name. If this callback runs before the name callback, that
                    // name may still be the one from an earlier load.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);

                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.walletBalance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        };
        // Reads the inner HTML of the first element with class walletBalance; the callback above
        // receives that text.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", valueCallback);

        // The page shows a user name only when the user is logged in
        ValueCallback<String> valueCallback1 = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String username) {
                fragment.username = username;
                fragment.username = fragment.username.replace("\\u003Cstrong>", "");
                fragment.username = fragment.username.replace("\\u003C/strong>", "");
                fragment.username = fragment.username.replace("\"", "");
                if (fragment.getActivity() == null) return;
                // Same rule as the balance callback: the text null on the dashboard means logged
                // out, and elsewhere it changes nothing.
                if (fragment.username.equals("null")) {
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        fragment.loginState = 0;
                        ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                        ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                        ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                        ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.GONE);
                        ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.GONE);

                        ((MainActivity) fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                        ((MainActivity) fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                        ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(false);
                        ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(false);
                    }
                } else {
                    // Makes the same logged-in updates as the balance callback, so whichever
                    // callback finishes last leaves the welcome text with the current name and the
                    // balance with the latest stored value.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);

                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.walletBalance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        };
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", valueCallback1);
    }
}
