/*
 * Stand-in for the ByteDance effects SDK's hair segmenter (com.bytedance.labcv.effectsdk.HairParser),
 * which no registry serves; only its mask type is named by the project. No detector runs here.
 */
package com.bytedance.labcv.effectsdk;

public class HairParser {
    public static class HairMask {
    }
}
