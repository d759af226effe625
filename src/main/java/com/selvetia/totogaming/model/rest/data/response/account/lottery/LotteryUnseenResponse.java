/*
 * Reply about a lottery result: a win type id and whether it is a jackpot.
 */
package com.selvetia.totogaming.model.rest.data.response.account.lottery;

public class LotteryUnseenResponse {

    private int winTypeID;
    private boolean jackpot;

    public int getWinTypeID() {
        return winTypeID;
    }

    public boolean isJackpot() {
        return jackpot;
    }
}
