/*
 * Drives the data fragment's loading indicators from web view events. After each page finishes, it
 * reads the wallet balance and user name out of the page to update the main activity's
 * login-dependent views. Start and link events show the loading image and text, and finishing
 * hides them and stops the refresh spinner. A main-frame error shows the reload button and a
 * snackbar. The two script callbacks run independently and each applies the full guest or
 * logged-in state, so the screen reflects whichever returns last.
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

public class DataWebViewClient extends WebViewClient {

    /**
     * This client writes balance, username and loginState back into the fragment as well as
     * toggling its views.
     */
    private final DataFragment fragment;

    public DataWebViewClient(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Shows the indicator as soon as a link is followed; returning the superclass result keeps
        // the navigation inside this web view.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Ends any pull-to-refresh spinner, since the refresh listener leaves it running until the
        // page is done.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // The page reports "null" when the element is missing, i.e. nobody is logged in
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object val) {
                // The script result arrives JSON-encoded, so a text value comes wrapped in quotes.
                // For example, "\"12.50\"" becomes 12.50, while a missing element arrives as bare
                // null.
                fragment.balance = (String) val;
                fragment.balance = fragment.balance.replace("\"", "");
                // The callback can arrive after the fragment has been detached; the stored balance
                // is kept, but no activity views are touched.
                if (fragment.getActivity() == null) return;
                if (fragment.balance.equals("null")) {
                    // Guest state is applied only when the web view is on the dashboard address;
                    // on other pages a missing balance leaves the current views as they are.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        // Keeps the fragment and activity flags in step; the activity flag is what
                        // onPrepareOptionsMenu reads.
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
                    // The welcome text uses the username as currently stored, which may still be
                    // "null" or an earlier name if the name script has not answered yet.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.balance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        });

        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object val) {
                // Every step works on the stored field, so the fragment briefly holds the raw
                // quoted result.
                fragment.username = (String) val;
                fragment.username = fragment.username.replace("\\u003Cstrong>", "");
                fragment.username = fragment.username.replace("\\u003C/strong>", "");
                fragment.username = fragment.username.replace("\"", "");
                if (fragment.getActivity() == null) return;
                // The same rules as the balance callback apply, keyed on the name: "null" on the
                // dashboard means guest, and any other text means logged in.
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
                    // The balance shown is whatever the balance callback last stored, or "null" if
                    // it has not run yet.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.username);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.balance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        });
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failed subresources such as images are ignored; only a failed main document switches to
        // the error state.
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The button stays visible until one of the reload paths hides it again.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Lets the long message wrap instead of being cut to a single line.
        textView.setSingleLine(false);
        // The snackbar action repeats the reload button's behaviour: hide the button, then reload.
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        snackbar.show();
    }

}
