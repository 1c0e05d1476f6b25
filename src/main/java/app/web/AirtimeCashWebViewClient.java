/*
 * Keeps the airtime-cash WebView's loading indicators in step with page loads. After each finished
 * page it also reads the wallet balance and the username out of the page to update MainActivity's
 * header and menu items. onPageStarted and shouldOverrideUrlLoading show the loading GIF and text,
 * and onPageFinished hides them and runs two scripts. Each script's callback rewrites the shared
 * loginState fields, the header views and the account and logout items. For failed pages,
 * onReceivedError hides the indicators, shows the reload button and offers a Reload snackbar.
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

public class AirtimeCashWebViewClient extends WebViewClient {

    /**
     * Every callback here reads and writes this fragment's public views and its balance, username
     * and loginState fields; this class keeps no other state.
     */
    private final AirtimeCashFragment fragment;

    public AirtimeCashWebViewClient(AirtimeCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Runs on every page start, including reloads and redirects; onPageFinished, or
        // onReceivedError on a failed page, hides the indicators again.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stops the pull-to-refresh spinner in case a swipe-started load is still showing it.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // evaluateJavascript hands the script's result back later as a JSON literal, so a string
        // balance arrives in double quotes; for example "\"1,250.00\"" becomes 1,250.00 after the
        // replace below.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();",
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        fragment.balance = (String) (Object) value;
                        fragment.balance = fragment.balance.replace("\"", "");
                        // The callback runs after the page finished, and the fragment may be
                        // detached by then; with no activity to update it stops after storing the
                        // value.
                        if (fragment.getActivity() == null) return;
                        // After stripping, the text null means no balance was read. The guest
                        // state is applied only while the WebView is on the dashboard URL, so a
                        // missing balance on any other page leaves the header as it was.
                        if (fragment.balance.equals("null")) {
                            if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                                // 0 is the guest state; AffiliateFragment.onPrepareOptionsMenu
                                // reads the MainActivity copy to decide which login items to hide.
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
                            // Any non-null balance counts as signed in. welcomeText takes
                            // fragment.username, which the username callback below sets, so
                            // whichever of the two callbacks runs later writes both header texts
                            // from the latest stored pair.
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
                        // Same rule as the balance check: the guest state needs both a null
                        // username and the dashboard URL.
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
                            // Mirrors the balance callback's signed-in branch, so the header ends
                            // up filled whichever callback finishes last.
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
        // Failed subresources also reach here; only a failed page shows the error snackbar.
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The reload button stays visible until something hides it, as the snackbar action below
        // does before retrying.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        // A duration of 0 is Snackbar.LENGTH_LONG; the snackbar anchors to the fragment's main
        // content layout.
        Snackbar mySnackbar = Snackbar.make(fragment.mainContentLayout, "Error in connection! Please check your internet connection, and swipe down to reload page.", 0);
        TextView textView = mySnackbar.getView().findViewById(R.id.snackbar_text);
        // Lets the long connection message wrap over several lines instead of being cut to one.
        textView.setSingleLine(false);
        mySnackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden first because this reload is the retry it offered.
                fragment.reloadButton.setVisibility(View.GONE);
                fragment.webView.reload();
            }
        });
        mySnackbar.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Shows the indicators as soon as a navigation is requested, before onPageStarted fires
        // for it.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // The default result lets this WebView load the URL itself instead of passing it
        // elsewhere.
        return super.shouldOverrideUrlLoading(view, request);
    }

}
