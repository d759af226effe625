/*
 * Holds the user's sport, casino and poker balances as doubles, read through getters only.
 */
package com.selvetia.totogaming.model.rest.data.response.account.balance;

/**
 * The signed-in user's balances, as the platform sends them.
 */
public class UserBalanceDetails {

    private double sportBalance;
    private double casinoBalance;
    private double pokerBalance;

    public double getSportBalance() {
        return sportBalance;
    }

    public double getCasinoBalance() {
        return casinoBalance;
    }

    public double getPokerBalance() {
        return pokerBalance;
    }
}
