package com.frankappweb.ebills;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.web.DashboardFragment;

/**
 * Hosts the screens under the navigation drawer. The web clients switch the header views, the
 * member-only drawer items and loginState (0 guest, 1 member) from what each finished page shows.
 */
public class MainActivity extends AppCompatActivity {

    public int loginState;

    public TextView guestLoginView;
    public TextView guestSignupView;
    public TextView welcomeText;
    public TextView balanceLabel;
    public TextView balanceText;

    public MenuItem accountMenuItem;
    public MenuItem logoutMenuItem;

    public DashboardFragment homeFragment;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer, so that the screen opened next is in view.
     */
    public void prepareNavigation() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showHomeFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, homeFragment).commit();
    }
}
