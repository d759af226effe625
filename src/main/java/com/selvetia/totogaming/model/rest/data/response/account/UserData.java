/*
 * Account data as the platform returns it: the user's id, currency rounding and short name,
 * balance details, and free-form settings.
 */
package com.selvetia.totogaming.model.rest.data.response.account;

import com.selvetia.totogaming.model.rest.data.response.account.balance.UserBalanceDetails;

import java.util.Map;

public class UserData {

    private int id;
    private int currencyRounding;
    private String currencyShortName;
    private UserBalanceDetails userBalanceDetails;
    /**
     * The values are typed Object, so callers must cast each setting to the type they expect.
     */
    private Map<String, Object> userSettings;

    public int getId() {
        return id;
    }

    public int getCurrencyRounding() {
        return currencyRounding;
    }

    public String getCurrencyShortName() {
        return currencyShortName;
    }

    public UserBalanceDetails getUserBalanceDetails() {
        return userBalanceDetails;
    }

    public Map<String, Object> getUserSettings() {
        return userSettings;
    }
}
