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
    public interface Event { }

    public String getTag();
    public void onResult(Event event);
    public Deferred<String> getPendingRequest();

}
