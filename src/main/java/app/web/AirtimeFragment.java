/*
 * Shows the airtime top-up page in a WebView and keeps the options menu in line with
 * MainActivity's login state. onCreateView inflates the layout into rootView. onActivityCreated,
 * which runs afterwards, looks up the child views from rootView, enables JavaScript, loads the
 * page, and attaches the refresh, client, chrome-client and reload handlers. Each handler is given
 * this fragment so it can reach its public fields.
 */
package app.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class AirtimeFragment extends Fragment {
    /**
     * These fields are public so the handler classes given this fragment can reach them directly.
     */
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout mainContentLayout;
    public GifImageView loadingGif;
    public TextView loadingText;
    public ImageButton reloadButton;
    /**
     * 0 stands for a guest and 1 for signed in, as in the page-reading clients of this package.
     */
    public int loginState;
    /**
     * Starts as the text "null", the same text those clients compare against to detect a missing
     * element.
     */
    public String username = "null";
    public String walletBalance = "null";
    public View rootView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onPrepareOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        //Initialize view variables
        webView = rootView.findViewById(R.id.webViewAirtime);
        // These lookups need rootView, so they depend on onCreateView having run first.
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutAirtime);
        mainContentLayout = rootView.findViewById(R.id.mainContentAirtimeFragmentLayout);
        loadingGif = rootView.findViewById(R.id.imageViewLoadingAirtime);
        loadingText = rootView.findViewById(R.id.textViewLoadingAirtime);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadAirtime);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        //Load website
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The settings above are applied before the load, so the first page already runs with
        // JavaScript and DOM storage.
        webView.loadUrl("https://payportal.example/topup/airtime/");

        swipeRefreshLayout.setOnRefreshListener(new WebViewRefreshListener(this));
        webView.setWebViewClient(new WebPageViewClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));
        reloadButton.setOnClickListener(new WebPageReloadListener(this));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_airtime, container, false);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The cast assumes the host activity is MainActivity; a guest loses Logout, and a
        // signed-in user loses Login and Sign Up.
        if (((MainActivity) getActivity()).loginState == 0) {
            menu.findItem(R.id.menuItemLogout).setVisible(false);
        } else {
            menu.findItem(R.id.menuItemLogin).setVisible(false);
            menu.findItem(R.id.menuItemSignUp).setVisible(false);
        }

        getActivity().invalidateOptionsMenu();
    }
}
