/*
 * Tests the balance request screen opened from the drawer: a filled request shows the service's
 * reply, and an empty amount stops anything from being sent.
 */
package com.prilanor.rocketagentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilanor.rocketagentapp.ui.MenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BalanceRequestTest extends AppTest {

    @Test
    public void aRequestShowsTheServiceMessageForTheModeAndAmountEntered() throws Exception {
        MenuActivity menu = signIn();
        openDrawerItem(menu, R.id.nav_request_balance);
        View screen = menu.findViewById(R.id.content_frame);

        ((Spinner) screen.findViewById(R.id.spinner_payment_mode)).setSelection(2);
        type(screen, R.id.text_request_amount, "1500");
        type(screen, R.id.text_transfer_tid, "TX-778");
        screen.findViewById(R.id.button_send).performClick();
        awaitReply();

        // The AgentService server's answer repeats the amount as 1500.00, the mode chosen at
        // spinner index 2 and the agent's name.
        assertEquals("Request #1 of 1500.00 by E-Transfer recorded for Asha", latestMessage());
    }

    @Test
    public void anEmptyAmountIsRequiredAndNothingIsSent() throws Exception {
        MenuActivity menu = signIn();
        openDrawerItem(menu, R.id.nav_request_balance);
        View screen = menu.findViewById(R.id.content_frame);
        // The latest dialog before the tap; if it is still the latest afterwards, no loader opened
        // and nothing was sent.
        Dialog before = ShadowDialog.getLatestDialog();

        // There is no awaitReply here, as no request should leave.
        screen.findViewById(R.id.button_send).performClick();

        assertEquals(menu.getString(R.string.error_field_required), ((TextView) screen.findViewById(R.id.text_request_amount)).getError());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
