/*
 * Handles WebView events for a SavedCardsFragment. It shows loading indicators while a page loads
 * and hides them when it finishes. After each load, it reads the wallet balance and the user name
 * from the page to set MainActivity's header, menu items and loginState. onPageFinished starts two
 * asynchronous JavaScript reads whose callbacks store into fragment.walletBalance and
 * fragment.userName and each display both values, so each can show a value the other has not yet
 * refreshed. A main-frame load error hides the indicators, shows the reload button and offers a
 * Reload action in a snackbar.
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

public class SavedCardsWebViewClient extends WebViewClient {
    /**
     * All view changes go through this fragment's public fields; its webView is the one the
     * scripts run in.
     */
    public final SavedCardsFragment fragment;

    public SavedCardsWebViewClient(SavedCardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favIcon) {
        super.onPageStarted(view, url, favIcon);
        fragment.loadingGif.setVisibility(View.VISIBLE);
        // The indicators stay visible until onPageFinished or a main-frame error hides them.
        fragment.loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        fragment.loadingGif.setVisibility(View.VISIBLE);
        fragment.loadingText.setVisibility(View.VISIBLE);
        // Shows the indicators as soon as a link is followed; the base method returns false, so
        // the WebView carries on with the load.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
        // Stops any swipe-to-refresh spinner once a load completes.
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);

        // The login state is derived from the page's wallet balance and user name elements
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('walletBalance')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object s) {
                // The script result is JSON text, so a balance such as 250 comes in as "250" with
                // quotes, and a failed lookup comes in as null without quotes.
                fragment.walletBalance = (String) s;
                // After this line "250" is 250, while a failed lookup stays the text null.
                fragment.walletBalance = fragment.walletBalance.replace("\"", "");

                // The callback can fire after the fragment is detached; bailing out here keeps the
                // casts below from getting a null activity.
                if (fragment.getActivity() == null) return;
                if ((fragment.walletBalance.equals("null"))) {
                    // A missing balance becomes the guest view only on the dashboard URL; on other
                    // pages the previous state is kept.
                    if (fragment.webView.getUrl().equals("https://payportal.example/dashboard/")) {
                        // 0 marks a guest in both the fragment and MainActivity; AirtimeFragment
                        // reads the activity copy to choose menu items.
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
                    // Any balance other than null is taken as signed in (1); fragment.userName may
                    // still hold an earlier page's value at this point.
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

        // Repeats the same branches for the user name, so changes to the header updates need to be
        // made in both callbacks.
        fragment.webView.evaluateJavascript("(function() { return (document.getElementsByClassName('username')[0].innerHTML); })();", new ValueCallback() {
            @Override
            public void onReceiveValue(Object s) {
                // Strip the escaped <strong> tags and the quotes of the JSON result
                fragment.userName = ((String) s).replace("\\u003Cstrong>", "");
                fragment.userName = fragment.userName.replace("\\u003C/strong>", "");
                fragment.userName = fragment.userName.replace("\"", "");

                // Same detach check as in the balance callback.
                if (fragment.getActivity() == null) return;
                // null here means the username element was not found on the page.
                if ((fragment.userName.equals("null"))) {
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
                    // fragment.walletBalance may be stale if the balance callback has not run yet.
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
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Subresource failures return early, so only a failed page replaces the content with the
        // error UI.
        if (!request.isForMainFrame()) return;
        fragment.loadingGif.setVisibility(View.GONE);
        fragment.loadingText.setVisibility(View.GONE);
        fragment.reloadButton.setVisibility(View.VISIBLE);

        Snackbar snackbar = Snackbar.make(fragment.contentLayout, "Error in connection! Please check your internet " +
                "connection, and swipe down to reload page.", Snackbar.LENGTH_LONG);
        // This is the Material library's snackbar text view; allowing several lines keeps the long
        // message readable.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setSingleLine(false);
        // Tapping Reload hides the reload button and reloads the page in place.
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
