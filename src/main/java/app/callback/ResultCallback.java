package app.callback;

import kotlinx.coroutines.Deferred;

/**
 * Implementations supply a tag, receive results through onResult and expose a pending request as
 * Deferred<String>.
 */
public interface ResultCallback {

    /**
     * This is a marker interface with no members, so any type can implement it and be passed to
     * onResult.
     */
    interface Event { }

    String getTag();
    void onResult(Event event);
    Deferred<String> getPendingRequest();

}
