/*
 * Unchecked exception with a message; ShapeData.checkDivCount throws it for a zero or odd count.
 */
package com.app.shape;

public class DivCountException extends RuntimeException {
    public DivCountException(String message) {
        super(message);
    }
}
