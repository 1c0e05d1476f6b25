/*
 * Hosts every screen of the app behind a navigation drawer. onCreate wires the drawer toggle and
 * stores the drawer header's views and the two member-only menu items in public fields, where
 * other classes can switch them. It gives the guest login and signup views and the chat widget
 * callbacks built with this activity, then shows the single DashboardFragment. Drawer choices
 * replace the fragment container, building a new screen each time except for Home, which reuses
 * homeFragment, and Logout, which clears cookies and reuses the login listener. The options menu's
 * login, signup and logout items go through those same listener objects.
 */
package com.frankappweb.ebills;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.web.AboutFragment;
import app.web.AffiliateFragment;
import app.web.AirtimeCashFragment;
import app.web.AirtimeFragment;
import app.web.ApiFragment;
import app.web.CableTvFragment;
import app.web.DashboardClickListener;
import app.web.DashboardFragment;
import app.web.DataFragment;
import app.web.EditProfileFragment;
import app.web.ElectricityFragment;
import app.web.FundWalletFragment;
import app.web.NoOpCallback;
import app.web.OrdersFragment;
import app.web.PricingFragment;
import app.web.RegisterClickListener;
import app.web.SavedCardsFragment;
import app.web.TransactionsFragment;
import app.web.WalletWithdrawalFragment;
import app.web.WhatsAppShareCallback;
import chat.widget.ui.view.ChatWidget;

/**
 * Hosts the screens under the navigation drawer. The web clients switch the header views, the
 * member-only drawer items and loginState (0 guest, 1 member) from what each finished page shows.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Nothing in this class writes it, so it keeps Java's default 0 (guest) until another class or
     * a test assigns it.
     */
    public int loginState;

    /**
     * These header views are filled in onCreate and stay null before it, so other classes must not
     * switch them until onCreate has run.
     */
    public TextView guestLoginView;
    public TextView guestSignupView;
    public TextView welcomeText;
    public TextView balanceLabel;
    public TextView balanceText;

    public MenuItem accountMenuItem;
    public MenuItem logoutMenuItem;

    /**
     * Created once per activity: Home and any drawer id without its own case show this same object
     * again, while every other choice builds a new fragment.
     */
    public DashboardFragment homeFragment;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Shared by the header views, the options menu and logout; the last two call onClick with a
     * null view, so these listeners must not use their argument.
     */
    public DashboardClickListener loginListener;
    public RegisterClickListener signupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        // getSupportActionBar returns null when the theme has no action bar, so this line requires
        // one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the listener and up button are set, so the indicator matches the drawer's
        // current open or closed state.
        drawerToggle.syncState();

        // The layouts start in the guest state: balance hidden, member-only items hidden.
        NavigationView navigationView = findViewById(R.id.navigationView);
        View header = navigationView.getHeaderView(0);
        welcomeText = header.findViewById(R.id.textViewWelcome);
        balanceLabel = header.findViewById(R.id.textViewBalanceLabel);
        balanceText = header.findViewById(R.id.textViewBalance);
        guestLoginView = header.findViewById(R.id.textViewGuestLogin);
        guestSignupView = header.findViewById(R.id.textViewGuestSignup);
        accountMenuItem = navigationView.getMenu().findItem(R.id.navAccount);
        logoutMenuItem = navigationView.getMenu().findItem(R.id.navLogout);
        navigationView.setNavigationItemSelectedListener(this);

        loginListener = new DashboardClickListener(this);
        signupListener = new RegisterClickListener(this);
        guestLoginView.setOnClickListener(loginListener);
        guestSignupView.setOnClickListener(signupListener);

        ChatWidget chatWidget = findViewById(R.id.chatWidget);
        chatWidget.setOnSendListener(new WhatsAppShareCallback(this));
        // Both callbacks are built with this activity: sends go to the first, progress reports to
        // the second.
        chatWidget.setOnProgressListener(new NoOpCallback(this));

        // Must be assigned before showHomeFragment, which hands it straight to replace;
        // FragmentTransaction.replace throws on a null fragment.
        homeFragment = new DashboardFragment();
        showHomeFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemLogin:
                loginListener.onClick(null);
                return true;
            case R.id.menuItemSignUp:
                signupListener.onClick(null);
                return true;
            case R.id.menuItemLogout:
                logout();
                return true;
            default:
                // The toggle gets the first look, so the up button opens or closes the drawer;
                // only items it ignores reach the superclass.
                return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.navAirtime:
                fragment = new AirtimeFragment();
                break;
            case R.id.navData:
                fragment = new DataFragment();
                break;
            case R.id.navCableTv:
                fragment = new CableTvFragment();
                break;
            case R.id.navElectricity:
                fragment = new ElectricityFragment();
                break;
            case R.id.navEpins:
                fragment = new SavedCardsFragment();
                break;
            case R.id.navAirtimeCash:
                fragment = new AirtimeCashFragment();
                break;
            case R.id.navFundWallet:
                fragment = new FundWalletFragment();
                break;
            case R.id.navWalletWithdrawal:
                fragment = new WalletWithdrawalFragment();
                break;
            case R.id.navTransactions:
                fragment = new TransactionsFragment();
                break;
            case R.id.navOrders:
                fragment = new OrdersFragment();
                break;
            case R.id.navPricing:
                fragment = new PricingFragment();
                break;
            case R.id.navApi:
                fragment = new ApiFragment();
                break;
            case R.id.navAffiliate:
                fragment = new AffiliateFragment();
                break;
            case R.id.navAccount:
                fragment = new EditProfileFragment();
                break;
            case R.id.navAbout:
                fragment = new AboutFragment();
                break;
            case R.id.navLogout:
                logout();
                // Returns before prepareNavigation and showFragment: the screen change comes from
                // logout's call to the login listener instead.
                return true;
            default:
                // navHome has no case of its own and lands here, so Home reuses homeFragment
                // instead of making a new one.
                fragment = homeFragment;
        }
        prepareNavigation();
        showFragment(fragment);
        return true;
    }

    /**
     * The site keeps its session in the web views' cookies: clearing them and opening the
     * dashboard lets the finished page turn the header back to the guest state.
     */
    public void logout() {
        // removeAllCookies works asynchronously; with a null callback nothing reports when it is
        // done.
        CookieManager.getInstance().removeAllCookies(null);
        loginListener.onClick(null);
    }

    /**
     * Closes the drawer, so that the screen opened next is in view.
     */
    public void prepareNavigation() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showHomeFragment() {
        showFragment(homeFragment);
    }

    public void showFragment(Fragment fragment) {
        // commit only schedules the swap on the main thread, so the new fragment is not in the
        // container until the looper runs; commit throws IllegalStateException if called after the
        // activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
