package app.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.frankappweb.ebills.MainActivity;
import com.frankappweb.ebills.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class AboutFragment extends Fragment {

    public View rootView;
    public TextView copyrightText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // A fixed US locale keeps the four-digit year in Western digits, whatever language the
        // device uses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String date = sdf.format(calendar.getTime());

        copyrightText.setText("Copyright © " + date + " payportal.example \n All rights reserved.");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        copyrightText = rootView.findViewById(R.id.textViewCopyright);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem item;

        // loginState 0 hides only Logout, and any other value hides Login and Sign Up.
        // requireNonNull throws at once if the fragment has no host activity.
        if (((MainActivity) Objects.requireNonNull(getActivity())).loginState == 0) {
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
