/*
 * Hosts a WebView that loads the top-up epins page from the fragment_epins layout and connects it
 * to helper classes that share this fragment's public fields. onCreateView inflates the layout and
 * keeps its root. onActivityCreated then looks up the views, enables JavaScript and DOM storage,
 * loads the page and installs the swipe, page, progress and reload listeners, each holding this
 * fragment. onPrepareOptionsMenu uses MainActivity's login state to hide the account menu items
 * that do not apply.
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

public class SavedCardsFragment extends Fragment {
    public View rootView;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout contentLayout;
    public GifImageView loadingGif;
    public TextView loadingText;
    public ImageButton reloadButton;
    /**
     * Both start as the text null, which is also the value a page lookup gives when no balance or
     * user name is found.
     */
    public String userName = "null", walletBalance = "null";
    /**
     * Holds 0 for guest or 1 for signed in; it is not written in this class and defaults to 0.
     */
    public int loginState;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_epins, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Looked up only after onCreateView has set rootView. Each listener installed below reads
        // these fields, so they must be set before it runs.
        webView = rootView.findViewById(R.id.webViewSavedCards);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutSavedCards);
        contentLayout = rootView.findViewById(R.id.mainContentSavedCardsFragmentLayout);
        loadingGif = rootView.findViewById(R.id.imageViewLoadingSavedCards);
        loadingText = rootView.findViewById(R.id.textViewLoadingSavedCards);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadSavedCards);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://payportal.example/topup/epins");

        swipeRefreshLayout.setOnRefreshListener(new SavedCardsRefreshListener(this));

        webView.setWebViewClient(new SavedCardsWebViewClient(this));
        webView.setWebChromeClient(new SavedCardsChromeClient(this));
        reloadButton.setOnClickListener(new SavedCardsReloadListener(this));

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // hide the menu items that don't apply to the current login state
        MenuItem item;
        // Checks MainActivity's loginState, not this fragment's. A guest (0) loses Logout; any
        // other state loses Login and SignUp.
        if (((MainActivity) getActivity()).loginState == 0) {
            item = menu.findItem(R.id.menuItemLogout);
        } else {
            item = menu.findItem(R.id.menuItemLogin);
            menu.findItem(R.id.menuItemSignUp).setVisible(false);
        }
        item.setVisible(false);
        getActivity().invalidateOptionsMenu();
    }

}
