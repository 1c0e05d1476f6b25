package com.frankappweb.ebills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeInTheGuestState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity.homeFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals("https://payportal.example/dashboard/?action=register",
                shadowOf(activity.homeFragment.webView).getLastLoadedUrl());
        assertEquals(0, activity.loginState);
        assertEquals(activity.getString(R.string.welcome_guest), activity.welcomeText.getText().toString());
        assertEquals(View.VISIBLE, activity.guestLoginView.getVisibility());
        assertEquals(View.GONE, activity.balanceText.getVisibility());
        assertFalse(activity.logoutMenuItem.isVisible());
    }
}
