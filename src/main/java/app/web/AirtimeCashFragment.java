/*
 * Shows the airtime-to-cash web page in a WebView and connects its helpers: a pull-to-refresh
 * listener, a WebView client, a Chrome client that writes percentage text, and a reload button
 * listener. Each helper is given this fragment and reads or changes its public view fields
 * directly. Those fields must therefore be assigned in onActivityCreated before any helper
 * callback can run. The options menu is trimmed according to the host activity's login state.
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

public class AirtimeCashFragment extends Fragment {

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
     * These start as the text "null" rather than a Java null, so string comparisons on them cannot
     * throw.
     */
    public String username = "null";
    public String balance = "null";

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemLogin, menuItemSignUp, menuItemLogout;
        // With activity loginState 0, only the logout item is hidden; with any other value, login
        // is hidden here and sign-up is hidden below through the reused menuItemLogout variable.
        if (((MainActivity) getActivity()).loginState == 0) {
            menuItemLogout = menu.findItem(R.id.menuItemLogout);
        } else {
            menuItemLogin = menu.findItem(R.id.menuItemLogin);
            menuItemSignUp = menu.findItem(R.id.menuItemSignUp);
            menuItemLogin.setVisible(false);
            menuItemLogout = menuItemSignUp;
        }
        menuItemLogout.setVisible(false);
        // Marks the activity's options menu as stale so that it is built and prepared again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflatedView = inflater.inflate(R.layout.fragment_airtime_cash, container, false);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opting into the options menu is what makes onPrepareOptionsMenu get called for this
        // fragment.
        setHasOptionsMenu(true);
        // The lookups use the view kept from onCreateView, which the fragment lifecycle has
        // already run by this point.
        webView = inflatedView.findViewById(R.id.webViewAirtimeCash);
        swipeRefreshLayout = inflatedView.findViewById(R.id.swipeRefreshLayoutAirtimeCash);
        mainContentLayout = inflatedView.findViewById(R.id.mainContentAirtimeCashFragmentLayout);
        loadingImage = inflatedView.findViewById(R.id.imageViewLoadingAirtimeCash);
        loadingText = inflatedView.findViewById(R.id.textViewLoadingAirtimeCash);
        reloadButton = inflatedView.findViewById(R.id.imageButtonReloadAirtimeCash);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);
        // These settings are applied before loadUrl so that the first page load already has
        // JavaScript, script-opened windows and DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://payportal.example/airtime-cash/");
        // Enable Pull Down To Refresh
        swipeRefreshLayout.setOnRefreshListener(new AirtimeCashRefreshListener(this));
        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new AirtimeCashWebViewClient(this));
        // Pseudo-Enables Progress Bar
        webView.setWebChromeClient(new AirtimeCashChromeClient(this));
        // Reload button to refresh entire page
        reloadButton.setOnClickListener(new AirtimeCashReloadClickListener(this));
    }

}
