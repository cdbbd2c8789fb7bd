package app.message;

/**
 * Reads and updates the send state of a message, keyed by its id.
 */
public interface MessageCounter {
	int getSendState(String key);

	boolean updateSendStateIfMatch(String key, int state, int newState);
}
