/*
 * Returns the extra draws of whatever results ResultsStore last saved, but only when their country
 * matches the one asked for or "-" is passed. Each call rereads the stored file.
 */
package storage;

import com.miratix.api.storage.StorageResults;

import java.util.ArrayList;
import java.util.List;

public class ExtrasLoader {

    /**
     * The stored extra draws when the stored results are for this country ("-": whatever country
     * they are for), else an empty list.
     */
    public static List<StorageResults.Extra> loadExtras(String country) {
        StorageResults stored = ResultsStore.stored();
        return (stored != null && ("-".equals(country) || country.equals(stored.country)))
                ? stored.extra : new ArrayList<>();
    }
}
