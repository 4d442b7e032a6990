/*
 * The sign-in reply; LoginActivity counts it as failed when agent is null.
 */
package com.prilanor.rocketagentapp.models;

public class LoginResponse {

    private Agent agent;

    public Agent getAgent() {
        return agent;
    }
}
