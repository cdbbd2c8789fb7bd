/*
 * Stand-in for the ByteDance effects SDK's portrait matting (com.bytedance.labcv.effectsdk.PortraitMatting),
 * which no registry serves; only its mask type is named by the project. No detector runs here.
 */
package com.bytedance.labcv.effectsdk;

public class PortraitMatting {
    public static class MattingMask {
    }
}
