/*
 * The agent's past recharges; each Recharge turns itself into one text row.
 */
package com.prilanor.rocketagentapp.models;

import java.util.ArrayList;

public class RechargeHistoryResponse {

    private ArrayList<Recharge> recharges;

    public ArrayList<Recharge> getRecharges() {
        return recharges;
    }

    public static class Recharge {

        private String number;
        private String operator_name;
        private String rech_type;
        private double amount;
        private String time;

        @Override
        public String toString() {
            // Joins the fields with two spaces and prints the amount to two places, so 50.0
            // becomes "50.00".
            return String.format("%s  %s  %s  %.2f  %s", number, operator_name, rech_type, amount, time);
        }
    }
}
