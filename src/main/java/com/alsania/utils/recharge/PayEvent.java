/*
 * Payment event posted on the EventBus: the message constructor makes a SHOW_DIALOG event that
 * carries text, and the no-argument constructor makes a PAY_SUCCESS event whose message stays
 * null.
 */
package com.alsania.utils.recharge;

public class PayEvent {
    public enum PayEventType {
        SHOW_DIALOG, PAY_SUCCESS
    }

    private PayEventType type;
    private String message;

    public PayEvent(String message) {
        this.type = PayEventType.SHOW_DIALOG;
        this.message = message;
    }

    public PayEvent() {
        this.type = PayEventType.PAY_SUCCESS;
    }

    public PayEventType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
