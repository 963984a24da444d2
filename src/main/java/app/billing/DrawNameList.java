/*
 * Holds a lazily created list of draw names read from ResultsLoader, which get and size read from;
 * load() replaces the list.
 */
package app.billing;

import java.util.ArrayList;

import storage.ResultsLoader;

public class DrawNameList {
    private ArrayList<String> names;

    private static DrawNameList instance;

    private DrawNameList() {
        load();
    }

    public static DrawNameList getInstance() {
        if (instance == null) {
            instance = new DrawNameList();
        }

        return instance;
    }

    public String get(int i) {
        return names.get(i);
    }

    /**
     * The reference is replaced rather than edited, so names stored later appear only after
     * another load().
     */
    public void load() {
        this.names = ResultsLoader.loadDrawNames();
    }

    public int size() {
        return this.names.size();
    }
}
