package app.message;

/**
 * Counts and pending checks keyed by a string key.
 */
public interface MessageCounter {
	int getCount(String key);

	boolean checkPending(String key, int index, int flag);
}
