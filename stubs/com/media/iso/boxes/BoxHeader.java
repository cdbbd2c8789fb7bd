/*
 * Stand-in for the ISO media file parser's box header (com.media.iso.boxes.BoxHeader), which no registry
 * serves under this name. BoxParser names it; nothing calls a member of it.
 */
package com.media.iso.boxes;

public class BoxHeader {
}
