/*
 * Stand-in for a result type of the ByteDance effects SDK (com.bytedance.labcv.effectsdk.BefC1Info),
 * which no registry serves. No detector runs here, so no instance is ever filled.
 */
package com.bytedance.labcv.effectsdk;

public class BefC1Info {
}
