/*
 * Collects a balance request and shows the service's answer. The send button requires an amount,
 * then builds form pairs from the payment mode and each text field, shows a RocketLoader and calls
 * Utility.requestBalance with this fragment as callback. handleMessage picks out the
 * kBalanceRequest reply, closes the loader and shows either the RocketResponse text or a generic
 * failure string. pd is the state the two halves share.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the service for more balance: a payment mode and the request's fields, sent as a form.
 */
public class BalanceRequestFragment extends Fragment implements Handler.Callback {

    // Each field and the key it is sent under, at the same index.
    private static final int[] FIELDS = {R.id.text_request_amount, R.id.text_request_date, R.id.text_deposit_location,
            R.id.text_transfer_tid, R.id.text_receiving_bank_name, R.id.text_dd_cheque_no, R.id.text_dd_cheque_date,
            R.id.text_dd_bank_name, R.id.text_remark};
    /**
     * Must match FIELDS in length and order, because the loop reads KEYS[i] for each FIELDS[i]; if
     * the two differ, a field is sent under the wrong key or the index runs past the end.
     */
    private static final String[] KEYS = {Constants.KEY_REQUEST_AMOUNT, Constants.KEY_REQUEST_DATE, Constants.KEY_DEPOSIT_LOCATION,
            Constants.KEY_TRANSFER_TID, Constants.KEY_RECEIVING_BANK_NAME, Constants.KEY_DD_CHEQUE_NO, Constants.KEY_DD_CHEQUE_DATE,
            Constants.KEY_DD_BANK_NAME, Constants.KEY_REMARK};

    private RocketLoader pd = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_balance_request, container, false);

        final Spinner mode = (Spinner) vg.findViewById(R.id.spinner_payment_mode);
        mode.setAdapter(new ArrayAdapter<>(container.getContext(), android.R.layout.simple_spinner_item, Constants.ARRAY_PAYMENT_REQUEST_MODE));

        vg.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText amount = (EditText) vg.findViewById(R.id.text_request_amount);
                // Only the amount is checked; every other field is sent as typed, empty text
                // included.
                if (amount.getText().toString().equals("")) {
                    amount.setError(getString(R.string.error_field_required));
                    return;
                }

                ArrayList<BasicNameValuePair> nvp = new ArrayList<>();
                // The mode goes first, then the nine fields in FIELDS order, so each request
                // carries ten pairs.
                nvp.add(new BasicNameValuePair(Constants.KEY_PAYMENT_MODE, (String) mode.getSelectedItem()));
                for (int i = 0; i < FIELDS.length; i++) {
                    nvp.add(new BasicNameValuePair(KEYS[i], ((EditText) vg.findViewById(FIELDS[i])).getText().toString()));
                }

                // Shown before the call starts, so it is up before any reply can reach
                // handleMessage.
                pd = RocketLoader.show(getContext());
                Utility.requestBalance(getContext().getApplicationContext(), BalanceRequestFragment.this, nvp);
            }
        });
        return vg;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 holds the request code; other codes pass through untouched but are still reported
        // as handled.
        if (Constants.kBalanceRequest == msg.arg1) {
            if (pd != null) {
                // Cancelled and cleared before the activity check, so the loader closes even when
                // the rest of the reply is dropped.
                pd.cancel();
                pd = null;
            }
            // A reply that comes after the fragment has left its activity is dropped.
            if (getActivity() == null)
                return true;

            // DataPuller delivers the reply on the main thread.
            new AlertDialog.Builder(getContext())
                    .setMessage(msg.obj instanceof RocketResponse ? ((RocketResponse) msg.obj).getMessage() : getString(R.string.request_failed))
                    .create()
                    .show();
        }
        return true;
    }
}
