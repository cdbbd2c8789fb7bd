/*
 * Part of the stand-in backend (see StandInBackend): the profiles, relations and photos: cards, follow and fans,
 * profile editing, blacklist, album, comments, medals.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileBackend implements StandInBackend.Area {
    private final BackendState state;

    ProfileBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
