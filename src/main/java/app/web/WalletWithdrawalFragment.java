/*
 * Hosts the portal's wallet withdrawal page in a WebView. onCreateView inflates and stores
 * rootView, and onActivityCreated must run afterwards because it finds every child view through
 * rootView. It then enables JavaScript and DOM storage, requests the page, and attaches the
 * refresh listener, page client, progress client and retry handler. Each of these receives this
 * fragment so it can use the fragment's public views. onPrepareOptionsMenu reads MainActivity's
 * loginState to decide which of Login, Sign Up and Logout stay visible.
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

public class WalletWithdrawalFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    public View rootView;

    public int loginState;

    /**
     * Both start as the string "null" instead of a Java null, so string calls on them cannot
     * throw. This class never updates them.
     */
    public String userName = "null";
    public String walletBalance = "null";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // enable options menu

        setHasOptionsMenu(true);

        // assign views

        webView = rootView.findViewById(R.id.webViewWalletWithdrawal);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutWalletWithdrawal);
        contentLayout = rootView.findViewById(R.id.mainContentWalletWithdrawalFragmentLayout);
        loadingImage = rootView.findViewById(R.id.imageViewLoadingWalletWithdrawal);
        loadingText = rootView.findViewById(R.id.textViewLoadingWalletWithdrawal);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadWalletWithdrawal);

        // get instance of navigation view

        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // enable Javascript

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The settings are applied before loadUrl, so the first request already runs with
        // JavaScript and DOM storage on.
        webView.getSettings().setDomStorageEnabled(true);

        // load url

        webView.loadUrl("https://payportal.example/dashboard/wallet-withdrawal/");

        // set refresh listener

        refreshLayout.setOnRefreshListener(new WalletWithdrawalRefreshListener(WalletWithdrawalFragment.this));

        // The page and progress clients get this fragment to reach its loading views, reload
        // button and contentLayout.
        webView.setWebViewClient(new WalletWithdrawalWebViewClient(WalletWithdrawalFragment.this));
        webView.setWebChromeClient(new WalletWithdrawalChromeClient(WalletWithdrawalFragment.this));

        reloadButton.setOnClickListener(new RetryClickListener(WalletWithdrawalFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_wallet_withdrawal, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item;

        // The cast requires the host to be MainActivity. loginState 0 hides only Logout, and any
        // other value hides Login and Sign Up, after which the activity rebuilds the menu.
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
