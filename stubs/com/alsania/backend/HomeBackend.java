/*
 * Part of the stand-in backend (see StandInBackend): home and discovery: the hall, follow, rank and mine tabs,
 * rankings, search, history.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class HomeBackend implements StandInBackend.Area {
    private final BackendState state;

    HomeBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
