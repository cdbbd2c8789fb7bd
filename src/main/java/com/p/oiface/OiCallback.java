/*
 * One-method listener that receives a string message.
 */
package com.p.oiface;

public interface OiCallback
{
    void onMessage(String data);
}
