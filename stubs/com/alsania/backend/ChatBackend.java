/*
 * Part of the stand-in backend (see StandInBackend): the private chat and message boxes: tokens for the chat server,
 * base infos, notices, push settings.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatBackend implements StandInBackend.Area {
    private final BackendState state;

    ChatBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
