/*
 * Mutable pair of a text and an isStar flag, starting as empty text and false.
 */
package app.billing;

public class StatusHolder {
    public String text;
    public Boolean isStar;

    public StatusHolder() {
        text = "";
        isStar = false;
    }
}
