// Stand-in for play-services-fitness (not served here): one bucket of a read: a time span (a day,
// an activity segment...) with the aggregated data sets of the span, its activity and the session
// it lies in, if any.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startMillis;
    private final long endMillis;
    private final String activity;
    private final Session session;
    private final List<DataSet> dataSets;

    public Bucket(long startMillis, long endMillis, String activity, Session session, List<DataSet> dataSets) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.activity = activity;
        this.session = session;
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The activity's name (FitnessActivities); a time bucket's is "unknown". */
    public String getActivity() {
        return activity;
    }

    public Session getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
