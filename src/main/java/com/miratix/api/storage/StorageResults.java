/*
 * Serializable snapshot of a status, country, currency and etag plus three lists: draw results
 * with nested prize tiers, and two lists of simpler dated results. Every nested class is a
 * non-static inner class, so each instance keeps a reference to its enclosing object and is
 * serialized together with it. The toString methods chain, since a list's toString calls each
 * element's toString, so printing the root gives one nested text dump of the whole tree.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageResults implements Serializable {

    public String status = "";
    public List<Results> results = new ArrayList<Results>();
    public List<Other> other = new ArrayList<Other>();
    public List<Extra> extra = new ArrayList<Extra>();
    public String country = "";
    public String currency = "";

    public String etag = "";

    /**
     * One draw: its number, year, date and numbers and stars as strings, details of the following
     * draw, and the prize tiers for this draw.
     */
    public class Results implements Serializable {
        public Integer resultid = 0;
        public Integer draw = 0;
        public Integer year = 0;
        public String draw_date = "";
        public String numbers = "";
        public String stars = "";
        public Integer next_draw = 0;
        public Integer next_year = 0;
        public String next_draw_date = "";
        public String next_jackpot = "";

        public List<Prizes> prizes = new ArrayList<Prizes>();

        @Override
        public String toString() {
            return "Results [resultid=" + resultid + ", draw=" + draw
                    + ", year=" + year + ", draw_date=" + draw_date
                    + ", numbers=" + numbers + ", stars=" + stars
                    + ", next_draw=" + next_draw + ", next_year=" + next_year
                    + ", next_draw_date=" + next_draw_date + ", next_jackpot="
                    + next_jackpot + ", prizes=" + prizes + "]";
        }

        /**
         * One prize tier with Integer counts for numbers, stars and winners; prize and
         * winners_double are Double.
         */
        public class Prizes implements Serializable {
            public Integer prizeid = 0;
            public Integer numbers = 0;
            public Integer stars = 0;
            public Double prize = 0.0;
            public Integer winners = 0;
            public Integer winners_all = 0;
            public Double winners_double = 0.0;

            @Override
            public String toString() {
                return "Prizes [prizeid=" + prizeid + ", numbers=" + numbers
                        + ", stars=" + stars + ", prize=" + prize + ", winners="
                        + winners + ", winners_all=" + winners_all
                        + ", winners_double=" + winners_double + "]";
            }
        }
    }

    /**
     * Other and Extra have the same shape and differ only in the name of their id field.
     */
    public class Other implements Serializable {
        public Integer otherid = 0;
        public String draw_date = "";
        public String result = "";
        public String country = "";
        public String location = "";

        @Override
        public String toString() {
            return "Other [otherid=" + otherid + ", draw_date=" + draw_date
                    + ", result=" + result + ", country=" + country
                    + ", location=" + location + "]";
        }
    }

    public class Extra implements Serializable {
        public Integer extraid = 0;
        public String draw_date = "";
        public String result = "";
        public String country = "";
        public String location = "";

        @Override
        public String toString() {
            return "Extra [extraid=" + extraid + ", draw_date=" + draw_date
                    + ", result=" + result + ", country=" + country
                    + ", location=" + location + "]";
        }
    }

    @Override
    public String toString() {
        return "StorageResults [status=" + status + ", results=" + results
                + ", other=" + other + ", extra=" + extra + ", country="
                + country + ", currency=" + currency + ", etag=" + etag + "]";
    }
}
