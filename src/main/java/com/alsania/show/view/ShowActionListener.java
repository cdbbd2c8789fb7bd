/*
 * A single-callback interface: one method delivers every result, and the ActionType tells the
 * receiver how to cast the object, or that the object is null and the new state must be read
 * elsewhere.
 */
package com.alsania.show.view;

/**
 * Receives the results of the room's treasure-box requests made through AudioShowPresenter. The
 * result object depends on the action type.
 */
public interface ShowActionListener {

    /**
     * Each constant's comment gives the runtime type of the object passed with it.
     */
    enum ActionType {
        /** object: the List of GameTicketBean owned by the user */
        GAME_TICKET,
        /** object: LinkedHashMap of tab name to the pretty numbers of that tab */
        BEAUTY_NUMBER,
        /** object: LinkedHashMap of tab name to the clothes of that tab */
        CLOTH,
        /** object: null; AudioShowActivity.eventCount holds the new remind state */
        LIVE_REMIND,
        /** object: null; baseInfoInRoom.getAnonymous() holds the new state */
        ANONYMOUS
    }

    /** Called on the UI thread. */
    void onActionResult(ActionType actionType, Object object);
}
