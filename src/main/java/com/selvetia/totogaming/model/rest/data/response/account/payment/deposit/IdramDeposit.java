/*
 * An immutable value built through its constructor, unlike the read-only response classes beside
 * it; all three fields are final and set once.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.deposit;

/**
 * A deposit to be paid in Idram: the deposit id and the receiver to pay it to.
 */
public class IdramDeposit {

    private final int depositId;
    private final String receiverName;
    private final String receiverId;

    /**
     * Stores the values as given, with no checks, so null names or ids are kept as null.
     */
    public IdramDeposit(int depositId, String receiverName, String receiverId) {
        this.depositId = depositId;
        this.receiverName = receiverName;
        this.receiverId = receiverId;
    }

    public int getDepositId() {
        return depositId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverId() {
        return receiverId;
    }
}
