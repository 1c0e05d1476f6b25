/*
 * Drives the orders WebView's loading indicators and, after each finished page, reads the wallet
 * balance and the username from the page into the fragment. It then mirrors them into
 * MainActivity's header, loginState and account and logout menu items. Two asynchronous script
 * callbacks write the same shared fields, and each applies either the signed-in or the guest
 * layout when it runs. A failed main-frame load hides the indicators, shows the reload button and
 * posts a Reload snackbar.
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

public class OrdersWebViewClient extends WebViewClient {

    /**
     * Holds the fragment whose public views and balance, username and loginState fields every
     * method here uses.
     */
    private final OrdersFragment fragment;

    public OrdersWebViewClient(OrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Shown for every page start, including reloads; onPageFinished or a main-frame
        // onReceivedError hides them.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Ends any pull-to-refresh spinner still shown for this load.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The result arrives later as a JSON literal, so a string balance comes in double quotes;
        // "\"80.00\"" becomes 80.00 after the replace below.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();",
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        fragment.balance = (String) (Object) value;
                        fragment.balance = fragment.balance.replace("\"", "");
                        // The fragment may be detached before this callback runs; then there is no
                        // activity to update and only the stored value changes.
                        if (fragment.getActivity() == null) return;
                        // The text null means no balance was read. Only on the dashboard URL does
                        // that switch to the guest layout; elsewhere the header is left untouched.
                        if (fragment.balance.equals("null")) {
                            if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                                // 0 is the guest value that the MainActivity-level menu code
                                // checks.
                                fragment.loginState = 0;
                                ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                                ((MainActivity)fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                                ((MainActivity)fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                                ((MainActivity)fragment.getActivity()).balanceText.setVisibility(View.GONE);
                                ((MainActivity)fragment.getActivity()).balanceLabel.setVisibility(View.GONE);
                                ((MainActivity)fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                                ((MainActivity)fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                                ((MainActivity)fragment.getActivity()).accountMenuItem.setVisible(false);
                                ((MainActivity)fragment.getActivity()).logoutMenuItem.setVisible(false);
                            }
                        }
                        else {
                            // Any balance text counts as signed in. welcomeText takes the username
                            // stored by the other callback, so whichever runs later leaves both
                            // texts current.
                            fragment.loginState = 1;
                            ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                            ((MainActivity)fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                            ((MainActivity)fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                            ((MainActivity)fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                            ((MainActivity)fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                            ((MainActivity)fragment.getActivity()).welcomeText.setText(fragment.username);
                            ((MainActivity)fragment.getActivity()).balanceText.setText(fragment.balance);
                            ((MainActivity)fragment.getActivity()).accountMenuItem.setVisible(true);
                            ((MainActivity)fragment.getActivity()).logoutMenuItem.setVisible(true);
                        }
                    }
                });
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();",
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        fragment.username = (String) value;
                        fragment.username = fragment.username.replace("\\u003Cstrong>", "");
                        fragment.username = fragment.username.replace("\\u003C/strong>", "");
                        fragment.username = fragment.username.replace("\"", "");
                        if (fragment.getActivity() == null) return;
                        // The guest layout again needs both a null username and the dashboard URL.
                        if (fragment.username.equals("null")) {
                            if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                                fragment.loginState = 0;
                                ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 0;
                                ((MainActivity)fragment.getActivity()).guestLoginView.setVisibility(View.VISIBLE);
                                ((MainActivity)fragment.getActivity()).guestSignupView.setVisibility(View.VISIBLE);
                                ((MainActivity)fragment.getActivity()).balanceText.setVisibility(View.GONE);
                                ((MainActivity)fragment.getActivity()).balanceLabel.setVisibility(View.GONE);
                                ((MainActivity)fragment.getActivity()).welcomeText.setText(R.string.welcome_guest);
                                ((MainActivity)fragment.getActivity()).balanceText.setText(R.string.sms_balance_value);
                                ((MainActivity)fragment.getActivity()).accountMenuItem.setVisible(false);
                                ((MainActivity)fragment.getActivity()).logoutMenuItem.setVisible(false);
                            }
                        }
                        else {
                            // Repeats the balance callback's signed-in update, so the final header
                            // does not depend on callback order.
                            fragment.loginState = 1;
                            ((MainActivity) Objects.requireNonNull(fragment.getActivity())).loginState = 1;
                            ((MainActivity)fragment.getActivity()).guestLoginView.setVisibility(View.GONE);
                            ((MainActivity)fragment.getActivity()).guestSignupView.setVisibility(View.GONE);
                            ((MainActivity)fragment.getActivity()).balanceText.setVisibility(View.VISIBLE);
                            ((MainActivity)fragment.getActivity()).balanceLabel.setVisibility(View.VISIBLE);
                            ((MainActivity)fragment.getActivity()).welcomeText.setText(fragment.username);
                            ((MainActivity)fragment.getActivity()).balanceText.setText(fragment.balance);
                            ((MainActivity)fragment.getActivity()).accountMenuItem.setVisible(true);
                            ((MainActivity)fragment.getActivity()).logoutMenuItem.setVisible(true);
                        }
                    }
                });
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of images, scripts and other subresources also arrive here; only a failed page
        // goes on to the error handling below.
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The button stays visible until a retry hides it, as the snackbar action does.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        // A duration of 0 is Snackbar.LENGTH_LONG, anchored to the fragment's main content layout.
        Snackbar mySnackbar = Snackbar.make(fragment.mainContentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", 0);
        TextView textView = mySnackbar.getView().findViewById(R.id.snackbar_text);
        // Allows the long message to wrap instead of being truncated to one line.
        textView.setSingleLine(false);
        mySnackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden first because this reload is the retry the button offered.
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        mySnackbar.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Shows the indicators as soon as a navigation is requested, before onPageStarted fires.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // The default result lets this WebView load the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }

}
