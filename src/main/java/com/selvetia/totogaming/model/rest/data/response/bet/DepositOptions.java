/*
 * The has methods answer the screen's choice questions from these fields: hasUserAttachedCard
 * treats a null and an empty card list alike, and the two balance checks compare the shortfall
 * amount against TransferBalances. Limits come in two sets, deposit and transfer, with the
 * transfer maximum split by source; createErrorMinMax picks one set from its two flags.
 */
package com.selvetia.totogaming.model.rest.data.response.bet;

import android.util.Pair;

import java.util.List;

import b6.PaymentCard;

/**
 * What the user can do about a shortfall: the missing amount, whether a transfer from the casino
 * or poker balance is offered, the attached cards, and the limits of each way.
 */
public class DepositOptions {

    private double amount;
    private boolean transfer;
    private List<PaymentCard> userAttachedCards;
    private TransferBalances balances;
    private double depositMin;
    private double depositMax;
    private double transferMin;
    private double casinoTransferMax;
    private double pokerTransferMax;

    public double getAmount() {
        return amount;
    }

    public boolean hasTransfer() {
        return transfer;
    }

    public boolean hasUserAttachedCard() {
        return userAttachedCards != null && !userAttachedCards.isEmpty();
    }

    public List<PaymentCard> getUserAttachedCards() {
        return userAttachedCards;
    }

    public boolean hasEnoughCasinoBalance() {
        // Requires balances to be set; a balance equal to the amount counts as enough, so 50.0
        // against an amount of 50.0 gives true.
        return balances.getCasinoTransferBalance() >= amount;
    }

    public boolean hasEnoughPokerBalance() {
        return balances.getPokerTransferBalance() >= amount;
    }

    public TransferBalances getBalances() {
        return balances;
    }

    public double getDepositMin() {
        return depositMin;
    }

    public double getDepositMax() {
        return depositMax;
    }

    public double getTransferMin() {
        return transferMin;
    }

    public double getTransferMax(boolean withCasino) {
        return withCasino ? casinoTransferMax : pokerTransferMax;
    }

    /**
     * The (min, max) that the amount missed, for the error text.
     */
    public Pair<Integer, Integer> createErrorMinMax(boolean transferMode, boolean withCasino) {
        double min = transferMode ? transferMin : depositMin;
        double max = transferMode ? getTransferMax(withCasino) : depositMax;
        // The int cast truncates toward zero, so a limit of 9.99 shows as 9 and 1000.5 as 1000.
        return new Pair<>((int) min, (int) max);
    }
}
