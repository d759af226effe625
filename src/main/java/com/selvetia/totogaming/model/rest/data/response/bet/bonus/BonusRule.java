package com.selvetia.totogaming.model.rest.data.response.bet.bonus;

/**
 * A bonus rule as the platform sends it; the session only holds the list.
 */
public class BonusRule {
}
