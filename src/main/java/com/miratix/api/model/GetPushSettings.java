/*
 * Holds a status, a master active flag and two lists of keyed settings, each with its own active
 * flag; PushNotificationsActivity treats active == 1 as switched on.
 */
package com.miratix.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetPushSettings {

    public String status = "";
    public Integer active = 0;
    public List<Results> results = new ArrayList<Results>();
    public List<Other> other = new ArrayList<Other>();

    public class Results {
        public String name = "";
        public String key = "";
        public Integer active = 0;
    }
    public class Other {
        public String key = "";
        public Integer active = 0;
    }

}
