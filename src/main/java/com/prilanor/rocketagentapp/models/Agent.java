/*
 * Holds the signed-in agent's record. Gson fills and writes its fields by name when Util stores or
 * reads a LoginResponse. Only balance has a setter.
 */
package com.prilanor.rocketagentapp.models;

public class Agent {

    private int agent_id;
    private String key;
    private String agent_first_name;
    private String email;
    private double balance;

    public int getAgent_id() {
        return agent_id;
    }

    public String getKey() {
        return key;
    }

    public String getAgent_first_name() {
        return agent_first_name;
    }

    public String getEmail() {
        return email;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
