/*
 * Merges two kinds of played-number entries from NumbersStore into one lazily built list of
 * StoredNumbersList.Numbers: stored entries come first, then saved entries converted field by
 * field. Index access, lookup by id and removal all work on this merged list. Removal deletes the
 * entry from both stores and then reloads, so the positions of later entries shift after any
 * remove.
 */
package app.billing;

import com.miratix.api.storage.SavedNumbersList;
import com.miratix.api.storage.StoredNumbersList;

import java.util.ArrayList;

import storage.NumbersStore;

public class PlayedNumbersList {
    private ArrayList<StoredNumbersList.Numbers> numbers;

    private static PlayedNumbersList instance;

    private PlayedNumbersList() {
        load();
    }

    public static PlayedNumbersList getInstance() {
        if (instance == null) {
            instance = new PlayedNumbersList();
        }

        return instance;
    }

    public void load() {
        ArrayList<StoredNumbersList.Numbers> numbers = NumbersStore.getNumbers();
        ArrayList<SavedNumbersList.Numbers> saved = NumbersStore.getSavedNumbers();

        for (SavedNumbersList.Numbers n : saved) {
            // A saved entry supplies only id, name, numbers, stars, the multiple flag and country;
            // every other field of the copy, such as days and date limits, keeps the value a new
            // Numbers starts with.
            StoredNumbersList.Numbers toSave = new StoredNumbersList().new Numbers();

            toSave.setId(n.id);
            toSave.setName(n.name);
            toSave.setNumbers(n.numbers);
            toSave.setStars(n.stars);
            toSave.setMultiple(n.isMultiple);
            toSave.setCountry(n.country);

            numbers.add(toSave);
        }

        this.numbers = numbers;
    }

    /**
     * Returns the first entry whose id equals the argument, or null if there is none.
     */
    public StoredNumbersList.Numbers findById(String id) {
        StoredNumbersList.Numbers item = null;
        for (StoredNumbersList.Numbers n : numbers) {
            if (n.getId().equals(id)) {
                item = n;
                break;
            }
        }

        return item;
    }

    public StoredNumbersList.Numbers getNumberAt(int index) {
        return numbers.get(index);
    }

    public boolean hasIndex(int index) {
        return (index < numbers.size());
    }

    /**
     * Removal is tried in both stores because the merged list does not record where an entry came
     * from; a null argument returns false and changes nothing.
     */
    public Boolean remove(StoredNumbersList.Numbers current) {
        if (current != null) {
            NumbersStore.removeStored(current);
            NumbersStore.removeSaved(current);

            load();

            return true;
        } else {
            return false;
        }
    }

    /**
     * An out-of-range index throws from getNumberAt before anything is removed.
     */
    public Boolean removeAt(int index) {
        return remove(getNumberAt(index));
    }

    public int size() {
        return numbers.size();
    }
}
