/*
 * Operator lists for the three recharge sections, one each for mobile, DTH and data, each read
 * through its own getter.
 */
package com.prilanor.rocketagentapp.models;

import java.util.ArrayList;

public class OperatorResponse {

    private ArrayList<Operator> mobile;
    private ArrayList<Operator> dth;
    private ArrayList<Operator> data;

    public ArrayList<Operator> getMobile() {
        return mobile;
    }

    public ArrayList<Operator> getDth() {
        return dth;
    }

    public ArrayList<Operator> getData() {
        return data;
    }
}
