/*
 * Hosts the portal dashboard in a WebView, opening first on the page held in registerUrl.
 * onCreateView inflates and stores rootView, and onActivityCreated then finds every child view
 * from it, so that order is required. Loading goes through loadDashboardUrl, which applies
 * JavaScript and DOM storage settings before requesting registerUrl. The swipe listener, page
 * client, progress client and reload handler are attached after that and receive this fragment so
 * they can reach its public views and fields. onPrepareOptionsMenu sets the visibility of Login,
 * Sign Up and Logout from MainActivity's loginState.
 */
package app.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.frankappweb.ebills.MainActivity;
import com.frankappweb.ebills.R;
import com.google.android.material.navigation.NavigationView;
import com.rey.material.widget.ImageButton;

import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

public class DashboardFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    public View rootView;

    public int loginState;

    /**
     * Using the string "null" instead of a Java null means that calls such as equals or replace on
     * these fields cannot throw before a page value arrives.
     */
    public String userName = "null";
    public String walletBalance = "null";

    /**
     * Public and non-final, so it can be changed before loadDashboardUrl runs to open a different
     * page.
     */
    public String registerUrl = "https://payportal.example/dashboard/?action=register";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // enable options menu

        setHasOptionsMenu(true);

        // assign views

        webView = rootView.findViewById(R.id.webViewDashboard);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutDashboard);
        contentLayout = rootView.findViewById(R.id.mainContentDashboardFragmentLayout);
        loadingImage = rootView.findViewById(R.id.imageViewLoadingDashboard);
        loadingText = rootView.findViewById(R.id.textViewLoadingDashboard);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadDashboard);

        // get instance of navigation view

        NavigationView navigationView = Objects.requireNonNull(getActivity()).findViewById(R.id.navigationView);

        // enable Javascript

        loadDashboardUrl();

        // set refresh listener

        refreshLayout.setOnRefreshListener(new SwipeReloadListener(DashboardFragment.this));

        webView.setWebViewClient(new DashboardPageWebClient(DashboardFragment.this));
        webView.setWebChromeClient(new DashboardChromeClient(DashboardFragment.this));

        reloadButton.setOnClickListener(new DashboardReloadListener(DashboardFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item;

        // loginState 0 hides only Logout, and any other value hides Login and Sign Up. The
        // activity then rebuilds its menu.
        if (((MainActivity) Objects.requireNonNull(getActivity())).loginState == 0) {
            item = menu.findItem(R.id.menuItemLogout);
        } else {
            MenuItem loginItem = menu.findItem(R.id.menuItemLogin);
            item = menu.findItem(R.id.menuItemSignUp);
            loginItem.setVisible(false);
        }
        item.setVisible(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Applies the WebView settings on every call before loading, so calling it again returns the
     * view to registerUrl with page scripts still enabled.
     */
    public void loadDashboardUrl() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // load url

        webView.loadUrl(registerUrl);
    }
}
