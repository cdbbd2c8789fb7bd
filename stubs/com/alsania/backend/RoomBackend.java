/*
 * Part of the stand-in backend (see StandInBackend): the live room: entering, chat, gifts, viewers, contributions,
 * opening and stopping a show.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomBackend implements StandInBackend.Area {
    private final BackendState state;

    RoomBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
