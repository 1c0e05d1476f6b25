/*
 * Manages the airtime fragment's loading indicators during each page load and reads the signed-in
 * state from the page once it finishes. Starting a navigation or a page shows the loading image
 * and percentage label, and finishing hides them. A failed main-frame load replaces them with a
 * reload button and a snackbar. After each finish, two scripts fetch the wallet balance and user
 * name elements. Their callbacks clean the text, store it on the fragment, and update the login
 * flag, welcome and balance labels, and menu items on the host MainActivity.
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

public class WebPageViewClient extends WebViewClient {
    public final AirtimeFragment fragment;

    public WebPageViewClient(AirtimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Subresource failures such as images or scripts are ignored; only a failed top-level page
        // swaps the loading indicators for the reload button.
        if (!request.isForMainFrame()) return;
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);
        @SuppressLint("ShowToast") final Snackbar snackbar = Snackbar.make(fragment.mainContentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        TextView snackBarText = snackbar.getView().findViewById(R.id.snackbar_text);
        // The connection message runs past one line, so single-line mode is disabled to show it in
        // full.
        snackBarText.setSingleLine(false);
        // The snackbar action works like the reload button: it hides the button and reloads the
        // page.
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
        // Navigations show the indicators too; the base method's default answer lets the WebView
        // load the new address itself.
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the pull-to-refresh spinner a swipe may have started, because the page has
        // finished.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // The page shows a wallet balance only when the user is logged in
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String walletBalance) {
                // The result comes back JSON-encoded, so a balance of 250 arrives as "250" with
                // quotes; stripping them stores 250.
                fragment.walletBalance = walletBalance;
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");
                // The callback can fire after the fragment is detached; the value is still stored,
                // but the activity views are left alone.
                if (fragment.getActivity() == null) return;
                if (fragment.walletBalance.equals("null")) {
                    // A null balance means logged out only on the dashboard address, where the
                    // element should exist; on any other page the login display is left unchanged.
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
                    // Any non-null text counts as a balance: guest prompts are hidden, the balance
                    // and account menu items are shown, and the welcome text uses the stored user
                    // name. That name may still be from an earlier load if this callback runs
                    // first.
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
        // Reads the inner HTML of the first element with class walletBalance and passes it to the
        // callback above.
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
                // Same rule as for the balance: the text null counts as logged out only when the
                // WebView is on the dashboard.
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
                    // Repeats the logged-in updates of the balance callback, so whichever callback
                    // runs last leaves the labels showing the current name and the latest stored
                    // balance.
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
