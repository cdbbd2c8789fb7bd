/*
 * Stand-in for an internal class of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.ad.c_2), which no registry serves: one kind of token record.
 */
package com.mobile.auth.ad;

public class c_2 extends d_2 {
}
