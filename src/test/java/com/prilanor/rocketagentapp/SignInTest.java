/*
 * Checks under Robolectric that signIn() fills the menu screen's navigation header, toolbar
 * balance item and three recharge tabs' operator spinners with the expected values. It also checks
 * that a wrong password, an empty email field or an empty reply each show the matching message and
 * start no activity from LoginActivity.
 */
package com.prilanor.rocketagentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilanor.rocketagentapp.ui.LoginActivity;
import com.prilanor.rocketagentapp.ui.MenuActivity;
import com.prilanor.rocketagentapp.utils.Constants;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void signInShowsTheAgentAndTheOperatorsOfEachTab() throws Exception {
        MenuActivity menu = signIn();

        View header = ((android.support.design.widget.NavigationView) menu.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha", text(header, R.id.text_agent_name));
        assertEquals(EMAIL, text(header, R.id.text_agent_email));
        // The first toolbar menu item has the balance as its title, with two decimals; 5000 is the
        // balance AgentService seeds for Asha.
        assertEquals("Bal: 5000.00", ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle().toString());

        // Row n holds the two operator names expected in tab section n, in spinner order; they
        // match AgentService's mobile, dth and data operators in the order it adds them.
        String[][] operators = {{"Nova Mobile", "Kite Mobile"}, {"Star Dish", "Sky Dish"}, {"Nova Data", "Kite Data"}};
        for (int section = 0; section < 3; section++) {
            Spinner spinner = (Spinner) rechargeTab(menu, section).findViewById(R.id.spinner_operator);
            // Checking the count first makes sure no third operator slipped in.
            assertEquals(2, spinner.getCount());
            assertEquals(operators[section][0], spinner.getItemAtPosition(0));
            assertEquals(operators[section][1], spinner.getItemAtPosition(1));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServiceMessage() throws Exception {
        LoginActivity activity = submitSignIn(EMAIL, "wrong");

        assertEquals("Wrong email or password", latestMessage());
        // A null next activity means the failed sign-in stayed on LoginActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRequired() throws Exception {
        LoginActivity activity = submitSignIn("", PASSWORD);

        assertEquals(activity.getString(R.string.error_field_required), ((TextView) activity.findViewById(R.id.email)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyReplyShowsTheUnknownError() throws Exception {
        replyEmpty();

        LoginActivity activity = submitSignIn(EMAIL, PASSWORD);

        assertEquals(Constants.MSG_UNKNOWN_ERROR, latestMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
