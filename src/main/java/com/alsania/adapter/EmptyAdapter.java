/*
 * Passes a null host and false for ownList, so every row's follow button stays hidden and has no
 * listener.
 */
package com.alsania.adapter;

import android.content.Context;

import com.alsania.domain.FriendInfo;

import java.util.List;

/**
 * The rows of a follow list: each followed user as the fans list shows a fan, without the follow button.
 */
public class EmptyAdapter extends RelationPraseAdapter {

    public EmptyAdapter(Context context, List<FriendInfo> follows) {
        super(context, follows, null, false);
    }
}
