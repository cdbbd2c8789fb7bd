/*
 * Declares an empty class with no fields or methods; DetectionResult holds one as extraInfo.
 */
package com.l.b.c.c.e;

public class EmptyHolder {
}
