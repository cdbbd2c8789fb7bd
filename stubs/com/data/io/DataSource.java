/*
 * Stand-in for the ISO media file parser's byte source (com.data.io.DataSource), which no registry serves
 * under this name. BoxParser names it; nothing calls a member of it.
 */
package com.data.io;

public interface DataSource {
}
