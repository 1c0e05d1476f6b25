/*
 * Handles WebView events for a WalletWithdrawalFragment. Loading indicators are shown when a page
 * starts or a link is followed and hidden when the page finishes. After each load, two
 * asynchronous JavaScript reads fetch the wallet balance and the user name. Their callbacks store
 * into fragment.walletBalance and fragment.userName, and each updates MainActivity's loginState,
 * header views and menu items using both values, so either may show a value the other has not yet
 * refreshed. A main-frame error hides the indicators, shows the reload button and offers a Reload
 * snackbar action.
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

public class WalletWithdrawalWebViewClient extends WebViewClient {
    /**
     * The fragment owns the views this client toggles and the WebView the scripts run in.
     */
    public final WalletWithdrawalFragment fragment;

    public WalletWithdrawalWebViewClient(WalletWithdrawalFragment calledFragment) {
        super();
        fragment = calledFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Shown here and hidden again by onPageFinished or by a main-frame error.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops a swipe-to-refresh spinner once the page has loaded.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        //get wallet balance
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // The result is JSON text: a balance of 250 arrives as "250" with quotes, and a
                // failed lookup arrives as the bare text null.
                fragment.walletBalance = (String) value;
                // Stripping the quotes leaves 250; a failed lookup stays null.
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");

                // The fragment may have been detached before the callback arrives; returning here
                // keeps the casts below from getting a null activity.
                if (fragment.getActivity() == null) return;
                if (fragment.walletBalance.equals("null")) {
                    // A missing balance switches to guest only on the exact dashboard URL;
                    // elsewhere the current state stays as it is.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        // 0 marks a guest in both places; AirtimeFragment checks the activity copy
                        // to pick menu items.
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
                    // Any balance other than null means signed in (1); fragment.userName may still
                    // be from an earlier page here.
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

        //get user name
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                fragment.userName = (String) value;
                // strip the <strong> markup and quotes around the name
                fragment.userName = fragment.userName.replace("\\u003Cstrong>", "");
                fragment.userName = fragment.userName.replace("\\u003C/strong>", "");
                fragment.userName = fragment.userName.replace("\"", "");

                // Same detach guard as in the balance callback.
                if (fragment.getActivity() == null) return;
                // null means the username element was not found.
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
                    // fragment.walletBalance may still be stale if the balance callback has not
                    // run yet.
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
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // The base method returns false, so the WebView loads the URL itself; this override only
        // shows the indicators earlier.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        // This is called for failed requests of any kind; only a failed page shows the reload
        // button and the snackbar.
        super.onReceivedError(view, req, rerr);
        if (!req.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The reload button stays visible until the snackbar's Reload action hides it.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        // This is the Material library's snackbar message view; allowing several lines lets the
        // long message wrap.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setSingleLine(false);
        // Reload hides the reload button and reloads the page in place.
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        // LENGTH_LONG makes the snackbar dismiss itself after a while.
        snackbar.show();
    }
}
