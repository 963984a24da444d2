/*
 * Holds a status string and a Results object with two lists of number/count string pairs and one
 * list of period/amount pairs, all starting empty rather than null.
 */
package com.miratix.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetNumbersStars {

    public String status = "";
    public Results results = new Results();

    public class Results {
        public List<Info> drawn_numbers = new ArrayList<Info>();
        public List<Info> drawn_stars = new ArrayList<Info>();
        public List<Won> won = new ArrayList<Won>();
    }

    public class Info {
        public String number = "";
        public String times = "";
    }
    public class Won {
        public String period = "";
        public String amount = "";
    }

}
