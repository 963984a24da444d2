/*
 * Holds a lazily created list of other-draw records read by ResultsLoader, with index access and a
 * lookup by draw date. The private constructor loads with the filename "-", and load(filename)
 * swaps in the list read under another name.
 */
package app.billing;

import com.miratix.api.storage.StorageResults;

import java.util.List;

import storage.ResultsLoader;

public class OtherDraws {
    private List<StorageResults.Other> draws;
    private static OtherDraws instance;

    private OtherDraws() {
        load("-");
    }

    public static OtherDraws getInstance() {
        if (instance == null) {
            instance = new OtherDraws();
        }

        return instance;
    }

    public void load(String filename) {
        draws = ResultsLoader.loadOtherDraws(filename);
    }

    public StorageResults.Other get(int index) {
        return draws.get(index);
    }

    public boolean hasIndex(int index) {
        return (index < draws.size());
    }

    public int size() {
        return draws.size();
    }

    /**
     * Compares the date strings exactly, without parsing, so the caller must use the stored
     * draw_date format; the first match is returned, or null if none matches.
     */
    public StorageResults.Other findByDate(String date) {
        StorageResults.Other result = null;
        for (StorageResults.Other draw : draws) {
            if (draw.draw_date.equals(date)) {
                result = draw;
                break;
            }
        }

        return result;
    }
}
