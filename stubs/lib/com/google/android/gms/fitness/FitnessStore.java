// Part of the play-services-fitness stand-in (the Fit History API is a device and server service,
// not served here): the fitness data this machine holds in place of the user's Fit history. A test
// or a tool gives it data sets and sessions; HistoryClient.readData answers from them, and with
// nothing while it holds nothing.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class FitnessStore {
    private static final List<DataPoint> points = new ArrayList<>();
    private static final List<Session> sessions = new ArrayList<>();

    private FitnessStore() {
    }

    public static synchronized void insert(DataSet dataSet) {
        points.addAll(dataSet.getDataPoints());
    }

    public static synchronized void insert(Session session) {
        sessions.add(session);
    }

    public static synchronized void clear() {
        points.clear();
        sessions.clear();
    }

    /** The points of a data type that start in [startMillis, endMillis). */
    static synchronized List<DataPoint> pointsStartingIn(DataType type, long startMillis, long endMillis) {
        List<DataPoint> found = new ArrayList<>();
        for (DataPoint point : points) {
            long start = point.getStartTime(TimeUnit.MILLISECONDS);
            if (point.getDataType() == type && start >= startMillis && start < endMillis) {
                found.add(point);
            }
        }
        return found;
    }

    /** The points of a data type whose interval overlaps [startMillis, endMillis). */
    static synchronized List<DataPoint> pointsOverlapping(DataType type, long startMillis, long endMillis) {
        List<DataPoint> found = new ArrayList<>();
        for (DataPoint point : points) {
            if (point.getDataType() == type
                    && point.getStartTime(TimeUnit.MILLISECONDS) < endMillis
                    && point.getEndTime(TimeUnit.MILLISECONDS) > startMillis) {
                found.add(point);
            }
        }
        return found;
    }

    /** The session that the instant lies in, or null. */
    static synchronized Session sessionAt(long timeMillis) {
        for (Session session : sessions) {
            if (session.getStartTime(TimeUnit.MILLISECONDS) <= timeMillis
                    && timeMillis < session.getEndTime(TimeUnit.MILLISECONDS)) {
                return session;
            }
        }
        return null;
    }
}
