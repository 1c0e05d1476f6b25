/*
 * Hosts the data top-up page in a web view with pull-to-refresh, a loading animation with
 * percentage text, and a reload button. Once the activity exists, it binds these views into public
 * fields and hands itself to separate refresh, page, progress and reload classes. Those classes
 * read and write the fields directly, so the fields must be bound before any of their callbacks
 * fire. It also hides the options menu entries that do not match the activity's login state.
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

public class DataFragment extends Fragment {

    /**
     * Starts as the text "null", the same marker the page client treats as "no user".
     */
    public String username;

    public View fragmentView;

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    /**
     * Set by the page client: 0 after a guest result on the dashboard, 1 once a balance or name
     * was read.
     */
    public int loginState;
    /**
     * Holds the page's balance text with its quotes removed, or "null" when none was read.
     */
    public String balance = "null";

    public DataFragment() {
        username = "null";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_data, parent, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onPrepareOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        webView = fragmentView.findViewById(R.id.webViewData);
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipeRefreshLayoutData);
        contentLayout = fragmentView.findViewById(R.id.mainContentDataFragmentLayout);
        loadingImage = fragmentView.findViewById(R.id.imageViewLoadingData);
        loadingText = fragmentView.findViewById(R.id.textViewLoadingData);
        reloadButton = fragmentView.findViewById(R.id.imageButtonReloadData);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // JavaScript must stay on, because the page client reads balance and name by evaluating
        // scripts in the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Loading starts here, so the refresh, page, progress and reload handlers are wired up
        // only after the first request.
        webView.loadUrl("https://payportal.example/topup/data/");

        swipeRefreshLayout.setOnRefreshListener(new DataRefreshListener(this));
        webView.setWebViewClient(new DataWebViewClient(this));
        webView.setWebChromeClient(new DataWebChromeClient(this));
        reloadButton.setOnClickListener(new DataReloadClickListener(this));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item;

        // Hide logout for guests, login and sign-up for logged-in users
        if (((MainActivity) getActivity()).loginState == 0) {
            item = menu.findItem(R.id.menuItemLogout);
        } else {
            MenuItem loginItem = menu.findItem(R.id.menuItemLogin);
            item = menu.findItem(R.id.menuItemSignUp);
            loginItem.setVisible(false);
        }
        // Hides whichever item the branch picked: logout for guests, sign-up for logged-in users.
        item.setVisible(false);

        getActivity().invalidateOptionsMenu();
    }

}
