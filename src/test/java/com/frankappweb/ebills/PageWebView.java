package com.frankappweb.ebills;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

/**
 * Test shadow of WebView for the page that a test shows: answers the balance and username
 * scripts with that page's JSON results, later on the main thread, as the WebView does.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * A "null" string, not a null reference, is what the WebView hands back for a script whose
     * result is null, so unset values read as no result.
     */
    public String balance = "null";
    public String username = "null";

    @Implementation
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // The parent shadow still records the script, so its checks on the last evaluated
        // JavaScript keep working.
        super.evaluateJavascript(script, callback);
        // Only scripts containing "walletBalance" get the balance; every other script, whatever it
        // asks, gets the username.
        final String result = script.contains("walletBalance") ? balance : username;
        // Posted rather than called at once, so nothing is answered until the main looper runs.
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
    }

    /** Finishes the web view's current page, which shows the given balance and username. */
    public static void finishPage(WebView webView, String balance, String username) {
        PageWebView page = Shadow.extract(webView);
        page.balance = balance;
        page.username = username;
        page.getWebViewClient().onPageFinished(webView, webView.getUrl());
        // Runs the posted script answers, so the screen has applied both values before this
        // returns.
        Shadow.<org.robolectric.shadows.ShadowLooper>extract(Looper.getMainLooper()).idle();
    }
}
