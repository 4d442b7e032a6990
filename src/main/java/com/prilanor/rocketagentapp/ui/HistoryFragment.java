/*
 * Loads the agent's recharge history as soon as the view is built and fills the list from the
 * reply. onCreateView shows a loader and calls Utility.getRecharges with no form pairs.
 * handleMessage, matched on kRechargeHistory, closes the loader and either sets an adapter over
 * the recharges or shows a failure dialog.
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
import android.widget.ListView;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.RechargeHistoryResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the agent's recharges, as the service returns them, one text row each.
 */
public class HistoryFragment extends Fragment implements Handler.Callback {

    private RocketLoader pd = null;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so the same view is stored and returned.
        list = (ListView) inflater.inflate(R.layout.fragment_history, container, false);

        pd = RocketLoader.show(getContext());
        // Each creation of the view sends its own request, for example after the screen is
        // rebuilt.
        Utility.getRecharges(getContext().getApplicationContext(), this, new ArrayList<BasicNameValuePair>());
        return list;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (Constants.kRechargeHistory == msg.arg1) {
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            // A reply that comes after the fragment has left its activity is dropped.
            if (getActivity() == null)
                return true;

            // DataPuller delivers the reply on the main thread.
            if (msg.obj instanceof RechargeHistoryResponse) {
                // Each row is a Recharge's toString, in the order the service sent them.
                list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                        ((RechargeHistoryResponse) msg.obj).getRecharges()));
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.history_failed)
                        .create()
                        .show();
            }
        }
        return true;
    }
}
