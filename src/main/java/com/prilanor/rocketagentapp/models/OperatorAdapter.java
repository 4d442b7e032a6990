package com.prilanor.rocketagentapp.models;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over the operator names of one recharge section.
 */
public class OperatorAdapter extends ArrayAdapter<String> {

    public OperatorAdapter(Context context, String[] operatorNames) {
        super(context, android.R.layout.simple_spinner_item, operatorNames);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
