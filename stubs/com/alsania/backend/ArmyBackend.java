/*
 * Part of the stand-in backend (see StandInBackend): the armies (guilds) and events: create, apply, approve, roles,
 * announcement, contribution and ranks, event lists.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class ArmyBackend implements StandInBackend.Area {
    private final BackendState state;

    ArmyBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
