/*
 * Shows three tabbed recharge forms (mobile, DTH, data) in a ViewPager. SectionsPagerAdapter reads
 * the saved operator response once when it is built and makes one PlaceholderFragment per tab,
 * passing operator names and codes as parallel arrays in its arguments. Each form checks the
 * number, the amount and the saved balance, builds a JSON request and calls Utility.recharge with
 * itself as callback while a RocketLoader shows. Its handleMessage closes the loader, shows the
 * result in a dialog, pushes the new balance to the hosting MenuActivity and to prefs, and clears
 * the fields.
 */
package com.prilanor.rocketagentapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.models.Operator;
import com.prilanor.rocketagentapp.models.OperatorAdapter;
import com.prilanor.rocketagentapp.models.OperatorResponse;
import com.prilanor.rocketagentapp.models.RechargeResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Tab count; getItem and getPageTitle only know positions 0 to 2, so a larger count adds tabs
     * with empty operator lists and null titles.
     */
    public static int int_items = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recharge, null);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) rootView.findViewById(R.id.recharge_pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.recharge_tabs);
        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Stays null when the saved operator response is missing or cannot be parsed.
         */
        private OperatorResponse operatorResponse = null;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            try {
                // Built from onCreateView, when the fragment is attached and getContext returns a
                // context.
                operatorResponse = Util.getInstance(
                        getContext().getApplicationContext()).pickGsonObject(Constants.PREFS_OPERATOR_RESPONSE, new TypeToken<OperatorResponse>() {
                });

            } catch (Exception e) {

            }
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            Fragment frag;
            // The catch also covers a null operatorResponse, so each tab then gets an empty list
            // and an empty spinner.
            try {
                switch (position) {
                    case 0:
                        // The page position doubles as the section number the form later uses to
                        // pick its hint and rech_type.
                        frag = PlaceholderFragment.newInstance(position, operatorResponse.getMobile());
                        break;
                    case 1:
                        frag = PlaceholderFragment.newInstance(position, operatorResponse.getDth());
                        break;
                    case 2:
                        frag = PlaceholderFragment.newInstance(position, operatorResponse.getData());
                        break;
                    default:
                        frag = PlaceholderFragment.newInstance(position, new ArrayList<Operator>());
                }
            } catch (Exception e) {
                frag = PlaceholderFragment.newInstance(position, new ArrayList<Operator>());
            }

            return frag;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_section_mobile);
                case 1:
                    return getString(R.string.tab_section_dth);
                case 2:
                    return getString(R.string.tab_section_data);
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }
    }

    /**
     * A fragment holding the recharge form for one section.
     */
    public static class PlaceholderFragment extends Fragment implements Handler.Callback {

        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Both keys hold parallel arrays: the name and the code at the same index belong to one
         * operator.
         */
        private static final String ARG_OPERATORS_CODE = "operators_code";
        private static final String ARG_OPERATORS_NAME = "operators_name";
        /**
         * Loader for this form's recharge request; replaced before each new request and closed
         * when the reply comes.
         */
        private RocketLoader pd = null;

        public static PlaceholderFragment newInstance(int sectionNumber, ArrayList<Operator> data) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            // For operators (A, 1) and (B, 7) this builds names [A, B] and codes [1, 7], so
            // picking B in the spinner sends code 7.
            String[] operatorName = new String[data.size()];
            int[] operatorCode = new int[data.size()];

            for (int i = 0; i < data.size(); i++) {
                operatorName[i] = data.get(i).getOperator_name();
                operatorCode[i] = data.get(i).getOperator_code();
            }

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putStringArray(ARG_OPERATORS_NAME, operatorName);
            args.putIntArray(ARG_OPERATORS_CODE, operatorCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Section 0 is mobile, 1 is DTH, 2 is data.
            final int section = getArguments().getInt(ARG_SECTION_NUMBER);

            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_section, container, false);

            final EditText number = (EditText) vg.findViewById(R.id.text_recharge_number);
            final EditText amount = (EditText) vg.findViewById(R.id.text_recharge_amount);
            final Spinner spinner = (Spinner) vg.findViewById(R.id.spinner_operator);

            // DTH asks for a customer number, the other sections for a mobile number.
            if (1 == section)
                ((TextInputLayout) vg.findViewById(R.id.textInputNumber)).setHint(getString(R.string.prompt_customer_number));
            else
                ((TextInputLayout) vg.findViewById(R.id.textInputNumber)).setHint(getString(R.string.prompt_mobile_number));

            // The spinner lists names in array order, so its position indexes the code array.
            spinner.setAdapter(new OperatorAdapter(container.getContext(), getArguments().getStringArray(ARG_OPERATORS_NAME)));

            vg.findViewById(R.id.button_recharge).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before checking the form.
                    imm.hideSoftInputFromWindow(amount.getWindowToken(), 0);

                    int operator_code;
                    try {
                        String recharge_number = number.getText().toString();
                        String recharge_amount = amount.getText().toString();
                        // With no operators the spinner's selected position is -1, so this throws
                        // and the catch below ends the click with no message.
                        operator_code = getArguments().getIntArray(ARG_OPERATORS_CODE)[spinner.getSelectedItemPosition()];

                        LoginResponse resp = Util.getInstance(getContext().getApplicationContext()).pickGsonObject(Constants.PREFS_LOGIN_RESPONSE, new TypeToken<LoginResponse>() {
                        });

                        boolean error = false;

                        // Checks stop at the first failure: number, then amount, then balance; an
                        // amount of 500 against a saved balance of 300 marks the amount as
                        // insufficient.
                        if (recharge_number == null || recharge_number.equals("")) {
                            number.setError(getString(R.string.error_field_required));
                            error = true;
                        } else if (recharge_amount == null || recharge_amount.equals("")) {
                            amount.setError(getString(R.string.error_field_required));
                            error = true;
                        } else if (Integer.valueOf(recharge_amount) > (resp.getAgent().getBalance())) {
                            amount.setError(getString(R.string.error_insuff_balance));
                            error = true;
                        }

                        if (error) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    JSONObject requestObj;
                    try {
                        requestObj = new JSONObject();
                        // The number and amount are sent as typed strings, and the operator code
                        // as an int.
                        requestObj.put("number", number.getText().toString());
                        requestObj.put("amount", amount.getText().toString());
                        requestObj.put("operator_code", operator_code);
                        // Section 0 maps to mobile, 1 to dth, and any other value to data.
                        requestObj.put("rech_type", section == 0 ? "mobile" : 1 == section ? "dth" : "data");
                    } catch (JSONException e) {
                        return;
                    }

                    // Any earlier loader from this form is closed so only one stays open.
                    if (pd != null) {
                        pd.cancel();
                        pd = null;
                    }
                    pd = RocketLoader.show(getContext());
                    // The fragment itself is the callback, so the reply comes back to
                    // handleMessage below.
                    Utility.recharge(getContext().getApplicationContext(), PlaceholderFragment.this, requestObj);
                }
            });

            return vg;
        }

        @Override
        public boolean handleMessage(final Message msg) {
            // Only messages with arg1 kRecharge are acted on. Other messages are consumed without
            // effect.
            if (Constants.kRecharge == msg.arg1) {

                if (pd != null) {
                    pd.cancel();
                    pd = null;
                }
                // A reply that comes after the fragment has left its activity is dropped.
                if (getActivity() == null)
                    return true;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure text stays unless the reply is a RechargeResponse whose
                        // api_status is true, which adds its commission to the success text.
                        String message = getString(R.string.recharge_failed);
                        if (msg.obj instanceof RechargeResponse) {
                            if (((RechargeResponse) msg.obj).getApi_status())
                                message = String.format(getString(R.string.recharge_success), ((RechargeResponse) msg.obj).getCommission());

                            ((MenuActivity) getActivity()).displayBalance(((RechargeResponse) msg.obj).getBalance());
                            Utility.updateAgentBalanceInPrefs(getContext().getApplicationContext(), ((RechargeResponse) msg.obj).getBalance());
                        }

                        new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .create()
                                .show();
                        // If the form's view is gone by now, getView is null and the exception is
                        // swallowed, leaving only the dialog.
                        try {
                            ((EditText) getView().findViewById(R.id.text_recharge_number)).setText("");
                            ((EditText) getView().findViewById(R.id.text_recharge_amount)).setText("");
                        } catch (Exception e) {

                        }
                    }
                });
            }

            // Every message is reported as handled.
            return true;
        }
    }
}
