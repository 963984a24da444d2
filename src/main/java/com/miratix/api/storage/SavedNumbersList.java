/*
 * Serializable holder for a list of saved entries, each with id, name, number and star strings, an
 * order, a multiple flag and a country.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.ArrayList;

public class SavedNumbersList implements Serializable {

    public ArrayList<Numbers> numbers = new ArrayList<Numbers>();

    @Override
    public String toString() {
        return "SavedNumbersList [numbers=" + numbers + "]";
    }

    /**
     * Numbers is a non-static inner class, so each entry holds a reference to its enclosing
     * SavedNumbersList, and serializing an entry also writes that list.
     */
    public class Numbers implements Serializable {

        public String id = "";
        public String name = "";
        public String numbers = "";
        public String stars = "";
        private int order = 0;
        public Boolean isMultiple = false;
        public String country = "";

        @Override
        public String toString() {
            return "Numbers [id=" + id + ", name=" + name + ", numbers="
                    + numbers + ", stars=" + stars + ", order=" + order
                    + ", isMultiple=" + isMultiple + ", country=" + country
                    + "]";
        }

    }

}
