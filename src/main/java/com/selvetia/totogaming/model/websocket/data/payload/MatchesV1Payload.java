/*
 * Built only through its nested Builder: the Builder takes the mode, which becomes the payload's
 * type, collects the optional ids and flags, and then one of two build calls fixes the command.
 * The private constructor copies every Builder field into final fields, so later Builder changes
 * do not alter a payload already built, though the two id lists are shared by reference.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

import java.util.List;

/**
 * Asks for matches by id (command 1010 for a list, 1011 for one match) in a mode, with the
 * stakes of the given stake types and, as flagged, stake counts, all stakes, stake types and
 * periods; subscribe also starts their pushes.
 */
public class MatchesV1Payload extends BasePayload {

    private final List<Integer> matchIds;
    private final List<Integer> stakeTypeIds;
    private final boolean stakesCount;
    private final boolean stakes;
    private final boolean stakeTypes;
    private final boolean periods;
    private final boolean subscribe;

    private MatchesV1Payload(int command, Builder builder) {
        super(command, builder.mode);
        matchIds = builder.matchIds;
        stakeTypeIds = builder.stakeTypeIds;
        stakesCount = builder.stakesCount;
        stakes = builder.stakes;
        stakeTypes = builder.stakeTypes;
        periods = builder.periods;
        subscribe = builder.subscribe;
    }

    public static class Builder {

        private final int mode;
        /**
         * Unset lists stay null and unset flags stay false in the built payload.
         */
        private List<Integer> matchIds;
        private List<Integer> stakeTypeIds;
        private boolean stakesCount;
        private boolean stakes;
        private boolean stakeTypes;
        private boolean periods;
        private boolean subscribe;

        public Builder(int mode) {
            this.mode = mode;
        }

        public Builder setMatchIds(List<Integer> matchIds) {
            this.matchIds = matchIds;
            // Each setter returns this so calls chain, e.g. new
            // Builder(mode).setMatchIds(ids).setSubscribe(true).buildMatches().
            return this;
        }

        public Builder setStakeTypeIds(List<Integer> stakeTypeIds) {
            this.stakeTypeIds = stakeTypeIds;
            return this;
        }

        public Builder setStakesCount(boolean stakesCount) {
            this.stakesCount = stakesCount;
            return this;
        }

        public Builder setStakes(boolean stakes) {
            this.stakes = stakes;
            return this;
        }

        public Builder setStakeTypes(boolean stakeTypes) {
            this.stakeTypes = stakeTypes;
            return this;
        }

        public Builder setPeriods(boolean periods) {
            this.periods = periods;
            return this;
        }

        public Builder setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
            return this;
        }

        /**
         * Both build methods may be called on the same Builder; each yields a separate payload
         * sharing the same lists.
         */
        public BasePayload buildMatch() {
            return new MatchesV1Payload(1011, this);
        }

        public BasePayload buildMatches() {
            return new MatchesV1Payload(1010, this);
        }
    }
}
