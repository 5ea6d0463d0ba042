// Stand-in for play-services-fitness (not served here): the kinds of fitness data, their fields,
// and the OAuth scope that reading them needs. A delta type is also its own aggregate (a day's
// steps are step deltas too); the summary types hold the average, maximum and minimum of a sample
// type, or the time spent in each activity.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {
    static final String SCOPE_ACTIVITY = "https://www.googleapis.com/auth/fitness.activity";
    static final String SCOPE_LOCATION = "https://www.googleapis.com/auth/fitness.location";
    static final String SCOPE_BODY = "https://www.googleapis.com/auth/fitness.body";

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", SCOPE_ACTIVITY, Field.FIELD_STEPS);
    public static final DataType TYPE_ACTIVITY_SEGMENT =
            new DataType("com.google.activity.segment", SCOPE_ACTIVITY, Field.FIELD_ACTIVITY);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", SCOPE_ACTIVITY, Field.FIELD_CALORIES);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", SCOPE_LOCATION, Field.FIELD_DISTANCE);
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("com.google.heart_rate.bpm", SCOPE_BODY, Field.FIELD_BPM);
    /**
     * The library's location sample also carries accuracy and altitude fields; here it has only
     * latitude and longitude.
     */
    public static final DataType TYPE_LOCATION_SAMPLE =
            new DataType("com.google.location.sample", SCOPE_LOCATION, Field.FIELD_LATITUDE, Field.FIELD_LONGITUDE);
    public static final DataType TYPE_SPEED =
            new DataType("com.google.speed", SCOPE_LOCATION, Field.FIELD_SPEED);

    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;
    public static final DataType AGGREGATE_CALORIES_EXPENDED = TYPE_CALORIES_EXPENDED;
    /**
     * The library's activity summary also has a number-of-segments field; here it holds only the
     * activity and its duration.
     */
    public static final DataType AGGREGATE_ACTIVITY_SUMMARY =
            new DataType("com.google.activity.summary", SCOPE_ACTIVITY, Field.FIELD_ACTIVITY, Field.FIELD_DURATION);
    public static final DataType AGGREGATE_HEART_RATE_SUMMARY =
            new DataType("com.google.heart_rate.summary", SCOPE_BODY, Field.FIELD_AVERAGE, Field.FIELD_MAX, Field.FIELD_MIN);
    public static final DataType AGGREGATE_SPEED_SUMMARY =
            new DataType("com.google.speed.summary", SCOPE_LOCATION, Field.FIELD_AVERAGE, Field.FIELD_MAX, Field.FIELD_MIN);

    private final String name;
    private final String scope;
    private final List<Field> fields;

    private DataType(String name, String scope, Field... fields) {
        this.name = name;
        this.scope = scope;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The scope that grants reading (".read") or writing (".write") this type. */
    public String getScope(boolean write) {
        return scope + (write ? ".write" : ".read");
    }

    @Override
    public String toString() {
        return name;
    }
}
