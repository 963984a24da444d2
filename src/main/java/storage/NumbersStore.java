/*
 * Persists the user's games as two lists and offers read, append, remove and clear on them. Each
 * change reads the whole list, edits it in memory and writes it back. All public methods except
 * initialize are static synchronized, so two such cycles in one process do not interleave. init
 * seeds empty files, and saveNumbers marks a game multiple against the plan's quota.
 */
package storage;

import android.text.TextUtils;

import com.miratix.api.storage.SavedNumbersList;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.CustomApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import app.billing.ApiConfig;
import app.billing.ObjectFileStore;
import app.billing.PlanRules;

/**
 * The user's played games, kept with ObjectFileStore in the app's files directory: the current
 * entries under "stored_numbers" and the older SavedNumbersList entries under "saved_numbers".
 * Every read comes from the file, so each call returns fresh objects.
 */
public class NumbersStore {
    private static final String STORED_KEY = "stored_numbers";
    private static final String SAVED_KEY = "saved_numbers";

    /**
     * A new ObjectFileStore is built from the application context on every call, so no handle is
     * kept between calls.
     */
    private static ObjectFileStore store() {
        return new ObjectFileStore(CustomApplication.getAppContext());
    }

    private static Object read(String key) {
        ObjectFileStore store = store();
        return store.fileExists(key) ? store.readObject(key) : null;
    }

    /**
     * Writes empty lists for whichever file does not exist yet.
     */
    public static synchronized void init() {
        ObjectFileStore store = store();
        if (!store.fileExists(STORED_KEY)) {
            store.writeObject(new ArrayList<StoredNumbersList.Numbers>(), STORED_KEY);
        }
        if (!store.fileExists(SAVED_KEY)) {
            store.writeObject(new SavedNumbersList(), SAVED_KEY);
        }
    }

    public static void initialize() {
        init();
    }

    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<StoredNumbersList.Numbers> getNumbers() {
        Object obj = read(STORED_KEY);
        // A missing file, or one holding another type, yields a new empty list that is not written
        // back; only init creates the file.
        return (obj instanceof ArrayList) ? (ArrayList<StoredNumbersList.Numbers>) obj : new ArrayList<>();
    }

    private static SavedNumbersList getSavedList() {
        Object obj = read(SAVED_KEY);
        return (obj instanceof SavedNumbersList) ? (SavedNumbersList) obj : new SavedNumbersList();
    }

    public static synchronized ArrayList<SavedNumbersList.Numbers> getSavedNumbers() {
        return getSavedList().numbers;
    }

    /**
     * Appends a new game with a fresh id. It is multiple when it has more numbers or stars than
     * the variant requires for one line.
     */
    public static synchronized void saveNumbers(ArrayList<Integer> numbers, ArrayList<Integer> stars, String name,
                                                String country, int days, boolean limited, Date dateFrom, Date dateTo) {
        PlanRules.Quota required = new ApiConfig().getPlanRules().getRequired();

        StoredNumbersList.Numbers toSave = new StoredNumbersList().new Numbers();
        toSave.setId(UUID.randomUUID().toString());
        toSave.setName(name);
        // Picks are stored as space-separated text, so [1, 2, 3] becomes "1 2 3", in the order
        // given.
        toSave.setNumbers(TextUtils.join(" ", numbers));
        toSave.setStars(TextUtils.join(" ", stars));
        // With a quota of 6 numbers, 8 picked numbers make the game multiple while exactly 6 do
        // not; going over on either numbers or stars is enough.
        toSave.setMultiple(numbers.size() > required.getCount() || stars.size() > required.getExtra());
        toSave.setCountry(country);
        toSave.setDays(days);
        toSave.setLimited(limited);
        toSave.setDateFrom(dateFrom);
        toSave.setDateTo(dateTo);

        // The whole list is read, extended and written back inside this synchronized method, so a
        // parallel save through this class cannot drop the entry.
        ArrayList<StoredNumbersList.Numbers> list = getNumbers();
        list.add(toSave);
        store().writeObject(list, STORED_KEY);
    }

    public static synchronized void removeStored(StoredNumbersList.Numbers n) {
        ArrayList<StoredNumbersList.Numbers> list = getNumbers();
        // Entries are matched by id because each read builds new objects, so n is not the same
        // instance as any list element. The file is rewritten only when something was removed.
        if (list.removeIf(s -> s.getId().equals(n.getId()))) {
            store().writeObject(list, STORED_KEY);
        }
    }

    /**
     * Removes the older-format entry that has the same id as n.
     */
    public static synchronized void removeSaved(StoredNumbersList.Numbers n) {
        SavedNumbersList saved = getSavedList();
        if (saved.numbers.removeIf(s -> s.id.equals(n.getId()))) {
            store().writeObject(saved, SAVED_KEY);
        }
    }

    public static synchronized void clear() {
        ObjectFileStore store = store();
        // Unlike init, this overwrites existing contents and leaves both lists empty.
        store.writeObject(new ArrayList<StoredNumbersList.Numbers>(), STORED_KEY);
        store.writeObject(new SavedNumbersList(), SAVED_KEY);
    }
}
