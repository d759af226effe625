package com.selvetia.totogaming.model.rest.data.response.account.balance;

/**
 * The signed-in user's balances, as the platform sends them.
 */
public class UserBalanceDetails {
}
