/*
 * Stand-in for the live-streaming SDK's renderer type (com.media.laifeng.user.render.Renderer), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.media.laifeng.user.render;

public interface Renderer {
}
