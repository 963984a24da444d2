/*
 * Serializable container of played-game records. Numbers is an inner class, so each record keeps a
 * reference to a StoredNumbersList and serializing a record writes that outer object as well,
 * which fails unless the outer class is Serializable. Accessors store and return values as given,
 * with no copying and no null checks.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.Date;

/**
 * Played games in the current format. Like SavedNumbersList, Numbers is an inner class, so the
 * outer class is Serializable too.
 */
public class StoredNumbersList implements Serializable {

    /**
     * Created with outer.new Numbers(), since an inner class needs an outer instance.
     */
    public class Numbers implements Serializable {

        /**
         * Compared with Match.numbersId when wins are paired with this game.
         */
        private String id = "";
        private String name = "";
        /**
         * Numbers and stars are held as space-separated text, e.g. "3 12 25 31 40 47".
         */
        private String numbers = "";
        private String stars = "";
        private boolean multiple = false;
        private String country = "";
        /**
         * A DrawDay code; 0 (ALL) plays every draw.
         */
        private int days = 0;
        /**
         * When set, only draws from dateFrom to dateTo count.
         */
        private boolean limited = false;
        /**
         * Both dates default to the moment the record is built; the getters hand out the same
         * mutable Date, so changing it changes the record.
         */
        private Date dateFrom = new Date();
        private Date dateTo = new Date();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public String getStars() {
            return stars;
        }

        public void setStars(String stars) {
            this.stars = stars;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public boolean isLimited() {
            return limited;
        }

        public void setLimited(boolean limited) {
            this.limited = limited;
        }

        public Date getDateFrom() {
            return dateFrom;
        }

        public void setDateFrom(Date dateFrom) {
            this.dateFrom = dateFrom;
        }

        public Date getDateTo() {
            return dateTo;
        }

        public void setDateTo(Date dateTo) {
            this.dateTo = dateTo;
        }
    }
}
