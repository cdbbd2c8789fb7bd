/*
 * Stand-in for the ISO media file parser's box type (com.media.iso.boxes.Box), which no registry serves
 * under this name. BoxParser names it; nothing calls a member of it.
 */
package com.media.iso.boxes;

public interface Box {
}
