/*
 * Read-only holder of the two source balances; DepositOptions compares each against the missing
 * amount to decide whether that transfer can cover it.
 */
package com.selvetia.totogaming.model.rest.data.response.bet;

/**
 * The casino and poker balances that can be moved to the sport balance.
 */
public class TransferBalances {

    private double casinoTransferBalance;
    private double pokerTransferBalance;

    public double getCasinoTransferBalance() {
        return casinoTransferBalance;
    }

    public double getPokerTransferBalance() {
        return pokerTransferBalance;
    }
}
