/*
 * Supplies the choices for the results screens: the country names to list, and the other draws of
 * the last stored results for one country. Nothing is cached; each call asks ResultsUtils,
 * UserPreferences or ResultsStore again.
 */
package storage;

import com.miratix.api.storage.StorageResults;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class ResultsLoader {

    /**
     * The country codes the variant offers, or the selected country alone when it offers none.
     */
    public static ArrayList<String> loadDrawNames() {
        ArrayList<String> names = ResultsUtils.getRegionLocales();
        if (names.isEmpty()) {
            // An empty list from ResultsUtils becomes a one-element list holding the user's
            // country, so the caller gets at least one name.
            names.add(UserPreferences.getCountry(CustomApplication.getAppContext()));
        }
        return names;
    }

    /**
     * The stored other draws when the stored results are for this country ("-": whatever country
     * they are for), else an empty list.
     */
    public static List<StorageResults.Other> loadOtherDraws(String country) {
        StorageResults stored = ResultsStore.stored();
        return (stored != null && ("-".equals(country) || country.equals(stored.country)))
                ? stored.other : new ArrayList<>();
    }
}
