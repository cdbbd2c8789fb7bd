/*
 * Declares no fields or methods; an instance holds no data.
 */
package com.alsania.event;

public class NewsHandleEvent {
}
