/*
 * Handles the fund-wallet web view's page events for FundWalletFragment: loading indicators appear
 * when a page starts or a link is followed and are hidden when it finishes. On finish, two scripts
 * read the balance and user name elements from the page; each result is stored on the fragment and
 * then drives loginState on the fragment and MainActivity along with the guest, balance and menu
 * views in the activity header. A failed main-frame load hides the indicators, shows a reload
 * button and shows a snackbar whose action reloads the page.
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

public class FundWalletWebViewClient extends WebViewClient {

    /**
     * Source of every view and field these callbacks use; this client holds no state between
     * calls.
     */
    public final FundWalletFragment fragment;

    public FundWalletWebViewClient(FundWalletFragment fundWalletFragment) {
        fragment = fundWalletFragment;
    }

    @Override
    public void onPageStarted(WebView view,
                              String url, Bitmap favIcon) {
        super.onPageStarted(view, url, favIcon);
        // These stay visible until onPageFinished or onReceivedError hides them.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This stops the pull-to-refresh spinner that FundWalletRefreshListener or a user swipe may
        // have started.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // Passing JavaScript to the web view to extract wallet balance
        fragment.webView.evaluateJavascript("(function() { return " +
                "(document.getElementsByClassName('walletBalance')[0].innerHTML); " +
                "})();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object response) {
                // The raw result is a JSON string literal, so "1,250.00" with its quotes becomes
                // 1,250.00 after the next line.
                fragment.walletBalance = (String) response;
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");

                // Results can arrive after the fragment has been detached; the balance is kept,
                // but the activity header is left alone in that case.
                if (fragment.getActivity() == null) return;
                // A result of null, read here as no balance on the page, is the signed-out case.
                if (fragment.walletBalance.equals("null")) {
                    // Signed-out views are shown only when the current page is the dashboard
                    // address; elsewhere nothing in the header changes.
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
                    // Any other balance is treated as signed in, and the header shows userName as
                    // stored so far, which may be left from a previous load until the name script
                    // returns.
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

        // Passing JavaScript to web view to extract username
        fragment.webView.evaluateJavascript("(function() { return " +
                "(document.getElementsByClassName('username')[0].innerHTML); " +
                "})();",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        fragment.userName = s.replace("\\u003Cstrong>", "");
                        fragment.userName = fragment.userName.replace("\\u003C/strong>", "");
                        fragment.userName = fragment.userName.replace("\"", "");

                        // The name is stored before this check, so a later callback can still use
                        // it even when this one cannot reach the activity.
                        if (fragment.getActivity() == null) return;
                        // Same guest test as the balance callback; because both set the same
                        // header states, the last of the two to finish determines the final
                        // header.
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
                            // Repaints the signed-in header from both stored fields, so the
                            // balance comes from the balance callback's last result.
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
    public void onReceivedError(WebView view,
                                WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failed load of the page itself is reported; sub-resource errors are passed over.
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // Stays visible until a reload is triggered by the snackbar action or another handler that
        // hides it.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout,
                "Error in connection! Please check your internet connection, and swipe down to reload page.",
                Snackbar.LENGTH_LONG);
        // Allows the long connection message to wrap instead of being truncated to a single line.
        TextView textView = snackbar.getView().findViewById(
                com.frankappweb.ebills.R.id.snackbar_text);
        textView.setSingleLine(false);
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before reloading so the page events can show fresh
                // indicators.
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        snackbar.show();
    }

    @Override
    public boolean
    shouldOverrideUrlLoading(WebView view,
                             WebResourceRequest request) {
        // Indicators appear as soon as navigation begins, before the page-start event fires.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // The base implementation returns false, so the web view keeps loading the requested URL.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
