package app.billing;

/**
 * Mutable text and flag pair that starts as empty text and false.
 */
public class StatusHolder {
    public String text;
    public Boolean flag;

    public StatusHolder() {
        text = "";
        flag = false;
    }
}
