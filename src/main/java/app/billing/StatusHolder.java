package app.billing;

/**
 * Mutable text and flag pair that starts as empty text and false.
 */
public class StatusHolder {
    public String text;
    public Boolean isMatched;

    public StatusHolder() {
        text = "";
        isMatched = false;
    }
}
