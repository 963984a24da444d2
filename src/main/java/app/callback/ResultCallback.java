package app.callback;

import i2.i_2;

/**
 * Implementations supply a tag, receive results through onResult and expose a pending request as
 * i_2<String>.
 */
public interface ResultCallback {

    /**
     * This is a marker interface with no members, so any type can implement it and be passed to
     * onResult.
     */
    public interface Event { }

    public String getTag();
    public void onResult(Event event);
    public i_2<String> getPendingRequest();

}
