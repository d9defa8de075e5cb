/*
 * Checks where the start screen leads: its sign-in button opens the login tabs, and a stored
 * customer id makes it go straight to the home screen without a tap.
 */
package com.galsania.vmart.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.galsania.vmart.R;

import org.junit.Test;

public class StartMenuTest extends ShopHarness {

    @Test
    public void signInOpensLoginAndStoredCustomerSkipsToHome() throws Exception {
        StartMenu_Activity start = launch(StartMenu_Activity.class);
        click(start, R.id.bSign);
        assertEquals(Login_Tab_Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Stores an id before relaunching, which triggers the skip.
        signIn("1002");
        start = launch(StartMenu_Activity.class);
        assertEquals(Home_Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
