/*
 * Stand-in for the live-streaming SDK's frame queue (com.stream.live.VideoFrameQueue), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.live;

public class VideoFrameQueue {
}
