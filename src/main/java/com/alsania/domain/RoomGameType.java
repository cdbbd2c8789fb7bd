package com.alsania.domain;

/**
 * The order of the comment words matches the order of the constants.
 */
public enum RoomGameType {
	//非游戏	主播游戏	用户游戏
	NONE,ANCHOR_GAME,NORMAL_GAME
}
