// Stand-in for play-services-fitness (not served here): the names of the activity types the app
// labels, and their numbers (a segment's FIELD_ACTIVITY holds the number).
package com.google.android.gms.fitness;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FitnessActivities {
    public static final String IN_VEHICLE = "in_vehicle";
    public static final String BIKING = "biking";
    public static final String ON_FOOT = "on_foot";
    public static final String STILL = "still";
    public static final String UNKNOWN = "unknown";
    public static final String TILTING = "tilting";
    public static final String WALKING = "walking";
    public static final String RUNNING = "running";
    public static final String BIKING_ROAD = "biking.road";

    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(0, IN_VEHICLE);
        NAMES.put(1, BIKING);
        NAMES.put(2, ON_FOOT);
        NAMES.put(3, STILL);
        NAMES.put(4, UNKNOWN);
        NAMES.put(5, TILTING);
        NAMES.put(7, WALKING);
        NAMES.put(8, RUNNING);
        NAMES.put(15, BIKING_ROAD);
    }

    private FitnessActivities() {
    }

    /** The name of an activity number; a number this stand-in does not name is "activity_<n>". */
    public static String getName(int type) {
        String name = NAMES.get(type);
        return name != null ? name : "activity_" + type;
    }

    /** The number of an activity name; a name this stand-in does not know is UNKNOWN's. */
    public static int getType(String name) {
        for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        if (name != null && name.startsWith("activity_")) {
            try {
                return Integer.parseInt(name.substring("activity_".length()));
            } catch (NumberFormatException ignored) {
                // Falls through to UNKNOWN.
            }
        }
        return 4;
    }
}
