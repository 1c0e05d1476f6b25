/*
 * Displays the order history web page inside a WebView. It wires up refresh, WebView, Chrome and
 * reload-click helpers, each built with this fragment so it can reach the public views. The views
 * have to be found in onActivityCreated before loadUrl, because the helpers use them as soon as
 * loading begins. Menu items are hidden according to the host activity's login state.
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

public class OrdersFragment extends Fragment {

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CoordinatorLayout mainContentLayout;
    public GifImageView loadingImage;
    public TextView loadingText;
    public ImageButton reloadButton;
    public View inflatedView;

    // Login State Variables
    public int loginState;
    /**
     * Start as the literal text "null" rather than Java null, so comparing them with equals never
     * throws.
     */
    public String username = "null";
    public String balance = "null";

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemLogin, menuItemSignUp, menuItemLogout;
        // At activity loginState 0 only logout is hidden. Otherwise login is hidden, and sign-up
        // is hidden too via the menuItemLogout variable reassigned to it.
        if (((MainActivity) getActivity()).loginState == 0) {
            menuItemLogout = menu.findItem(R.id.menuItemLogout);
        } else {
            menuItemLogin = menu.findItem(R.id.menuItemLogin);
            menuItemSignUp = menu.findItem(R.id.menuItemSignUp);
            menuItemLogin.setVisible(false);
            menuItemLogout = menuItemSignUp;
        }
        menuItemLogout.setVisible(false);
        // Tells the activity its options menu must be prepared again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflatedView = inflater.inflate(R.layout.fragment_orders, container, false);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering for the options menu is what triggers onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        // All lookups go through the view saved by onCreateView, which has already run at this
        // point.
        webView = inflatedView.findViewById(R.id.webViewOrders);
        swipeRefreshLayout = inflatedView.findViewById(R.id.swipeRefreshLayoutOrders);
        mainContentLayout = inflatedView.findViewById(R.id.mainContentOrdersFragmentLayout);
        loadingImage = inflatedView.findViewById(R.id.imageViewLoadingOrders);
        loadingText = inflatedView.findViewById(R.id.textViewLoadingOrders);
        reloadButton = inflatedView.findViewById(R.id.imageButtonReloadOrders);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);
        // Configured before loadUrl so the first load already runs with scripts and DOM storage
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://payportal.example/dashboard/orders/");
        // Enable Pull Down To Refresh
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new OrdersWebViewClient(this));
        // Pseudo-Enables Progress Bar
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        // Reload button to refresh entire page
        reloadButton.setOnClickListener(new ReloadClickListener(this));
    }

}
