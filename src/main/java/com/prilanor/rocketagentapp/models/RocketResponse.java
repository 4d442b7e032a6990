/*
 * A reply carrying only a message; BalanceRequestFragment shows it in a dialog.
 */
package com.prilanor.rocketagentapp.models;

public class RocketResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
