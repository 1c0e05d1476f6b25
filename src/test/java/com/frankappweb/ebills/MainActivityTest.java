/*
 * Checks MainActivity under Robolectric with PageWebView installed as the WebView shadow, so each
 * screen's loaded URLs are recorded and a finished page with chosen script results can be faked.
 * Every test starts from a freshly set-up activity and drives it through the drawer, header views,
 * options menu or chat widget. It then checks the fragment in the container, the URL the web view
 * loaded last, the cookies and the header. Fragment swaps and script answers are posted to the
 * main looper, so steps that cause them are followed by an idle before asserting. WebScreensTest
 * calls the static open as well.
 */
package com.frankappweb.ebills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.web.AboutFragment;
import app.web.AffiliateFragment;
import app.web.AirtimeCashFragment;
import app.web.AirtimeFragment;
import app.web.ApiFragment;
import app.web.CableTvFragment;
import app.web.DashboardFragment;
import app.web.DataFragment;
import app.web.EditProfileFragment;
import app.web.ElectricityFragment;
import app.web.FundWalletFragment;
import app.web.OrdersFragment;
import app.web.PricingFragment;
import app.web.SavedCardsFragment;
import app.web.TransactionsFragment;
import app.web.WalletWithdrawalFragment;
import chat.widget.ui.view.ChatWidget;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MainActivityTest {

    /**
     * Base of every expected URL: each check compares a web view's last loaded URL with SITE plus
     * a path.
     */
    static final String SITE = "https://payportal.example";

    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Chooses a drawer item as a click on it would, and returns the screen that it shows. */
    static Fragment open(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        // performIdentifierAction runs the item's selection as a click would, which reaches
        // onNavigationItemSelected; flag 0 asks for no special handling.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        // The replace is only committed, not yet run; idling the main looper applies it before the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static String lastUrl(Fragment fragment) throws Exception {
        // Reads a public field named webView by reflection, so it works for any screen type; a
        // screen without that public field throws NoSuchFieldException and fails the test.
        return shadowOf((WebView) fragment.getClass().getField("webView").get(fragment)).getLastLoadedUrl();
    }

    String homeUrl() {
        return shadowOf(activity.homeFragment.webView).getLastLoadedUrl();
    }

    @Test
    public void startsOnHomeInTheGuestState() {
        assertSame(activity.homeFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        // A fresh start shows Home loading the register form, not the plain dashboard.
        assertEquals(SITE + "/dashboard/?action=register", homeUrl());
        assertEquals(0, activity.loginState);
        assertEquals(activity.getString(R.string.welcome_guest), activity.welcomeText.getText().toString());
        assertEquals(View.VISIBLE, activity.guestLoginView.getVisibility());
        assertEquals(View.GONE, activity.balanceText.getVisibility());
        assertFalse(activity.logoutMenuItem.isVisible());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndPage() throws Exception {
        // Each row holds the drawer item id, the expected fragment class and the path appended to
        // SITE; paths are compared exactly, so /topup/epins and /pricing must load with no
        // trailing slash.
        Object[][] screens = {
                {R.id.navAirtime, AirtimeFragment.class, "/topup/airtime/"},
                {R.id.navData, DataFragment.class, "/topup/data/"},
                {R.id.navCableTv, CableTvFragment.class, "/topup/tv/"},
                {R.id.navElectricity, ElectricityFragment.class, "/topup/electricity/"},
                {R.id.navEpins, SavedCardsFragment.class, "/topup/epins"},
                {R.id.navAirtimeCash, AirtimeCashFragment.class, "/airtime-cash/"},
                {R.id.navFundWallet, FundWalletFragment.class, "/dashboard/wallet/add/"},
                {R.id.navWalletWithdrawal, WalletWithdrawalFragment.class, "/dashboard/wallet-withdrawal/"},
                {R.id.navTransactions, TransactionsFragment.class, "/dashboard/transactions/"},
                {R.id.navOrders, OrdersFragment.class, "/dashboard/orders/"},
                {R.id.navPricing, PricingFragment.class, "/pricing"},
                {R.id.navApi, ApiFragment.class, "/api/"},
                {R.id.navAffiliate, AffiliateFragment.class, "/affiliate/"},
                {R.id.navAccount, EditProfileFragment.class, "/dashboard/edit-account/"},
                {R.id.navHome, DashboardFragment.class, "/dashboard/?action=register"},
        };
        // Items are opened one after another on the same activity, so each row also checks
        // switching away from the previous screen.
        for (Object[] screen : screens) {
            Fragment fragment = open(activity, (Integer) screen[0]);
            assertSame(screen[1], fragment.getClass());
            assertEquals(SITE + screen[2], lastUrl(fragment));
        }
        // Home gives back the very same homeFragment object; About is checked only by type, with
        // no URL.
        assertSame(activity.homeFragment, open(activity, R.id.navHome));
        assertSame(AboutFragment.class, open(activity, R.id.navAbout).getClass());
    }

    @Test
    public void headerLoginAndSignUpOpenTheDashboardAndRegisterFormOnHome() {
        activity.guestLoginView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header's login view loads the plain dashboard URL into Home.
        assertEquals(SITE + "/dashboard/", homeUrl());

        // From another screen, Home is shown again and loads the register form as it starts.
        open(activity, R.id.navPricing);
        // Clicking sign-up while Pricing is shown must bring homeFragment back into the container
        // as well as load the register form.
        activity.guestSignupView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.homeFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(SITE + "/dashboard/?action=register", homeUrl());
    }

    @Test
    public void finishedDashboardPageSetsTheHeaderByLoginState() {
        activity.guestLoginView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Arguments are raw JSON as evaluateJavascript returns it: the balance decodes to N1,200,
        // and the name decodes to text wrapped in strong tags, which the header drops to show only
        // the bare name.
        PageWebView.finishPage(activity.homeFragment.webView, "\"N1,200\"", "\"\\u003Cstrong>Ada\\u003C/strong>\"");
        assertEquals(1, activity.loginState);
        assertEquals("Ada", activity.welcomeText.getText().toString());
        assertEquals("N1,200", activity.balanceText.getText().toString());
        assertEquals(View.VISIBLE, activity.balanceText.getVisibility());
        assertEquals(View.GONE, activity.guestLoginView.getVisibility());
        assertTrue(activity.accountMenuItem.isVisible());
        assertTrue(activity.logoutMenuItem.isVisible());

        // The text null is what evaluateJavascript yields for a null result; on Home's dashboard
        // page, null for both switches the header back to guest.
        PageWebView.finishPage(activity.homeFragment.webView, "null", "null");
        assertEquals(0, activity.loginState);
        assertEquals(activity.getString(R.string.welcome_guest), activity.welcomeText.getText().toString());
        assertEquals(View.GONE, activity.balanceText.getVisibility());
        assertEquals(View.VISIBLE, activity.guestSignupView.getVisibility());
        assertFalse(activity.accountMenuItem.isVisible());
        assertFalse(activity.logoutMenuItem.isVisible());
    }

    @Test
    public void optionsMenuLoginAndSignUpOpenTheDashboardAndRegisterForm() {
        // clickMenuItem goes through onOptionsItemSelected, which reuses the header's listeners
        // with a null view.
        shadowOf(activity).clickMenuItem(R.id.menuItemLogin);
        assertEquals(SITE + "/dashboard/", homeUrl());
        shadowOf(activity).clickMenuItem(R.id.menuItemSignUp);
        assertEquals(SITE + "/dashboard/?action=register", homeUrl());
    }

    @Test
    public void logoutClearsTheCookiesAndOpensTheDashboard() {
        // A cookie is set first so that the null read below proves removal.
        CookieManager.getInstance().setCookie(SITE, "session=1");
        shadowOf(activity).clickMenuItem(R.id.menuItemLogout);
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertEquals(SITE + "/dashboard/", homeUrl());

        CookieManager.getInstance().setCookie(SITE, "session=2");
        open(activity, R.id.navOrders);
        // Logout from the drawer, taken while Orders is shown, clears cookies and returns the
        // container to homeFragment through the login listener.
        open(activity, R.id.navLogout);
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertSame(activity.homeFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(SITE + "/dashboard/", homeUrl());
    }

    @Test
    public void chatMessageOpensWhatsAppWithItsText() {
        ChatWidget chatWidget = activity.findViewById(R.id.chatWidget);
        // The text holds spaces and an ampersand to check encoding: it must reach the URL as
        // Pay%20my%20bill%20%26%20data, with each space as %20 and the ampersand as %26.
        chatWidget.messageText.setText("Pay my bill & data");
        chatWidget.sendButton.performClick();

        // getNextStartedActivity returns the intent the activity tried to start, since Robolectric
        // records it instead of launching anything.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://wa.me/2340000000000?text=Pay%20my%20bill%20%26%20data", intent.getDataString());
    }
}
