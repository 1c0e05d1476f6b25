/*
 * Shows the pricing web page in a WebView and attaches a refresh listener, a page client, a
 * progress client and a reload button, each built around this fragment. The layout is inflated
 * into rootView in onCreateView. onActivityCreated then finds the WebView, refresh layout, content
 * layout, loading image, loading label and reload button inside that root, sets up the WebView and
 * starts the load. The options menu reads the host activity's login flag to decide which account
 * items to hide.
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

public class PricingFragment extends Fragment {
    public View rootView;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout mainContentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;

    /**
     * The login flag and the two strings are public so the attached clients can store what they
     * read from the page; the strings start as the text null, meaning no signed-in user.
     */
    public int loginState;
    public String username = "null";
    public String balance = "null";

    public PricingFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pricing, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Init Web Page Fragment Views
        webView = rootView.findViewById(R.id.webViewPricing);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayoutPricing);
        mainContentLayout = rootView.findViewById(R.id.mainContentPricingFragmentLayout);
        loadingImage = rootView.findViewById(R.id.imageViewLoadingPricing);
        loadingText = rootView.findViewById(R.id.textViewLoadingPricing);
        reloadButton = rootView.findViewById(R.id.imageButtonReloadPricing);

        // Look up the navigation view
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);

        // Init Web View Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled before this first load, so the pricing page's
        // scripts run from the start.
        webView.loadUrl("https://payportal.example/pricing");

        // Set On Refresh Listener On Swipe Refresh Layout
        swipeRefreshLayout.setOnRefreshListener(new PricingRefreshListener(this));

        // Shared Web View Client
        webView.setWebViewClient(new PricingWebViewClient(this));

        // Shared Web Chrome Client
        webView.setWebChromeClient(new PricingChromeClient(this));

        // Pricing Reload Button
        reloadButton.setOnClickListener(new PricingReloadListener(this));
    }

    /**
     * A login flag of 0 hides Logout; any other value hides Login and Sign Up, leaving only the
     * actions that fit the current state.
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
