// Stand-in for play-services-fitness (not served here): a named period of activity that an app
// recorded (a run, a ride), with its description.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * An immutable session made only through its Builder. The builder stores start and end as
 * milliseconds, and the getters convert them back to the unit asked for. build throws
 * IllegalStateException when the end is before the start, and a zero end passes when the start is
 * zero too.
 */
public final class Session {
    private final String name;
    private final String identifier;
    private final String description;
    private final String activity;
    private final long startMillis;
    private final long endMillis;

    private Session(Builder builder) {
        this.name = builder.name;
        this.identifier = builder.identifier;
        this.description = builder.description;
        this.activity = builder.activity;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private String name;
        private String identifier;
        private String description;
        private String activity;
        private long startMillis;
        private long endMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            this.startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            this.endMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            if (endMillis < startMillis) {
                throw new IllegalStateException("End time is before start time");
            }
            return new Session(this);
        }
    }
}
