/*
 * Shows the electricity top-up web page in a WebView and connects it to a swipe-to-refresh
 * listener, a page client, a progress client and a reload button. Each of these holds this
 * fragment and works on its public view fields. onCreateView inflates the layout into rootView,
 * and onActivityCreated then looks up every child view from that root, so it relies on
 * onCreateView having run first. The page client writes the login fields after each load, and the
 * options menu reads the host activity's login flag to choose which account items to hide.
 */
package app.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.frankappweb.ebills.MainActivity;
import com.frankappweb.ebills.R;
import com.google.android.material.navigation.NavigationView;
import com.rey.material.widget.ImageButton;

import pl.droidsonroids.gif.GifImageView;

public class ElectricityFragment extends Fragment {
    public View rootView;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingGif;
    public TextView loadingText;
    public ImageButton reloadButton;

    /**
     * Set to 1 or 0 by the page client once it reads the balance or user name from a finished
     * page.
     */
    public int loginState;
    /**
     * Both strings start as the text null, the same value the page client treats as no signed-in
     * user, so an unset value reads as logged out.
     */
    public String username = "null";
    public String walletBalance = "null";

    public ElectricityFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_electricity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Init Web Page Fragment Views
        webView = rootView.findViewById(R.id.webViewElectricity);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutElectricity);
        contentLayout = rootView.findViewById(R.id.mainContentElectricityFragmentLayout);
        loadingGif = rootView.findViewById(R.id.imageViewLoadingElectricity);
        loadingText = rootView.findViewById(R.id.textViewLoadingElectricity);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadElectricity);

        // Look up the navigation view
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // Init Web View Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are switched on before this first load, so the page's scripts
        // run from the start.
        webView.loadUrl("https://payportal.example/topup/electricity/");

        // Set On Refresh Listener On Swipe Refresh Layout
        swipeRefreshLayout.setOnRefreshListener(new ReloadRefreshListener(this));

        // Electricity Web View Client
        webView.setWebViewClient(new ElectricityWebViewClient(this));

        // Electricity Web Chrome Client
        webView.setWebChromeClient(new ElectricityChromeClient(this));

        // Electricity Reload Button
        reloadButton.setOnClickListener(new ElectricityReloadListener(this));
    }

    /**
     * A login flag of 0 hides Logout, and any other value hides Login and Sign Up, so the menu
     * offers only the actions that fit the current state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (((MainActivity) getActivity()).loginState == 0) {
            menu.findItem(R.id.menuItemLogout).setVisible(false);
        } else {
            menu.findItem(R.id.menuItemLogin).setVisible(false);
            menu.findItem(R.id.menuItemSignUp).setVisible(false);
        }
        getActivity().invalidateOptionsMenu();
    }
}
