/*
 * Runs the agent's main screen: a navigation drawer, a toolbar with a balance item, and a content
 * frame whose fragment showNavItem swaps for the recharge, history and balance-request items.
 * onCreate reads the saved login response for the drawer header and balance, wires the toolbar,
 * button and drawer, then opens the recharge screen. Whenever the activity starts with recharge
 * checked, it shows a RocketLoader and asks Utility.getOperators for operators with itself as
 * callback. handleMessage then closes the loader, saves msg.obj as text under the operator prefs
 * key and reopens menu item 0, so a RechargeFragment created afterwards reads the saved list.
 */
package com.prilanor.rocketagentapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Handler.Callback {

    /**
     * Assigned in onCreate just before the first showNavItem call; every fragment swap goes
     * through it, so it must be set before any item is shown.
     */
    private FragmentManager mFragmentManager;
    private FloatingActionButton fab;
    private NavigationView navigationView;
    /**
     * Login response read once in onCreate; stays null when the stored value is missing or cannot
     * be parsed.
     */
    private LoginResponse resp = null;
    private Util util = null;
    /**
     * Loader shown while operators load; it is cancelled and cleared before a new one is shown and
     * when the reply arrives, so this activity keeps at most one open.
     */
    private RocketLoader pd = null;
    /**
     * Kept so displayBalance can reach the toolbar's menu after onCreate.
     */
    private Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing or unreadable stored login response leaves resp null. The drawer header then
        // stays empty and onCreateOptionsMenu shows a balance of 0.
        util = Util.getInstance(getApplicationContext());
        try {
            resp = util.pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, new TypeToken<LoginResponse>() {
            });
        } catch (Exception e) {

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button always leads back to recharge, and showNavItem hides it while
        // recharge is the current screen.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header at index 0 holds the agent name and email views; with no login response both
        // stay as laid out.
        if (resp != null) {
            ((TextView) navigationView.getHeaderView(0).findViewById(R.id.text_agent_name))
                    .setText(String.valueOf(resp.getAgent().getAgent_first_name()));

            ((TextView) navigationView.getHeaderView(0).findViewById(R.id.text_agent_email))
                    .setText(resp.getAgent().getEmail());
        }

        mFragmentManager = getSupportFragmentManager();
        // Recharge is the starting screen; this call needs mFragmentManager from the line above.
        showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!navigationView.getMenu().findItem(R.id.nav_recharge).isChecked()) {
            showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Operators are refreshed only when recharge is the checked item, so coming back to the
        // app on History skips the request.
        if (navigationView.getMenu().findItem(R.id.nav_recharge).isChecked()) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            pd = RocketLoader.show(this);
            Utility.getOperators(getApplicationContext(), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Without a login response the toolbar shows a balance of 0.
        double balance = 0;
        if (resp != null)
            balance = resp.getAgent().getBalance();
        displayBalance(balance);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_balance:
                // The balance action toggles: it opens the balance-request screen, or returns to
                // recharge if that screen is already checked.
                if (!navigationView.getMenu().findItem(R.id.nav_request_balance).isChecked())
                    this.showNavItem(navigationView.getMenu().findItem(R.id.nav_request_balance));
                else
                    this.showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
                break;
        }

        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {

        boolean handled;

        // Sign-out logs out and closes the activity instead of swapping a fragment.
        if (item.getItemId() == R.id.action_sign_out) {
            Utility.logout(getApplicationContext());
            finish();
            handled = true;
        } else {
            handled = showNavItem(item);
        }

        return handled;
    }

    private void showFloatingAction(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is set before the fade so a shown button is visible while it fades in; the
        // end listener applies the same final state once the animation is done.
        fab.setVisibility(show ? View.VISIBLE : View.GONE);
        fab.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private boolean showNavItem(MenuItem item) {

        // Ids other than these three leave the content unchanged but still get checked and titled,
        // and the drawer still closes.
        if (item.getItemId() == R.id.nav_recharge) {
            mFragmentManager.beginTransaction().replace(R.id.content_frame, new RechargeFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_history) {
            mFragmentManager.beginTransaction().replace(R.id.content_frame, new HistoryFragment()).commit();
            showFloatingAction(true);
        } else if (item.getItemId() == R.id.nav_request_balance) {
            mFragmentManager.beginTransaction().replace(R.id.content_frame, new BalanceRequestFragment()).commit();
            showFloatingAction(true);
        }

        // This checked state is what onBackPressed, onStart and onOptionsItemSelected read to know
        // the current screen.
        item.setChecked(true);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(item.getTitle());
        }

        // Close the navigation drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * The index is a position in the drawer menu, so 0 is its first item, whatever that item is.
     */
    public void showNavItem(int index) {
        showNavItem(navigationView.getMenu().getItem(index));
    }

    @Override
    public boolean handleMessage(final Message msg) {

        // The loader is closed as soon as any reply arrives, before the reply is used.
        if (pd != null) {
            pd.cancel();
            pd = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread puts the prefs write and the fragment swap on the UI thread,
                // whichever thread delivers the message; msg.obj is saved through toString.
                Util.getInstance(getApplicationContext()).setString(Constants.PREFS_OPERATOR_RESPONSE, msg.obj.toString());
                showNavItem(0);
            }
        });

        return true;
    }

    public void displayBalance(double balance) {
        try {
            // Formats the first toolbar menu item's title with the action_balance string, for
            // example with 250.5; if the menu has no items yet, the exception is swallowed and no
            // balance shows.
            toolbar.getMenu().getItem(0).setTitle(String.format(getString(R.string.action_balance), balance));
        } catch (Exception e) {

        }
    }

}
