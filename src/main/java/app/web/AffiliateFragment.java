/*
 * Shows the affiliate web page in a WebView with pull-to-refresh, a loading GIF with text, and a
 * reload button. onCreateView inflates the layout and keeps its root in rootView.
 * onActivityCreated runs after that, so it can look the child views up in the root. It then
 * configures the WebView, starts the load, and hands this fragment to the refresh, page, progress
 * and reload handlers, which reach its public fields. onPrepareOptionsMenu hides menu items
 * according to the login state kept on MainActivity.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.frankappweb.ebills.MainActivity;
import com.frankappweb.ebills.R;
import com.google.android.material.navigation.NavigationView;
import com.rey.material.widget.ImageButton;

import pl.droidsonroids.gif.GifImageView;

public class AffiliateFragment extends Fragment {

    public View rootView;

    public WebView webView;
    public GifImageView loadingGif;
    public TextView loadingText;
    public SwipeRefreshLayout refreshLayout;
    public CoordinatorLayout contentLayout;
    public ImageButton reloadButton;

    /**
     * Handlers outside this class write these fields, so they stay public; the page clients in
     * this package use 0 and the text null for the not-signed-in case.
     */
    public int loginState;
    public String userName = "null";
    public String balance = "null";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // rootView is non-null here only because onCreateView has already run and stored the
        // inflated layout.
        webView = (WebView) rootView.findViewById(R.id.webViewAffiliate);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutAffiliate);
        contentLayout = (CoordinatorLayout) rootView.findViewById(R.id.mainContentAffiliateFragmentLayout);
        loadingGif = (GifImageView) rootView.findViewById(R.id.imageViewLoadingAffiliate);
        loadingText = (TextView) rootView.findViewById(R.id.textViewLoadingAffiliate);
        reloadButton = (ImageButton) rootView.findViewById(R.id.imageButtonReloadAffiliate);
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.navigationView);

        //Enable web view JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage gives the page localStorage and sessionStorage, which a WebView keeps off
        // unless they are enabled.
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl("https://payportal.example/affiliate/");

        // Each handler gets this fragment rather than single views, so it can reach any of the
        // public view fields set above.
        refreshLayout.setOnRefreshListener(new AffiliateRefreshListener(this));
        webView.setWebViewClient(new AffiliateWebViewClient(this));
        webView.setWebChromeClient(new AffiliateChromeClient(this));
        reloadButton.setOnClickListener(new AffiliateReloadListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_affiliate, container, false);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem loginItem, item;
        // A MainActivity loginState of 0 hides only logout; any other value hides login and
        // sign-up and leaves logout showing.
        if (((MainActivity)getActivity()).loginState == 0) {
            item = menu.findItem(R.id.menuItemLogout);
        }
        else {
            loginItem = menu.findItem(R.id.menuItemLogin);
            item = menu.findItem(R.id.menuItemSignUp);
            loginItem.setVisible(false);
        }
        // item refers to a different item depending on the branch taken.
        item.setVisible(false);
        getActivity().invalidateOptionsMenu();
    }
}
