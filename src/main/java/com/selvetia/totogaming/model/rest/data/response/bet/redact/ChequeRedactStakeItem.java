/*
 * A read-only stake record of a coupon being edited, exposed field by field through getters. Its
 * flags describe its place in the edit: active and activeForReplace, added and replaced, plus
 * liveNow and the cashout flag. The type nests through replacedStakeItem, so a replacement is
 * itself a full stake record with its own flags and possibly its own replacement.
 */
package com.selvetia.totogaming.model.rest.data.response.bet.redact;

/**
 * A stake of a placed coupon under edit; replacedStakeItem is the stake chosen in its place.
 */
public class ChequeRedactStakeItem {

    private long id;
    private int matchId;
    private double factor;
    private double argument;
    private boolean active;
    private boolean activeForReplace;
    private int stakeTypeId;
    private String stakeTypeName;
    private String stakeFullName;
    private String stakeName;
    private String eventName;
    private int stakeCode;
    private boolean isCashoutEnabled;
    private boolean liveNow;
    private boolean added;
    private boolean replaced;
    /**
     * Holds another instance of this class; it stays null when no replacement was set, and such
     * links can chain.
     */
    private ChequeRedactStakeItem replacedStakeItem;

    public long getId() {
        return id;
    }

    public int getMatchId() {
        return matchId;
    }

    public double getFactor() {
        return factor;
    }

    public double getArgument() {
        return argument;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isActiveForReplace() {
        return activeForReplace;
    }

    public int getStakeTypeId() {
        return stakeTypeId;
    }

    public String getStakeTypeName() {
        return stakeTypeName;
    }

    public String getStakeFullName() {
        return stakeFullName;
    }

    public String getStakeName() {
        return stakeName;
    }

    public String getEventName() {
        return eventName;
    }

    public int getStakeCode() {
        return stakeCode;
    }

    /**
     * The getter repeats the is prefix because the field itself is named isCashoutEnabled.
     */
    public boolean isIsCashoutEnabled() {
        return isCashoutEnabled;
    }

    public boolean isLiveNow() {
        return liveNow;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public ChequeRedactStakeItem getReplacedStakeItem() {
        return replacedStakeItem;
    }
}
