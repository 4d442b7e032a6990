/*
 * Tests the recharge tabs against the AgentService server started for each test. It covers a
 * successful recharge and its effect on the balance, the number hint for each section, local
 * checks that stop a request, a refused reply and an empty one, replies that arrive after the
 * screen is rebuilt, and the history that results. As the expected balances show, the signed-in
 * agent starts with 5000.
 */
package com.prilanor.rocketagentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.ui.MenuActivity;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppTest {

    /**
     * Fills one tab, picks the operator at spinner index 1, taps recharge and waits for any reply;
     * the tab is returned so callers can read field errors.
     */
    private static View recharge(MenuActivity menu, int section, String number, String amount) throws InterruptedException {
        View tab = rechargeTab(menu, section);
        type(tab, R.id.text_recharge_number, number);
        type(tab, R.id.text_recharge_amount, amount);
        ((Spinner) tab.findViewById(R.id.spinner_operator)).setSelection(1);
        tab.findViewById(R.id.button_recharge).performClick();
        awaitReply();
        return tab;
    }

    @Test
    public void aRechargeShowsTheCommissionAndTheBalanceFallsByTheAmount() throws Exception {
        MenuActivity menu = signIn();

        recharge(menu, 1, "300012345", "250");

        // 5.0 is the commission the service reports; the toolbar's first item and the stored login
        // both show 5000 - 250 = 4750.
        assertEquals(menu.getString(R.string.recharge_success, 5.0), latestMessage());
        assertEquals("Bal: 4750.00", ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle().toString());
        LoginResponse stored = Util.getInstance(menu).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, new TypeToken<LoginResponse>() {
        });
        assertEquals(4750, stored.getAgent().getBalance(), 0.001);
    }

    @Test
    public void dthAsksForACustomerNumberAndTheOthersForAMobileNumber() throws Exception {
        MenuActivity menu = signIn();
        String[] hints = {menu.getString(R.string.prompt_mobile_number), menu.getString(R.string.prompt_customer_number),
                menu.getString(R.string.prompt_mobile_number)};
        // Section 1, DTH, asks for a customer number; sections 0 and 2 ask for a mobile number.
        for (int section = 0; section < 3; section++) {
            TextInputLayout number = (TextInputLayout) rechargeTab(menu, section).findViewById(R.id.textInputNumber);
            assertEquals(hints[section], number.getHint().toString());
        }
    }

    @Test
    public void missingFieldsAndAnAmountAboveTheBalanceAreRefusedUnsent() throws Exception {
        MenuActivity menu = signIn();
        Dialog before = ShadowDialog.getLatestDialog();
        // Each case gives the number, the amount, the field that must carry the error and the
        // error text; 5001 is one above the 5000 balance.
        String[][] cases = {{"", "10", "number", menu.getString(R.string.error_field_required)},
                {"9876543210", "", "amount", menu.getString(R.string.error_field_required)},
                {"9876543210", "5001", "amount", menu.getString(R.string.error_insuff_balance)}};
        for (String[] c : cases) {
            View tab = recharge(menu, 0, c[0], c[1]);
            int field = c[2].equals("number") ? R.id.text_recharge_number : R.id.text_recharge_amount;
            assertEquals(c[3], ((TextView) tab.findViewById(field)).getError());
            // An unchanged latest dialog means no loader opened, so nothing was sent and
            // awaitReply returned at once.
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void aRefusedRechargeShowsFailureAndKeepsTheBalance() throws Exception {
        MenuActivity menu = signIn();
        SharedPreferences prefs = menu.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String login = prefs.getString(Constants.PREFS_LOGIN_RESPONSE, null);
        // Edits the stored login text in place with commit, which writes at once; the recharge
        // that follows is then refused.
        prefs.edit().putString(Constants.PREFS_LOGIN_RESPONSE, login.replace("4f9c2e71", "stolen")).commit();

        recharge(menu, 0, "9876543210", "100");

        assertEquals(menu.getString(R.string.recharge_failed), latestMessage());
        // A refused recharge leaves the toolbar at the starting 5000.00.
        assertEquals("Bal: 5000.00", ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void anEmptyReplyShowsFailure() throws Exception {
        MenuActivity menu = signIn();
        // From here every call gets an empty 200 reply, which the tab reports as a failed
        // recharge.
        replyEmpty();

        recharge(menu, 0, "9876543210", "100");

        assertEquals(menu.getString(R.string.recharge_failed), latestMessage());
    }

    @Test
    public void repliesThatComeAfterTheScreenIsRebuiltAreDropped() throws Exception {
        MenuActivity menu = signIn();
        View tab = rechargeTab(menu, 0);
        type(tab, R.id.text_recharge_number, "9876543210");
        type(tab, R.id.text_recharge_amount, "100");
        tab.findViewById(R.id.button_recharge).performClick();
        // recreate runs while the recharge reply may still be on its way, so the reply reaches a
        // fragment that is no longer in an activity.
        rebuild();

        ((NavigationView) menuController.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        rebuild();

        // After each recreate the screen comes from menuController, since the earlier MenuActivity
        // is gone.
        openDrawerItem(menuController.get(), R.id.nav_request_balance);
        View screen = menuController.get().findViewById(R.id.content_frame);
        type(screen, R.id.text_request_amount, "1500");
        screen.findViewById(R.id.button_send).performClick();
        rebuild();

        // Getting here with the menu still open means no late reply crashed or closed it.
        assertEquals(false, menuController.get().isFinishing());
    }

    /** Rebuilds the menu screen, as turning the device does, while a reply may be on its way. */
    private void rebuild() throws InterruptedException {
        // recreate tears the activity and its fragments down and builds new ones.
        menuController.recreate();
        awaitReply();
    }

    @Test
    public void historyListsTheRechargesNewestFirst() throws Exception {
        MenuActivity menu = signIn();
        // Two recharges in sections 0 and 2; history must show the later one first.
        recharge(menu, 0, "9876543210", "100");
        recharge(menu, 2, "9123456780", "50");

        openDrawerItem(menu, R.id.nav_history);

        ListView list = (ListView) menu.findViewById(R.id.list_history);
        assertEquals(2, list.getCount());
        // Rows follow Recharge.toString: number, operator name, type, amount to two places, then a
        // time matched as any text.
        assertEquals(true, list.getItemAtPosition(0).toString().matches("9123456780  Kite Data  data  50\\.00  .+"));
        assertEquals(true, list.getItemAtPosition(1).toString().matches("9876543210  Kite Mobile  mobile  100\\.00  .+"));
    }
}
