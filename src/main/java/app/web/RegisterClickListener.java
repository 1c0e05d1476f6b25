/*
 * Opens the home fragment on the dashboard's registration action. It prepares navigation, stores
 * the register address on the home fragment and shows that fragment, then loads the address
 * directly when the fragment is already attached.
 */
package app.web;

import android.view.View;

import com.frankappweb.ebills.MainActivity;

public class RegisterClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public RegisterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.prepareNavigation();
        // Stored before showing, so the fragment holds the register target whether or not the
        // direct load below runs.
        activity.homeFragment.registerUrl = "https://payportal.example/dashboard/?action=register";
        activity.showHomeFragment();
        // Loads directly only when isAdded() is true; otherwise registerUrl decides what appears.
        if (activity.homeFragment.isAdded()) {
            activity.homeFragment.webView.loadUrl("https://payportal.example/dashboard/?action=register");
        }

    }

}
