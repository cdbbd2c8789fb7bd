/*
 * Stand-in for a result type of the ByteDance effects SDK (com.bytedance.labcv.effectsdk.BefGazeEstimationInfo),
 * which no registry serves. No detector runs here, so no instance is ever filled.
 */
package com.bytedance.labcv.effectsdk;

public class BefGazeEstimationInfo {
}
