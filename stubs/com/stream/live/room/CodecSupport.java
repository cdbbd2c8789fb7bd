/*
 * Stand-in for the live-streaming SDK's codec probe (com.stream.live.room.CodecSupport); no hardware codec here, which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.live.room;

public class CodecSupport {
    public static boolean hardwareCodecAvailable = false;
}
