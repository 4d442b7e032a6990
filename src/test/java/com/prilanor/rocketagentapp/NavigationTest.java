/*
 * Checks which fragment fills the content frame, and whether the floating button shows, as the
 * agent moves between screens by drawer, button, back key and toolbar action. It then checks how
 * MenuActivity and LoginActivity close after back or sign-out.
 */
package com.prilanor.rocketagentapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.ui.BalanceRequestFragment;
import com.prilanor.rocketagentapp.ui.HistoryFragment;
import com.prilanor.rocketagentapp.ui.MenuActivity;
import com.prilanor.rocketagentapp.ui.RechargeFragment;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;

import org.junit.Test;

public class NavigationTest extends AppTest {

    /**
     * Idles the main looper first so that pending fragment transactions have run before the frame
     * is inspected.
     */
    private static void assertShows(MenuActivity menu, Class<?> screen, int fabVisibility) {
        shadowOf(getMainLooper()).idle();
        assertEquals(screen, menu.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(fabVisibility, menu.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void drawerItemsFabBackAndBalanceActionSwitchTheScreen() throws Exception {
        MenuActivity menu = signIn();
        // Recharge is the first screen and hides the button; the other screens show it, and
        // tapping it returns to recharge.
        assertShows(menu, RechargeFragment.class, View.GONE);

        openDrawerItem(menu, R.id.nav_history);
        assertShows(menu, HistoryFragment.class, View.VISIBLE);
        assertEquals(menu.getString(R.string.nav_history), menu.getSupportActionBar().getTitle());
        menu.findViewById(R.id.fab).performClick();
        assertShows(menu, RechargeFragment.class, View.GONE);

        openDrawerItem(menu, R.id.nav_request_balance);
        assertShows(menu, BalanceRequestFragment.class, View.VISIBLE);
        menu.onBackPressed();
        assertShows(menu, RechargeFragment.class, View.GONE);

        Toolbar toolbar = (Toolbar) menu.findViewById(R.id.toolbar);
        // The balance action toggles: from recharge it opens the balance request, and from there
        // it goes back to recharge.
        toolbar.getMenu().performIdentifierAction(R.id.action_balance, 0);
        assertShows(menu, BalanceRequestFragment.class, View.VISIBLE);
        toolbar.getMenu().performIdentifierAction(R.id.action_balance, 0);
        assertShows(menu, RechargeFragment.class, View.GONE);

        // Back from recharge leaves MenuActivity, and the sign-in screen under it too.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // The result is handed to LoginActivity by hand, and its onActivityResult finds the login
        // still stored.
        shadowOf(login.get()).receiveResult(menuIntent, Activity.RESULT_CANCELED, null);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void signOutForgetsTheAgentAndReturnsToSignIn() throws Exception {
        MenuActivity menu = signIn();

        // Sign-out sits in the drawer menu and is picked the same way as the screen items.
        openDrawerItem(menu, R.id.action_sign_out);

        assertTrue(menu.isFinishing());
        Util util = Util.getInstance(menu.getApplicationContext());
        assertNull(util.pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, new com.google.gson.reflect.TypeToken<LoginResponse>() {
        }));
        // The operator entry is read as Object, since only its absence is checked.
        assertNull(util.pickGsonObject(Constants.PREFS_OPERATOR_RESPONSE, new com.google.gson.reflect.TypeToken<Object>() {
        }));
        shadowOf(login.get()).receiveResult(menuIntent, Activity.RESULT_CANCELED, null);
        // With the stored login gone, LoginActivity stays open for a new sign-in.
        assertFalse(login.get().isFinishing());
    }
}
