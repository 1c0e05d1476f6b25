package com.frankappweb.ebills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Jobs 3 to 7 on each of the 15 web screens, opened from MainActivity's drawer and driven by
 * calling the screen's own WebViewClient and WebChromeClient as the WebView does; job 11 on About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class WebScreensTest {

    /**
     * Every fake request reports this URL, and loading it is what lets a finish with null results
     * return the header to the guest state.
     */
    static final String DASHBOARD = "https://payportal.example/dashboard/";

    /** Drawer item and the suffix of the screen's view ids. */
    static final Object[][] SCREENS = {
            {R.id.navHome, "Dashboard"},
            {R.id.navAirtime, "Airtime"},
            {R.id.navData, "Data"},
            {R.id.navCableTv, "CableTv"},
            {R.id.navElectricity, "Electricity"},
            {R.id.navEpins, "SavedCards"},
            {R.id.navAirtimeCash, "AirtimeCash"},
            {R.id.navFundWallet, "FundWallet"},
            {R.id.navWalletWithdrawal, "WalletWithdrawal"},
            {R.id.navTransactions, "Transactions"},
            {R.id.navOrders, "Orders"},
            {R.id.navPricing, "Pricing"},
            {R.id.navApi, "API"},
            {R.id.navAffiliate, "Affiliate"},
            {R.id.navAccount, "EditProfile"},
    };

    /** A request for the dashboard, as the WebView passes it to its client. */
    static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy implements the request interface: getUrl gives DASHBOARD, every method
        // returning boolean (isForMainFrame among them) gives the mainFrame flag, and all other
        // methods give null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebScreensTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(DASHBOARD)
                                : method.getReturnType() == boolean.class ? mainFrame : null);
    }

    /**
     * The main-frame request, shared by the checks that fake a full page error or a followed link.
     */
    final WebResourceRequest request = request(true);

    /**
     * Set by openScreen for the screen under check; view and the assert helpers read root and
     * suffix, so openScreen must run first.
     */
    MainActivity activity;
    View root;
    String suffix;
    WebView webView;
    ShadowWebView page;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void openScreen(Object[] screen) {
        // open has already idled the looper, so the fragment's view exists here.
        root = MainActivityTest.open(activity, (Integer) screen[0]).getView();
        suffix = (String) screen[1];
        webView = view("webView");
        page = shadowOf(webView);
    }

    <T extends View> T view(String name) {
        // Builds the id name from prefix and suffix, for example imageViewLoading plus Dashboard
        // gives imageViewLoadingDashboard; getIdentifier returns 0 for an unknown name, no view is
        // found, and the assert below fails naming it.
        T view = root.findViewById(activity.getResources().getIdentifier(name + suffix, "id", activity.getPackageName()));
        assertNotNull(name + suffix, view);
        return view;
    }

    void assertLoading(int visibility) {
        // The suffix is the failure message, naming the screen that broke.
        assertEquals(suffix, visibility, view("imageViewLoading").getVisibility());
        assertEquals(suffix, visibility, view("textViewLoading").getVisibility());
    }

    void assertMember(String name, String balance) {
        assertEquals(suffix, 1, activity.loginState);
        assertEquals(suffix, name, activity.welcomeText.getText().toString());
        assertEquals(suffix, balance, activity.balanceText.getText().toString());
        assertEquals(suffix, View.VISIBLE, activity.balanceText.getVisibility());
        assertEquals(suffix, View.VISIBLE, activity.balanceLabel.getVisibility());
        assertEquals(suffix, View.GONE, activity.guestLoginView.getVisibility());
        assertEquals(suffix, View.GONE, activity.guestSignupView.getVisibility());
        assertTrue(suffix, activity.accountMenuItem.isVisible());
        assertTrue(suffix, activity.logoutMenuItem.isVisible());
    }

    void assertGuest() {
        assertEquals(suffix, 0, activity.loginState);
        assertEquals(suffix, activity.getString(R.string.welcome_guest), activity.welcomeText.getText().toString());
        // A guest's balance text is reset to the sms_balance_value resource, not left at the last
        // member balance.
        assertEquals(suffix, activity.getString(R.string.sms_balance_value), activity.balanceText.getText().toString());
        assertEquals(suffix, View.GONE, activity.balanceText.getVisibility());
        assertEquals(suffix, View.GONE, activity.balanceLabel.getVisibility());
        assertEquals(suffix, View.VISIBLE, activity.guestLoginView.getVisibility());
        assertEquals(suffix, View.VISIBLE, activity.guestSignupView.getVisibility());
        assertFalse(suffix, activity.accountMenuItem.isVisible());
        assertFalse(suffix, activity.logoutMenuItem.isVisible());
    }

    @Test
    public void loadingFeedbackShowsWhileAPageLoads() {
        for (Object[] screen : SCREENS) {
            openScreen(screen);
            SwipeRefreshLayout refresh = view("swipeRefreshLayout");
            // Finishing first puts the screen in a known idle state before the checks.
            PageWebView.finishPage(webView, "null", "null");
            page.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
            assertLoading(View.VISIBLE);
            // Progress 42 must show as the text 42%.
            page.getWebChromeClient().onProgressChanged(webView, 42);
            assertEquals(suffix, "42%", ((TextView) view("textViewLoading")).getText().toString());
            PageWebView.finishPage(webView, "null", "null");
            assertLoading(View.GONE);

            // A link followed inside the page shows them too, and stays in the web view.
            assertFalse(suffix, page.getWebViewClient().shouldOverrideUrlLoading(webView, request));
            assertLoading(View.VISIBLE);
            // A refresh spinner left running must be stopped by the next finished page.
            refresh.setRefreshing(true);
            PageWebView.finishPage(webView, "null", "null");
            assertLoading(View.GONE);
            assertFalse(suffix, refresh.isRefreshing());
        }
    }

    @Test
    public void finishedPagesSetTheLoginState() {
        for (Object[] screen : SCREENS) {
            openScreen(screen);
            // Same raw JSON form as in MainActivityTest: the balance gives N2,500 and the tagged
            // name gives the bare name.
            PageWebView.finishPage(webView, "\"N2,500\"", "\"\\u003Cstrong>Ada\\u003C/strong>\"");
            assertMember("Ada", "N2,500");

            // Other pages lack the balance and name even for a member: the state stays.
            PageWebView.finishPage(webView, "null", "null");
            assertMember("Ada", "N2,500");

            // loadUrl makes getUrl return DASHBOARD, which finishPage passes to onPageFinished; a
            // finished dashboard page without a name and balance turns the header back to guest.
            webView.loadUrl(DASHBOARD);
            PageWebView.finishPage(webView, "null", "null");
            assertGuest();
        }
    }

    @Test
    public void connectionErrorOffersReloadFromTheSnackbarAndTheButton() {
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        };
        for (Object[] screen : SCREENS) {
            openScreen(screen);
            page.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
            // An image or script that fails leaves a working page as it is.
            page.getWebViewClient().onReceivedError(webView, request(false), error);
            // Idle so anything the error handler posted has run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertLoading(View.VISIBLE);
            assertEquals(suffix, View.GONE, view("imageButtonReload").getVisibility());
            assertNull(suffix, root.findViewById(R.id.snackbar_text));

            // A main-frame error ends the loading views, shows the reload button and puts a
            // snackbar inside the screen's root.
            page.getWebViewClient().onReceivedError(webView, request, error);
            shadowOf(Looper.getMainLooper()).idle();
            assertLoading(View.GONE);
            assertEquals(suffix, View.VISIBLE, view("imageButtonReload").getVisibility());

            TextView message = root.findViewById(R.id.snackbar_text);
            // startsWith leaves room for more text after the fixed opening.
            assertTrue(suffix, message.getText().toString().startsWith("Error in connection!"));
            TextView action = root.findViewById(R.id.snackbar_action);
            assertEquals(suffix, "Reload", action.getText().toString());

            // Reloads are counted from here, since earlier steps may have reloaded already.
            int reloads = page.getReloadInvocations();
            action.performClick();
            assertEquals(suffix, reloads + 1, page.getReloadInvocations());
            assertEquals(suffix, View.GONE, view("imageButtonReload").getVisibility());

            // Shown again by hand because the snackbar's reload hid it, so the button's own click
            // can be checked.
            view("imageButtonReload").setVisibility(View.VISIBLE);
            view("imageButtonReload").performClick();
            assertEquals(suffix, reloads + 2, page.getReloadInvocations());
            assertEquals(suffix, View.GONE, view("imageButtonReload").getVisibility());
        }
    }

    @Test
    public void leavingAScreenBeforeItsPageIsReadKeepsTheAppRunning() {
        for (Object[] screen : SCREENS) {
            openScreen(screen);
            ((PageWebView) page).balance = "\"N2,500\"";
            // Calling onPageFinished directly, not finishPage, leaves the script answers queued on
            // the main looper.
            page.getWebViewClient().onPageFinished(webView, webView.getUrl());
            ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.navAbout, 0);
            // Runs the switch to About now, so the screen is gone before the answers arrive; the
            // test has no assertion and passes when they arrive without throwing.
            activity.getSupportFragmentManager().executePendingTransactions();
            // The scripts answer after the screen has gone.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        // The layout calls its listener when the spinner's view animation ends, which Robolectric
        // does not report, so the test calls the listener that the screen set on it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private; getDeclaredField throws NoSuchFieldException if the library stops
        // declaring it, which fails the test.
        listener.setAccessible(true);
        for (Object[] screen : SCREENS) {
            openScreen(screen);
            SwipeRefreshLayout refresh = view("swipeRefreshLayout");
            // Shown first so the check below proves a refresh hides it.
            view("imageButtonReload").setVisibility(View.VISIBLE);
            int reloads = page.getReloadInvocations();

            // The spinner is set as a real pull would leave it before the listener runs.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            assertEquals(suffix, reloads + 1, page.getReloadInvocations());
            assertEquals(suffix, View.GONE, view("imageButtonReload").getVisibility());
        }
    }

    /** The options menu as the window builds and prepares it. */
    static Menu optionsMenu(MainActivity activity) {
        // PopupMenu serves only as a source of an empty Menu; the anchor is just some view of the
        // activity.
        Menu menu = new PopupMenu(activity, activity.welcomeText).getMenu();
        // Create, then prepare, in the order the window uses for the options panel; prepare gets a
        // null view.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void optionsMenuOnEachScreenFollowsTheLoginState() {
        // About is added to the list only for this test.
        Object[][] screens = Arrays.copyOf(SCREENS, SCREENS.length + 1);
        screens[SCREENS.length] = new Object[]{R.id.navAbout, "About"};
        for (Object[] screen : screens) {
            MainActivityTest.open(activity, (Integer) screen[0]);
            // loginState is set directly, not from a finished page, and the menu is rebuilt for
            // each value.
            activity.loginState = 0;
            Menu menu = optionsMenu(activity);
            assertTrue(screen[1] + " guest", menu.findItem(R.id.menuItemLogin).isVisible() && menu.findItem(R.id.menuItemSignUp).isVisible());
            assertFalse(screen[1] + " guest", menu.findItem(R.id.menuItemLogout).isVisible());
            activity.loginState = 1;
            menu = optionsMenu(activity);
            assertFalse(screen[1] + " member", menu.findItem(R.id.menuItemLogin).isVisible() || menu.findItem(R.id.menuItemSignUp).isVisible());
            assertTrue(screen[1] + " member", menu.findItem(R.id.menuItemLogout).isVisible());
        }
    }

    @Test
    public void aboutShowsTheCopyrightWithThisYear() {
        View about = MainActivityTest.open(activity, R.id.navAbout).getView();
        // The year comes from the device clock at run time, so the expected text changes with each
        // new year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) about.findViewById(R.id.textViewCopyright)).getText().toString()
                .startsWith("Copyright © " + year + " payportal.example"));
    }
}
