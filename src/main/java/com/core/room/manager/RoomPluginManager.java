package com.core.room.manager;

/**
 * Manager of the room's plugins. The room keeps a reference but calls nothing on it.
 */
public class RoomPluginManager {
}
