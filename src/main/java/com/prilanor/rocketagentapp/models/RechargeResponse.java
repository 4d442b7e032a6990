/*
 * The reply to one recharge: a status flag, the commission and a balance figure.
 */
package com.prilanor.rocketagentapp.models;

public class RechargeResponse {

    private boolean api_status;
    private double commission;
    private double balance;

    public boolean getApi_status() {
        return api_status;
    }

    public double getCommission() {
        return commission;
    }

    public double getBalance() {
        return balance;
    }
}
