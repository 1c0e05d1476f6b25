/*
 * Hosts the portal's API page in a WebView and connects it to helper classes that read and write
 * this fragment's public fields. onCreateView inflates and stores rootView, and onActivityCreated
 * must run after it because every child view is looked up from rootView. That method then enables
 * JavaScript and DOM storage, loads the page, and attaches the swipe listener, page client,
 * progress client and reload-button handler. After each page load, ApiWebViewClient writes
 * userName, walletBalance and loginState back here and into MainActivity.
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

import pl.droidsonroids.gif.GifImageView;

public class ApiFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    public View rootView;

    /**
     * ApiWebViewClient sets this after each page load: 1 once a balance or user name is read, and
     * 0 when a read comes back null on the dashboard page.
     */
    public int loginState;

    /**
     * These start as the string "null", the same word ApiWebViewClient compares page results
     * against, so an unread value and a missing element look alike.
     */
    public String userName = "null";
    public String walletBalance = "null";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // enable options menu

        setHasOptionsMenu(true);

        // assign views

        webView = rootView.findViewById(R.id.webViewAPI);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutAPI);
        contentLayout = rootView.findViewById(R.id.mainContentAPIFragmentLayout);
        loadingImage = rootView.findViewById(R.id.imageViewLoadingAPI);
        loadingText = rootView.findViewById(R.id.textViewLoadingAPI);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadAPI);

        // get instance of navigation view

        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // enable Javascript

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // load url

        webView.loadUrl("https://payportal.example/api/");

        // set refresh listener

        refreshLayout.setOnRefreshListener(new PullToReloadListener(ApiFragment.this));

        // Both clients receive this fragment so they can toggle loadingImage, loadingText and
        // reloadButton, and anchor error Snackbars on contentLayout.
        webView.setWebViewClient(new ApiWebViewClient(ApiFragment.this));
        webView.setWebChromeClient(new ApiChromeClient(ApiFragment.this));

        reloadButton.setOnClickListener(new ApiReloadListener(ApiFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_api, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item;

        // loginState 0 hides only Logout, and any other value hides Login and Sign Up. The
        // activity is then asked to rebuild its menu.
        if (((MainActivity) getActivity()).loginState == 0) {
            item = menu.findItem(R.id.menuItemLogout);
        } else {
            MenuItem loginItem = menu.findItem(R.id.menuItemLogin);
            item = menu.findItem(R.id.menuItemSignUp);
            loginItem.setVisible(false);
        }
        item.setVisible(false);
        getActivity().invalidateOptionsMenu();
    }
}
