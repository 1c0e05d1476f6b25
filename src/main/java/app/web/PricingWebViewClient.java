/*
 * Drives the pricing fragment's loading indicators and, after each page load, reads two elements
 * out of the page to decide whether the user is signed in. Navigation requests and page starts
 * show the loading image and text. A finished page hides them and runs two scripts, one for the
 * wallet balance and one for the username, and each updates the fragment's fields and the host
 * activity's login state, drawer views and menu items. A failed main-frame load replaces the
 * indicators with the reload button and a snackbar offering a reload.
 */
package app.web;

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

/**
 * Every callback reads and writes the public views and fields of the fragment held here.
 */
public class PricingWebViewClient extends WebViewClient {

    public final PricingFragment fragment;

    public PricingWebViewClient(PricingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Shows the indicators as soon as a navigation is requested. Returning the base result
        // keeps the default behaviour, in which the WebView loads the URL itself.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(
            WebView view,
            String url,
            Bitmap favicon
    ) {
        super.onPageStarted(view, url, favicon);
        // loadUrl and reload do not pass through shouldOverrideUrlLoading, so the indicators are
        // also shown here to cover those loads.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String WebViewURL) {
        super.onPageFinished(webView, WebViewURL);
        // Reset the swiperefresh listener
        fragment.swipeRefreshLayout.setRefreshing(false);
        // reset the activity layout
        fragment.loadingImage.setVisibility(View.GONE);
        // The two scripts run independently and write shared fields. Each member branch writes
        // both welcomeText and balanceText, so whichever callback runs second overwrites the
        // first, possibly with a value left over from the previous load.
        fragment.loadingText.setVisibility(View.GONE);
        // Using a JavaScript evaluateJavascript function, retrieve the wallet balance DOM text if exists
        fragment.webView.evaluateJavascript(
                "(function() { return (" +
                        "document.getElementsByClassName('walletBalance')[0].innerHTML); })();",
                new ValueCallback() {
                    // Runs on the main thread once the script finishes. The raw ValueCallback
                    // delivers an Object, which is cast to String.
                    @Override
                    public void onReceiveValue(Object s) {
                        // Balance Result
                        fragment.balance = (String) s;
                        // The result arrives as JSON text, so a string value comes wrapped in
                        // double quotes: "\"1,200.00\"" becomes 1,200.00. A JSON null stays as
                        // null, the guest marker tested below.
                        fragment.balance = fragment.balance.replace("\"", "");
                        // The callback can arrive after the fragment has left its activity, so it
                        // returns before touching activity views. Any balance other than "null"
                        // counts as signed in. That sets state 1 on the fragment and the activity,
                        // hides the guest views, shows the balance and username, and shows the
                        // account and logout items.
                        if (fragment.getActivity() == null) return;
                        // Login State / Menu
                        if (fragment.balance.equals("null")) {
                            // Not Member
                            if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                                // Reached only when the balance is "null" and the WebView is
                                // exactly on the dashboard URL; on any other page a missing
                                // balance leaves everything as it was. The guest path sets state
                                // 0, shows the guest login and sign-up views, hides the balance
                                // and resets it to its string resource, and hides the account and
                                // logout items.
                                fragment.loginState = 0;
                                ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                                ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                                ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                                // Set the Balance to hidden and username to default.
                                ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.GONE);
                                ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.GONE);
                                ((MainActivity) fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                                ((MainActivity) fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                                // Menu Items
                                ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(false);
                                ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(false);
                            }
                        } else {
                            // Member
                            fragment.loginState = 1;
                            ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                            ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                            ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                            ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                            ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                            ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                            ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.balance);
                            // Menu Items
                            ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                            ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                        }
                    }
                }
        );
        // Using a JavaScript evaluateJavascript function, retrieve the username DOM text if exists
        fragment.webView.evaluateJavascript(
                "(function() { return (" +
                        "document.getElementsByClassName('username')[0].innerHTML); })();",
                new ValueCallback() {
                    // Username result from the second script; it passes through the same steps as
                    // the balance callback, with "null" as the guest marker.
                    @Override
                    public void onReceiveValue(Object s) {
                        // Username Result
                        fragment.username = (String) s;
                        fragment.username = fragment.username.replace("\\u003Cstrong>", "");
                        fragment.username = fragment.username.replace("\\u003C/strong>", "");
                        fragment.username = fragment.username.replace("\"", "");
                        // Same detached-fragment guard as in the balance callback, applied before
                        // any activity view is used.
                        if (fragment.getActivity() == null) return;
                        // Login State / Menu
                        if (fragment.username.equals("null")) {
                            // Not Member
                            if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                                // The guest state applies only on the exact dashboard URL; a
                                // missing username on any other page changes nothing.
                                fragment.loginState = 0;
                                ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                                ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                                ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                                // Set the Balance to hidden and username to default.
                                ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.GONE);
                                ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.GONE);
                                ((MainActivity) fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                                ((MainActivity) fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                                // Menu Items
                                ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(false);
                                ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(false);
                            }
                        } else {
                            // Member
                            fragment.loginState = 1;
                            ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                            ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                            ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                            ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                            ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                            ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                            ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.balance);
                            // Menu Items
                            ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                            ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                        }
                    }
                }
        );
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
        super.onReceivedError(view, request, errorResponse);
        // Subresource failures such as images or scripts return here, so only a failed page load
        // swaps the indicators for the reload button.
        if (!request.isForMainFrame()) return;
        // reset the activity layout
        fragment.loadingImage.setVisibility(View.GONE);
        // Hides the loading views and exposes the reload button so the user has a way to retry.
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);
        // Notify the user
        Snackbar snackbar = Snackbar.make(
                fragment.mainContentLayout, "Error in connection! Please check your internet connection, " +
                        "and swipe down to reload page.",
                Snackbar.LENGTH_LONG
        );
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setSingleLine(false);
        // The message text has been allowed to wrap over several lines. The Reload action does the
        // same as the reload button: it hides that button and reloads the WebView.
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        // The long message stays visible for the snackbar's long duration unless the user
        // dismisses it or taps Reload.
        snackbar.show();
    }

}
