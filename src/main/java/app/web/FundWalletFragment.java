/*
 * Hosts the portal's wallet top-up page in a WebView. onCreateView inflates and stores rootView,
 * and onActivityCreated must follow because it looks up every child view from rootView. It then
 * enables JavaScript and DOM storage, loads the page, and attaches the refresh listener, page
 * client, progress client and reload handler, each given this fragment so they can use its public
 * views. onPrepareOptionsMenu sets the visibility of Login, Sign Up and Logout from MainActivity's
 * loginState.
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

public class FundWalletFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    public View rootView;

    /**
     * Plain public fields with defaults: loginState 0, and the string "null" for the name and
     * balance. Nothing in this class changes them after construction.
     */
    public int loginState;

    public String userName = "null";
    public String walletBalance = "null";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // enable options menu

        setHasOptionsMenu(true);

        // assign views

        webView = rootView.findViewById(R.id.webViewFundWallet);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutFundWallet);
        contentLayout = rootView.findViewById(R.id.mainContentFundWalletFragmentLayout);
        loadingImage = rootView.findViewById(R.id.imageViewLoadingFundWallet);
        loadingText = rootView.findViewById(R.id.textViewLoadingFundWallet);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadFundWallet);

        // get instance of navigation view

        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // enable Javascript

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage is enabled along with JavaScript, because the settings must be in place
        // before loadUrl requests the page.
        webView.getSettings().setDomStorageEnabled(true);

        // load url

        webView.loadUrl("https://payportal.example/dashboard/wallet/add/");

        // set refresh listener

        refreshLayout.setOnRefreshListener(new FundWalletRefreshListener(FundWalletFragment.this));

        // The page and progress clients receive this fragment so they can reach loadingImage,
        // loadingText, reloadButton and contentLayout.
        webView.setWebViewClient(new FundWalletWebViewClient(FundWalletFragment.this));
        webView.setWebChromeClient(new FundWalletChromeClient(FundWalletFragment.this));

        reloadButton.setOnClickListener(new FundWalletReloadListener(FundWalletFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_fund_wallet, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item;

        // The cast requires the host to be MainActivity. loginState 0 hides only Logout, and any
        // other value hides Login and Sign Up before the menu is rebuilt.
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
