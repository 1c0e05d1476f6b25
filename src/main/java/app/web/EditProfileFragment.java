/*
 * Hosts the account editing web page in a WebView and attaches a refresh listener, a WebView
 * client, a Chrome client for progress text, and a reload button listener. Each of these receives
 * this fragment and works on its public view fields. That is why the views must be found in
 * onActivityCreated before the page starts loading and callbacks arrive. The options menu hides
 * either the logout item or the login and sign-up items, depending on the activity's login state.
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

public class EditProfileFragment extends Fragment {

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
     * Begin as the string "null" instead of a Java null, so equals checks on them are always
     * possible.
     */
    public String username = "null";
    public String balance = "null";

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemLogin, menuItemSignUp, menuItemLogout;
        // loginState 0 hides logout only. Any other value hides login and then, through the
        // variable reassigned to the sign-up item, sign-up as well.
        if (((MainActivity) getActivity()).loginState == 0) {
            menuItemLogout = menu.findItem(R.id.menuItemLogout);
        } else {
            menuItemLogin = menu.findItem(R.id.menuItemLogin);
            menuItemSignUp = menu.findItem(R.id.menuItemSignUp);
            menuItemLogin.setVisible(false);
            menuItemLogout = menuItemSignUp;
        }
        menuItemLogout.setVisible(false);
        // Flags the activity's menu as needing to be rebuilt and prepared again.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflatedView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment receives no onPrepareOptionsMenu callbacks.
        setHasOptionsMenu(true);
        // findViewById runs on the view saved in onCreateView, which the lifecycle calls before
        // onActivityCreated.
        webView = inflatedView.findViewById(R.id.webViewEditProfile);
        swipeRefreshLayout = inflatedView.findViewById(R.id.swipeRefreshLayoutEditProfile);
        mainContentLayout = inflatedView.findViewById(R.id.mainContentEditProfileFragmentLayout);
        loadingImage = inflatedView.findViewById(R.id.imageViewLoadingEditProfile);
        loadingText = inflatedView.findViewById(R.id.textViewLoadingEditProfile);
        reloadButton = inflatedView.findViewById(R.id.imageButtonReloadEditProfile);
        NavigationView navigationView = getActivity().findViewById(R.id.navigationView);
        // The settings go in before loadUrl so that they hold for the very first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl("https://payportal.example/dashboard/edit-account/");
        // Enable Pull Down To Refresh
        swipeRefreshLayout.setOnRefreshListener(new EditProfileRefreshListener(this));
        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new EditProfileWebViewClient(this));
        // Pseudo-Enables Progress Bar
        webView.setWebChromeClient(new EditProfileChromeClient(this));
        // Reload button to refresh entire page
        reloadButton.setOnClickListener(new EditProfileReloadClickListener(this));
    }

}
