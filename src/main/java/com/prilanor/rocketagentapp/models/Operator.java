/*
 * One operator of a recharge section, given as a numeric code and a name.
 */
package com.prilanor.rocketagentapp.models;

public class Operator {

    private int operator_code;
    private String operator_name;

    public int getOperator_code() {
        return operator_code;
    }

    public String getOperator_name() {
        return operator_name;
    }
}
