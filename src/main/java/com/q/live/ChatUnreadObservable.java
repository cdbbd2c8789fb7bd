package com.q.live;

import android.database.Observable;

public class ChatUnreadObservable extends Observable<DataChangeObserver> {
    private static final ChatUnreadObservable instance = new ChatUnreadObservable();

    private ChatUnreadObservable() {

    }

    public static ChatUnreadObservable getInstance() {
        return instance;
    }
}
