/*
 * Drives the loading indicator and the login-dependent navigation UI for ApiFragment's WebView.
 * Starting or intercepting a navigation shows the spinner and percentage label, and finishing a
 * page hides them. When a page finishes, two scripts read the first element with class
 * walletBalance and the first with class username. Each result is cleaned, stored on the fragment,
 * and used to switch MainActivity's header views and menu items between guest and signed-in
 * states. A main-frame load error hides the spinner, shows the reload button and offers a Snackbar
 * with a Reload action.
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

public class ApiWebViewClient extends WebViewClient {

    public final ApiFragment fragment;

    public ApiWebViewClient(ApiFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    /**
     * Returning the superclass result leaves navigation handling to the WebView. This override
     * only turns the loading indicator on.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Ends any pull-to-refresh animation now that the page has loaded.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // evaluateJavascript hands back the script's result JSON-encoded, so a string arrives
        // inside double quotes. The two scripts run independently, and each callback updates the
        // header on its own.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // Stripping every double quote turns a raw value of "\"1,250.00\"" into 1,250.00.
                // A missing value stays the bare word null.
                fragment.walletBalance = (String) value;
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");
                // A result can arrive after the fragment has been detached. Returning here keeps
                // the callback from reaching for MainActivity views when no host exists.
                if (fragment.getActivity() == null) return;
                if (fragment.walletBalance.equals("null")) {
                    // The guest UI is applied only on an exact match with the dashboard URL, so
                    // the same page with a query string does not count. On any other page, a null
                    // leaves loginState and the header untouched.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        // Guest state shows the login and sign-up views, hides the balance and
                        // resets it to its placeholder string resource, and hides the account and
                        // logout menu items.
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
                    // Any non-null balance counts as signed in. The header shows whatever userName
                    // is stored at this moment, and the username callback below sets the header
                    // again when it completes.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.userName);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.walletBalance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        });
        // Same flow for the user name, read from the first element with class username.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                fragment.userName = (String) value;
                fragment.userName = fragment.userName.replace("\\u003Cstrong>","");
                fragment.userName = fragment.userName.replace("\\u003C/strong>","");
                fragment.userName = fragment.userName.replace("\"","");
                if (fragment.getActivity() == null) return;
                // Mirrors the balance callback: null means guest only on the exact dashboard URL,
                // and any other name means signed in.
                if (fragment.userName.equals("null")) {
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
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.userName);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.walletBalance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        });
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images are ignored. Only a failed main document swaps
        // the spinner for the reload button.
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.",
                Snackbar.LENGTH_LONG);

        // The message view is found through the Material library's snackbar_text id.
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setSingleLine(false);  // let the message wrap over several lines

        // The Reload action matches ApiReloadListener: it hides the reload button and reloads the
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
}
