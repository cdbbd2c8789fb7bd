/*
 * Unchecked exception with no message, thrown by ShapeData.parse when the leading header byte is
 * zero.
 */
package com.app.shape;

public class InvalidHeaderException extends RuntimeException {
}
