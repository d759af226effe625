/*
 * Models one outcome of a market: its identity, the match and stake type it belongs to, its names,
 * its quoted and calculated factors, and flags such as active, live and cashout. Fields are set
 * one by one through setters, or partly through update when a newer copy of the same outcome
 * arrives. factor can be reached through two accessor pairs. The selected flag is local state that
 * update leaves untouched, so a stake keeps its bet-slip mark across updates.
 */
package com.selvetia.totogaming.model.websocket.data.response;

/**
 * One outcome of a market with its factor. selected mirrors the bet slip.
 */
public class Stake {

    private long id;
    private int matchId;
    private int stakeTypeId;
    private String stakeTypeName;
    private String name;
    private String shortName;
    private String fullName;
    /**
     * Both getFactor/setFactor and getFactorUpdate/setFactorUpdate read and write this field, so
     * the two pairs always see the same value.
     */
    private double factor;
    private double calculatedFactor;
    private double argument;
    private boolean active;
    private int stakeOrderingId;
    private int stakeCode;
    private boolean cashout;
    private boolean live;
    private int betItemType;
    private String periodName;
    private int parentMatchId;
    private int matchPeriodTypeId;
    /**
     * Marked transient, so Java serialization leaves it out. Only setSelected changes it; update
     * never does.
     */
    private transient boolean selected;

    /**
     * Takes the identity, names, factor and state of a stake that replaces this one.
     */
    public void update(Stake stake) {
        // Copies only id, name, fullName, factor, argument and active. The match, stake type,
        // ordering, short name, live and cashout flags and selected keep this object's values. For
        // example, a selected stake with factor 1.8, updated from one with factor 2.1 and active
        // false, ends with factor 2.1, inactive and still selected.
        id = stake.id;
        name = stake.name;
        fullName = stake.fullName;
        factor = stake.factor;
        argument = stake.argument;
        active = stake.active;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getStakeTypeId() {
        return stakeTypeId;
    }

    public void setStakeTypeId(int stakeTypeId) {
        this.stakeTypeId = stakeTypeId;
    }

    public String getStakeTypeName() {
        return stakeTypeName;
    }

    public void setStakeTypeName(String stakeTypeName) {
        this.stakeTypeName = stakeTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getStakeFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    /**
     * A factor update replaces the factor.
     */
    public double getFactorUpdate() {
        return factor;
    }

    public void setFactorUpdate(double factor) {
        this.factor = factor;
    }

    public double getCalculatedFactor() {
        return calculatedFactor;
    }

    public void setCalculatedFactor(double calculatedFactor) {
        this.calculatedFactor = calculatedFactor;
    }

    public void setArgument(double argument) {
        this.argument = argument;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getStakeOrderingId() {
        return stakeOrderingId;
    }

    public void setStakeOrderingId(int stakeOrderingId) {
        this.stakeOrderingId = stakeOrderingId;
    }

    public void setStakeCode(int stakeCode) {
        this.stakeCode = stakeCode;
    }

    public void setCashout(boolean cashout) {
        this.cashout = cashout;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setBetItemType(int betItemType) {
        this.betItemType = betItemType;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getParentMatchId() {
        return parentMatchId;
    }

    public void setParentMatchId(int parentMatchId) {
        this.parentMatchId = parentMatchId;
    }

    public void setMatchPeriodTypeId(int matchPeriodTypeId) {
        this.matchPeriodTypeId = matchPeriodTypeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
