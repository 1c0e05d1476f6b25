/*
 * Drives the loading indicators and the activity's signed-in or guest header from the dashboard
 * web view's page events. Page start and link navigation show the loading image and text, and page
 * finish hides them and runs two scripts that read the page's wallet balance and user name
 * elements. Each script result is stored on the fragment and then used to set loginState on both
 * the fragment and MainActivity and to toggle the guest views, balance views and account and
 * logout menu items. A failed main-frame load swaps the indicators for a reload button and a
 * snackbar that offers a reload.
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
 * Same page handling as FundWalletWebViewClient, but bound to DashboardFragment, so both copies
 * must be kept in step.
 */
public class DashboardPageWebClient extends WebViewClient {

    /**
     * Every callback reads and writes this fragment's views and fields; the client keeps no state
     * of its own.
     */
    public final DashboardFragment fragment;

    public DashboardPageWebClient(DashboardFragment dashboardFragment) {
        fragment = dashboardFragment;
    }

    @Override
    public void onPageStarted(WebView view,
                              String url, Bitmap favIcon) {
        super.onPageStarted(view, url, favIcon);
        // The indicators shown here are hidden again in onPageFinished or onReceivedError.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Ends any pull-to-refresh spinner still showing once the page has fully loaded.
        fragment.refreshLayout.setRefreshing(false);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // Passing JavaScript to the web view to extract wallet balance
        fragment.webView.evaluateJavascript("(function() { return " +
                "(document.getElementsByClassName('walletBalance')[0].innerHTML); " +
                "})();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object response) {
                // The script result comes back JSON-encoded, so a balance cell holding 1,250.00
                // arrives as "1,250.00" with quotes, which the next line strips.
                fragment.walletBalance = (String) response;
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");

                // The callback can arrive after the fragment has left its activity; the value is
                // still saved, but with no activity there are no header views to update.
                if (fragment.getActivity() == null) return;
                // The text null is taken to mean no balance could be read, which is treated as
                // signed out.
                if (fragment.walletBalance.equals("null")) {
                    // The guest header is applied only while the web view shows the dashboard
                    // address; on any other page a null balance leaves the header as it was.
                    if(fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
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
                    // A readable balance counts as signed in, and the welcome text uses userName
                    // as currently stored, which may still be the value from an earlier load if
                    // the name script has not reported yet.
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

                // As with the balance, the name is stored first and the header is touched only
                // while the fragment is attached.
                if (fragment.getActivity() == null) return;
                // A null name runs the same guest check as a null balance; both callbacks end in
                // the same two header states, so whichever finishes last decides what is shown.
                if (fragment.userName.equals("null")) {
                    if(fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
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
                    // This repaint uses both stored fields, so the balance shown is whatever the
                    // balance callback last saved.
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
        // Failures of sub-resources such as images or scripts are ignored; only a failed page load
        // changes the UI.
        if (!request.isForMainFrame()) return;
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        // The reload button stays visible until a reload is started from the snackbar or a
        // listener that hides it.
        fragment.reloadButton.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(fragment.contentLayout,
                "Error in connection! Please check your internet connection, and swipe down to reload page.",
                Snackbar.LENGTH_LONG);
        // The snackbar's message view is looked up by id so the long error text can wrap across
        // lines instead of being cut to one.
        TextView textView= snackbar.getView().findViewById(
                com.frankappweb.ebills.R.id.snackbar_text);
        textView.setSingleLine(false);
        snackbar.setAction("Reload", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button before reloading, as the refresh and retry listeners do.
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
        // Shows the indicators as soon as a link is followed, ahead of the page-start event.
        fragment.loadingImage.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // The base WebViewClient returns false here, so the web view loads the URL itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
}
