/*
 * Read-only holder of a card's id and masked number; the class has no setters.
 */
package b6;

/**
 * A bank card attached to the user's account.
 */
public class PaymentCard {

    private String cardId;
    private String maskedNumber;

    public String getCardId() {
        return cardId;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }
}
