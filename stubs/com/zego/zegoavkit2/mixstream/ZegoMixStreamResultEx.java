// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamResultEx {
}
