// Stand-in for play-services-fitness (not served here): what a history read asks for: a time
// range, the aggregates to compute (from a data type, or from a data source, which names its data
// type's stream) and how to cut the range into buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A read request holds a millisecond time range, a read-only copy of its aggregations and one
 * bucketing strategy with its length. A data source contributes only its data type, so two sources
 * of the same type give the same aggregation. Only BUCKET_BY_TIME has its length checked in build,
 * so an activity bucket accepts a zero or negative minimum, and a request with no aggregations
 * still builds.
 */
public final class DataReadRequest {
    public static final int BUCKET_NONE = 0;
    public static final int BUCKET_BY_TIME = 1;
    public static final int BUCKET_BY_ACTIVITY_TYPE = 3;
    public static final int BUCKET_BY_ACTIVITY_SEGMENT = 4;

    /** One aggregate: the input data type and the aggregate type computed from it. */
    public static final class Aggregation {
        private final DataType inputType;
        private final DataType outputType;

        Aggregation(DataType inputType, DataType outputType) {
            this.inputType = inputType;
            this.outputType = outputType;
        }

        public DataType getInputType() {
            return inputType;
        }

        public DataType getOutputType() {
            return outputType;
        }
    }

    private final long startMillis;
    private final long endMillis;
    private final List<Aggregation> aggregations;
    private final int bucketType;
    private final long bucketDurationMillis;

    private DataReadRequest(Builder builder) {
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
        this.aggregations = Collections.unmodifiableList(new ArrayList<>(builder.aggregations));
        this.bucketType = builder.bucketType;
        this.bucketDurationMillis = builder.bucketDurationMillis;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<Aggregation> getAggregations() {
        return aggregations;
    }

    public int getBucketType() {
        return bucketType;
    }

    /** The bucket length (by time) or the shortest activity kept (by activity), in the unit. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketDurationMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private long startMillis;
        private long endMillis;
        private final List<Aggregation> aggregations = new ArrayList<>();
        private int bucketType = BUCKET_NONE;
        private long bucketDurationMillis;

        public Builder aggregate(DataType inputType, DataType outputType) {
            aggregations.add(new Aggregation(inputType, outputType));
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputType) {
            aggregations.add(new Aggregation(dataSource.getDataType(), outputType));
            return this;
        }

        /** Buckets of equal length from the start of the range. */
        public Builder bucketByTime(int duration, TimeUnit unit) {
            return bucket(BUCKET_BY_TIME, duration, unit);
        }

        /** One bucket per activity type, for types done at least minDuration in all. */
        public Builder bucketByActivityType(int minDuration, TimeUnit unit) {
            return bucket(BUCKET_BY_ACTIVITY_TYPE, minDuration, unit);
        }

        /** One bucket per activity segment lasting at least minDuration. */
        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return bucket(BUCKET_BY_ACTIVITY_SEGMENT, minDuration, unit);
        }

        private Builder bucket(int type, int duration, TimeUnit unit) {
            if (bucketType != BUCKET_NONE) {
                throw new IllegalStateException("Bucketing already set");
            }
            bucketType = type;
            bucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (endMillis <= startMillis) {
                throw new IllegalStateException("Invalid time range");
            }
            if (bucketType == BUCKET_BY_TIME && bucketDurationMillis <= 0) {
                throw new IllegalStateException("Invalid bucket duration");
            }
            return new DataReadRequest(this);
        }
    }
}
