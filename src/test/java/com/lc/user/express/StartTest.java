/*
 * Drives MainActivity through two tab clicks and checks what is visible after each. The My tab
 * should show the login view and hide the cart count, and the ordering tab should bring the count
 * back. settle() is called after setup and after each click, before anything is asserted.
 */
package com.lc.user.express;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void mainScreenSwitchesTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tab_my).performClick();
        settle();
        assertTrue(main.findViewById(R.id.tv_login).isShown());
        assertFalse(main.findViewById(R.id.tv_car_count).isShown());
        main.findViewById(R.id.tab_ordering).performClick();
        settle();
        assertTrue(main.findViewById(R.id.tv_car_count).isShown());
    }
}
