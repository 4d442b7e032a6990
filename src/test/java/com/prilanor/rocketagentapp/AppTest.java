package com.prilanor.rocketagentapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilanor.rocketagentapp.ui.LoginActivity;
import com.prilanor.rocketagentapp.ui.MenuActivity;
import com.prilanor.rocketagentapp.ui.RocketLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AgentService;

/** Starts a fresh stand-in service for each test and drives the app from its sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String EMAIL = "asha@agents.example";
    protected static final String PASSWORD = "asha-pass";

    private HttpServer service;
    protected ActivityController<LoginActivity> login;
    protected Intent menuIntent;
    protected ActivityController<MenuActivity> menuController;

    @Before
    public void startService() throws Exception {
        service = AgentService.start(8989);
    }

    @After
    public void stopService() {
        service.stop(0);
    }

    /** Puts a service that answers every call with an empty body in place of the stand-in. */
    protected void replyEmpty() throws IOException {
        service.stop(0);
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", 8989), 0);
        service.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
    }

    /** Idles the main looper until no loader shows, so the service's reply has been handled. */
    protected static void awaitReply() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 500 && isLoading(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse("no reply from the service", isLoading());
    }

    private static boolean isLoading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof RocketLoader && dialog.isShowing();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String latestMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    protected LoginActivity submitSignIn(String email, String password) throws InterruptedException {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        View screen = login.get().getWindow().getDecorView();
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.sign_in_button).performClick();
        awaitReply();
        return login.get();
    }

    /** Signs in from the start and returns the MenuActivity it opens, operators loaded. */
    protected MenuActivity signIn() throws InterruptedException {
        menuIntent = shadowOf(submitSignIn(EMAIL, PASSWORD)).getNextStartedActivity();
        menuController = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup();
        awaitReply();
        return menuController.get();
    }

    /** Picks a drawer item as a tap on it would, and waits for any reply it asks for. */
    protected static void openDrawerItem(MenuActivity menu, int id) throws InterruptedException {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        awaitReply();
    }

    /** The view of the recharge tab for this section (0 mobile, 1 DTH, 2 data), once selected. */
    protected static View rechargeTab(MenuActivity menu, int section) {
        ((ViewPager) menu.findViewById(R.id.recharge_pager)).setCurrentItem(section);
        shadowOf(getMainLooper()).idle();
        Fragment recharge = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : recharge.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("section_number") == section) {
                return page.getView();
            }
        }
        throw new AssertionError("no page for section " + section);
    }
}
