// Stand-in for play-services-fitness (not served here): one reading of a data source over a time
// interval, with a value for each field of its data type.
package com.google.android.gms.fitness.data;

import com.google.android.gms.fitness.FitnessActivities;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final long startNanos;
    private final long endNanos;
    private final Map<Field, Value> values;

    private DataPoint(DataSource dataSource, long startNanos, long endNanos, Map<Field, Value> values) {
        this.dataSource = dataSource;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.values = values;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of a field of this point's data type; other fields throw. */
    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field + " is not a field of " + getDataType());
        }
        return value;
    }

    public static final class Builder {
        private final DataSource dataSource;
        private final Map<Field, Value> values = new LinkedHashMap<>();
        private long startNanos;
        private long endNanos;

        private Builder(DataSource dataSource) {
            this.dataSource = dataSource;
            for (Field field : dataSource.getDataType().getFields()) {
                values.put(field, new Value(field.getFormat()));
            }
        }

        private Value valueOf(Field field) {
            Value value = values.get(field);
            if (value == null) {
                throw new IllegalArgumentException(field + " is not a field of " + dataSource.getDataType());
            }
            return value;
        }

        public Builder setField(Field field, int value) {
            valueOf(field).setInt(value);
            return this;
        }

        public Builder setField(Field field, float value) {
            valueOf(field).setFloat(value);
            return this;
        }

        /** Sets an activity field from an activity name (FitnessActivities). */
        public Builder setActivityField(Field field, String activity) {
            valueOf(field).setInt(FitnessActivities.getType(activity));
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            this.startNanos = unit.toNanos(start);
            this.endNanos = unit.toNanos(end);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            return setTimeInterval(timestamp, timestamp, unit);
        }

        public DataPoint build() {
            if (endNanos < startNanos) {
                throw new IllegalStateException("End time is before start time");
            }
            return new DataPoint(dataSource, startNanos, endNanos, values);
        }
    }
}
