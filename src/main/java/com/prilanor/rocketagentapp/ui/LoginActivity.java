/*
 * Signs the agent in. Once email and password are both filled, it shows a loader and passes them
 * to Utility.login with this activity as callback. handleMessage takes a LoginResponse with an
 * agent as success, stores it in preferences under PREFS_LOGIN_RESPONSE and starts MenuActivity
 * for a result; anything else shows an Error's message or a generic one. onActivityResult reads
 * that stored entry back to decide whether to close.
 */
package com.prilanor.rocketagentapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.Error;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * The app's start: signs the agent in and opens MenuActivity. Sign-out in MenuActivity comes back
 * here; back from MenuActivity, with the agent still signed in, leaves the app.
 */
public class LoginActivity extends AppCompatActivity implements Handler.Callback {

    private EditText email;
    private EditText password;
    private RocketLoader pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked first, so when both are empty only email is marked.
                if (email.getText().toString().equals("")) {
                    email.setError(getString(R.string.error_field_required));
                } else if (password.getText().toString().equals("")) {
                    password.setError(getString(R.string.error_field_required));
                } else {
                    // The loader is kept in pd so handleMessage can close it on whatever reply
                    // comes.
                    pd = RocketLoader.show(LoginActivity.this);
                    Utility.login(getApplicationContext(), LoginActivity.this, email.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is taken as the login reply; arg1 is not checked here.
        if (pd != null) {
            pd.cancel();
            pd = null;
        }

        // A LoginResponse without an agent fails in the same way as an Error, a null or any other
        // object.
        if (msg.obj instanceof LoginResponse && ((LoginResponse) msg.obj).getAgent() != null) {
            Util.getInstance(getApplicationContext()).putGsonObject(Constants.PREFS_LOGIN_RESPONSE, (LoginResponse) msg.obj, new TypeToken<LoginResponse>() {
            });
            // Started for a result under kLogin so that onActivityResult runs when MenuActivity
            // closes.
            startActivityForResult(new Intent(this, MenuActivity.class), Constants.kLogin);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(msg.obj instanceof Error ? ((Error) msg.obj).getErrorMessage() : Constants.MSG_UNKNOWN_ERROR)
                    .create()
                    .show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not used; only the stored login decides.
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-out removes the stored login and stays here; back from MenuActivity keeps it and leaves.
        if (Util.getInstance(getApplicationContext()).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, new TypeToken<LoginResponse>() {
        }) != null) {
            finish();
        }
    }
}
