/*
 * Keeps one StorageResults snapshot on disk and answers questions about it: its draws, currency,
 * country and etag. stored() and save() are static synchronized on the class. handleResults holds
 * that same lock around its read, merge and save, so a pushed result is merged into the newest
 * snapshot. After merging, it reloads DrawResults and MatchManager and, when the context is a
 * Listener, asks it for a notification.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.miratix.api.storage.StorageResults;
import com.miratix.utils.CustomApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.billing.Currency;
import app.billing.DrawResults;
import app.billing.MatchManager;
import app.billing.ObjectFileStore;

/**
 * The last downloaded StorageResults (one country's results, other and extra draws), kept with
 * ObjectFileStore under "results". Every read comes from the file.
 */
public class ResultsStore {
    private static final String KEY = "results";

    /**
     * Told after a pushed result has been stored and the shared lists reloaded.
     */
    public interface Listener {
        void scheduleResultsNotification();

        void onDeletedCount(int count);
    }

    private static ObjectFileStore store() {
        return new ObjectFileStore(CustomApplication.getAppContext());
    }

    /**
     * The stored results, or null when nothing has been stored yet.
     */
    static synchronized StorageResults stored() {
        ObjectFileStore store = store();
        // A missing file and a file holding some other type both count as nothing stored.
        Object obj = store.fileExists(KEY) ? store.readObject(KEY) : null;
        return (obj instanceof StorageResults) ? (StorageResults) obj : null;
    }

    public static synchronized void save(StorageResults results) {
        store().writeObject(results, KEY);
    }

    public static List<StorageResults.Results> load() {
        StorageResults stored = stored();
        return (stored != null) ? stored.results : new ArrayList<>();
    }

    /**
     * The stored currency code ("hkd", ...) as a Currency; EUR when none is stored or the code is
     * unknown.
     */
    public static Currency getCurrency() {
        StorageResults stored = stored();
        if (stored != null && stored.currency != null) {
            try {
                // Locale.ROOT turns "hkd" into "HKD" whatever the device language. A code with no
                // matching constant falls through to EUR.
                return Currency.valueOf(stored.currency.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return Currency.EUR;
    }

    /**
     * The country code the stored results belong to, or "" when none are stored.
     */
    public static String getLabel() {
        StorageResults stored = stored();
        return (stored != null) ? stored.country : "";
    }

    /**
     * The etag of the stored results when they are for this country, else "".
     */
    public static String getEtag(String country) {
        StorageResults stored = stored();
        // The comparison uses equals, so "HK" does not match "hk" and gives "".
        return (stored != null && country.equals(stored.country)) ? stored.etag : "";
    }

    /**
     * Stores a result that arrived by push: it replaces the stored result with the same resultid,
     * or goes first as the newest. DrawResults and the matches are then reloaded.
     */
    public static void handleResults(Context context, JSONObject json) {
        // Parsing happens before the lock is taken, so a malformed payload throws without touching
        // the file.
        StorageResults.Results result = new Gson().fromJson(json.toString(), StorageResults.Results.class);

        synchronized (ResultsStore.class) {
            StorageResults stored = stored();
            if (stored == null) {
                stored = new StorageResults();
            }

            int i = 0;
            // This is a linear search by resultid using Objects.equals. With stored ids [5, 3], a
            // push of 3 stops at i = 1 and replaces that entry. A push of 7 runs to i = 2, the
            // size, and is inserted at index 0, giving [7, 5, 3].
            while (i < stored.results.size() && !Objects.equals(stored.results.get(i).resultid, result.resultid)) {
                i++;
            }
            if (i < stored.results.size()) {
                stored.results.set(i, result);
            } else {
                stored.results.add(0, result);
            }
            save(stored);
        }

        DrawResults.getInstance().load();
        MatchManager.getInstance().computeMatches();

        // Any other context is left without a notification.
        if (context instanceof Listener) {
            ((Listener) context).scheduleResultsNotification();
        }
    }
}
