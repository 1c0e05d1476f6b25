/*
 * Drives an AffiliateFragment's loading indicators from WebView navigation events. When a page
 * finishes, it reads the wallet balance and the user name out of the page and switches
 * MainActivity's header and menu between a guest view and a signed-in view. onPageStarted and
 * shouldOverrideUrlLoading show the spinner and text. onPageFinished hides them and starts two
 * asynchronous JavaScript reads. onReceivedError replaces them with a reload button and a
 * snackbar. The two read callbacks share fragment.balance and fragment.userName: each writes its
 * own field but displays both, so a value from an earlier read can show until the other callback
 * has run.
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

public class AffiliateWebViewClient extends WebViewClient {

    /**
     * The callbacks reach the page through fragment.webView, not through the view argument; only
     * the super calls use that argument.
     */
    private final AffiliateFragment fragment;

    public AffiliateWebViewClient(AffiliateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The indicators shown here stay up until onPageFinished or a main-frame error hides them.
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // Showing the indicators here covers link taps before onPageStarted fires; returning the
        // base result (false) lets the WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the swipe-to-refresh spinner, whether or not a swipe started this load.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // The page reports "null" when the element is missing, i.e. nobody is logged in
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object val) {
                // The callback receives a JSON-encoded result, so a balance of 250 arrives as
                // "250" with its quotes, and a failed lookup arrives as the bare text null.
                fragment.balance = (String) val;
                // Removing every double quote turns "250" into 250; any quote inside the page text
                // is removed as well.
                fragment.balance = fragment.balance.replace("\"", "");
                // The result arrives after the page has finished, when the fragment may already be
                // detached; returning here avoids casting a null activity below.
                if (fragment.getActivity() == null) return;
                if (fragment.balance.equals("null")) {
                    // The guest view is applied only when the dashboard itself lacks the element;
                    // on any other page a missing balance changes nothing.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        // 0 marks a guest, the value AirtimeFragment.onPrepareOptionsMenu checks
                        // on MainActivity to hide Logout.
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
                    // Any non-null balance counts as signed in (1); the welcome text uses
                    // fragment.userName as last read, which may still be the previous page's name
                    // until the user-name callback runs.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.userName);
                    ((MainActivity) fragment.getActivity()).balanceText.setText(fragment.balance);
                    ((MainActivity) fragment.getActivity()).accountMenuItem.setVisible(true);
                    ((MainActivity) fragment.getActivity()).logoutMenuItem.setVisible(true);
                }
            }
        });

        // A second, independent read that repeats the balance callback's branches, so any change
        // to the header updates has to be made in both.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object val) {
                fragment.userName = (String) val;
                fragment.userName = fragment.userName.replace("\\u003Cstrong>", "");
                fragment.userName = fragment.userName.replace("\\u003C/strong>", "");
                fragment.userName = fragment.userName.replace("\"", "");
                if (fragment.getActivity() == null) return;
                // As with the balance, null means the lookup failed, and only the dashboard URL
                // turns that into the guest view.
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
                    // fragment.balance here may still hold an earlier value if the balance
                    // callback has not run yet.
                    fragment.loginState = 1;
                    ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                    ((MainActivity) fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                    ((MainActivity) fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                    ((MainActivity) fragment.getActivity()).welcomeText.setText(fragment.userName);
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
        // Errors for images, scripts and other subresources stop here, so one broken asset does
        // not put the error UI over a loaded page.
        if (!request.isForMainFrame()) return;
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        // R.id.snackbar_text is the Material library's message view; turning off single-line mode
        // lets the long message wrap instead of being cut short.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setSingleLine(false);
        // The action hides the reload button again and reloads the current page.
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        // LENGTH_LONG dismisses the snackbar by itself, while the reload button stays visible.
        snackbar.show();
    }

}
