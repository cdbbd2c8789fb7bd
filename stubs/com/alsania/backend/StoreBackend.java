/*
 * Part of the stand-in backend (see StandInBackend): the store and wallet: goods, buys, the user's own goods, recharge
 * (unpaid), exchange.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreBackend implements StandInBackend.Area {
    private final BackendState state;

    StoreBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        return null;
    }
}
