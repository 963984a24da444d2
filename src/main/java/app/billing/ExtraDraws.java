/*
 * Holds a lazily created list of extra-draw records read by ExtrasLoader, with index access and a
 * lookup by draw date. The private constructor loads with the filename "-", and load(filename)
 * swaps in the list read under another name.
 */
package app.billing;

import com.miratix.api.storage.StorageResults;

import java.util.List;

import storage.ExtrasLoader;

public class ExtraDraws {
    private List<StorageResults.Extra> extras;
    private static ExtraDraws instance;

    private ExtraDraws() {
        load("-");
    }

    public static ExtraDraws getInstance() {
        if (instance == null) {
            instance = new ExtraDraws();
        }

        return instance;
    }

    public void load(String filename) {
        extras = ExtrasLoader.loadExtras(filename);
    }

    public StorageResults.Extra get(int index) {
        return extras.get(index);
    }

    public boolean hasIndex(int index) {
        return (index < extras.size());
    }

    public int size() {
        return extras.size();
    }

    /**
     * Compares the date strings exactly, without parsing, so the caller must use the stored
     * draw_date format; the first match is returned, or null if none matches.
     */
    public StorageResults.Extra findByDate(String date) {
        StorageResults.Extra result = null;
        for (StorageResults.Extra extra : extras) {
            if (extra.draw_date.equals(date)) {
                result = extra;
                break;
            }
        }

        return result;
    }
}
