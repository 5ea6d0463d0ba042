// Stand-in for play-services-fitness (not served here; the Fit History API is a device and server
// service): reads answer from FitnessStore, the data given to this machine. A read cuts its range
// into buckets (by time, by activity segment or by activity type) and computes each requested
// aggregate over the stored points of its input type that start in the bucket: sums for the delta
// types, average/maximum/minimum for the summaries, time per activity for the activity summary.
// The machine holds one history, so every account reads the same data.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        for (long[] span : bucketSpans(request, start, end)) {
            buckets.add(bucket(request, span[0], span[1], (int) span[2]));
        }
        // Tasks.forResult hands back a task that is already complete, so its listeners run without
        // waiting; the library's task completes later, once the Fit history service answers.
        return Tasks.forResult(new DataReadResponse(Status.RESULT_SUCCESS, buckets));
    }

    /** The buckets as {start, end, activity number or -1}. */
    private static List<long[]> bucketSpans(DataReadRequest request, long start, long end) {
        List<long[]> spans = new ArrayList<>();
        long length = request.getBucketDuration(TimeUnit.MILLISECONDS);
        switch (request.getBucketType()) {
            case DataReadRequest.BUCKET_BY_TIME:
                for (long from = start; from < end; from += length) {
                    spans.add(new long[] {from, Math.min(from + length, end), -1});
                }
                break;
            case DataReadRequest.BUCKET_BY_ACTIVITY_SEGMENT:
                for (DataPoint segment : FitnessStore.pointsOverlapping(DataType.TYPE_ACTIVITY_SEGMENT, start, end)) {
                    long from = Math.max(start, segment.getStartTime(TimeUnit.MILLISECONDS));
                    long to = Math.min(end, segment.getEndTime(TimeUnit.MILLISECONDS));
                    if (to - from >= length) {
                        spans.add(new long[] {from, to, segment.getValue(Field.FIELD_ACTIVITY).asInt()});
                    }
                }
                break;
            case DataReadRequest.BUCKET_BY_ACTIVITY_TYPE:
                Map<Integer, long[]> byType = new LinkedHashMap<>();
                for (DataPoint segment : FitnessStore.pointsOverlapping(DataType.TYPE_ACTIVITY_SEGMENT, start, end)) {
                    long from = Math.max(start, segment.getStartTime(TimeUnit.MILLISECONDS));
                    long to = Math.min(end, segment.getEndTime(TimeUnit.MILLISECONDS));
                    int type = segment.getValue(Field.FIELD_ACTIVITY).asInt();
                    long[] span = byType.get(type);
                    if (span == null) {
                        byType.put(type, new long[] {from, to, type, to - from});
                    } else {
                        span[0] = Math.min(span[0], from);
                        span[1] = Math.max(span[1], to);
                        span[3] += to - from;
                    }
                }
                for (long[] span : byType.values()) {
                    if (span[3] >= length) {
                        spans.add(new long[] {span[0], span[1], span[2]});
                    }
                }
                break;
            default:
                break;
        }
        return spans;
    }

    private static Bucket bucket(DataReadRequest request, long start, long end, int activityType) {
        List<DataSet> dataSets = new ArrayList<>();
        for (DataReadRequest.Aggregation aggregation : request.getAggregations()) {
            dataSets.add(aggregate(aggregation.getInputType(), aggregation.getOutputType(), start, end));
        }
        String activity = activityType < 0 ? FitnessActivities.UNKNOWN : FitnessActivities.getName(activityType);
        // Every bucket here gets the stored session that its start lies in, whatever the
        // bucketing; the library sets a bucket's session only when the read is bucketed by
        // session, and leaves it null otherwise.
        return new Bucket(start, end, activity, FitnessStore.sessionAt(start), dataSets);
    }

    /**
     * The aggregate of the input type's points that start in [start, end): no point when there are
     * none. The data set's source is derived and names the app that wrote the first point.
     */
    private static DataSet aggregate(DataType input, DataType output, long start, long end) {
        List<DataPoint> inputs = input == DataType.TYPE_ACTIVITY_SEGMENT
                ? FitnessStore.pointsOverlapping(input, start, end)
                : FitnessStore.pointsStartingIn(input, start, end);
        DataSource source = new DataSource.Builder()
                .setDataType(output)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("aggregated")
                .setAppPackageName(inputs.isEmpty() ? null : inputs.get(0).getDataSource().getAppPackageName())
                .build();
        DataSet.Builder dataSet = DataSet.builder(source);
        if (inputs.isEmpty()) {
            return dataSet.build();
        }
        if (output == DataType.AGGREGATE_ACTIVITY_SUMMARY) {
            for (Map.Entry<Integer, Long> activity : timePerActivity(inputs, start, end).entrySet()) {
                dataSet.add(DataPoint.builder(source)
                        .setTimeInterval(start, end, TimeUnit.MILLISECONDS)
                        .setField(Field.FIELD_ACTIVITY, activity.getKey())
                        .setField(Field.FIELD_DURATION, (int) (long) activity.getValue())
                        .build());
            }
        } else if (output.getFields().contains(Field.FIELD_AVERAGE)) {
            Field field = input.getFields().get(0);
            float sum = 0f;
            float max = -Float.MAX_VALUE;
            float min = Float.MAX_VALUE;
            for (DataPoint point : inputs) {
                float value = point.getValue(field).asFloat();
                sum += value;
                max = Math.max(max, value);
                min = Math.min(min, value);
            }
            dataSet.add(DataPoint.builder(source)
                    .setTimeInterval(start, end, TimeUnit.MILLISECONDS)
                    .setField(Field.FIELD_AVERAGE, sum / inputs.size())
                    .setField(Field.FIELD_MAX, max)
                    .setField(Field.FIELD_MIN, min)
                    .build());
        } else {
            Field field = output.getFields().get(0);
            DataPoint.Builder total = DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            if (field.getFormat() == Field.FORMAT_INT32) {
                int sum = 0;
                for (DataPoint point : inputs) {
                    sum += point.getValue(field).asInt();
                }
                total.setField(field, sum);
            } else {
                float sum = 0f;
                for (DataPoint point : inputs) {
                    sum += point.getValue(field).asFloat();
                }
                total.setField(field, sum);
            }
            dataSet.add(total.build());
        }
        return dataSet.build();
    }

    /** Milliseconds of each activity within [start, end), the longest first. */
    private static Map<Integer, Long> timePerActivity(List<DataPoint> segments, long start, long end) {
        Map<Integer, Long> times = new LinkedHashMap<>();
        for (DataPoint segment : segments) {
            long from = Math.max(start, segment.getStartTime(TimeUnit.MILLISECONDS));
            long to = Math.min(end, segment.getEndTime(TimeUnit.MILLISECONDS));
            int type = segment.getValue(Field.FIELD_ACTIVITY).asInt();
            Long time = times.get(type);
            times.put(type, (time == null ? 0L : time) + (to - from));
        }
        List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(times.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<Integer, Long> ordered = new LinkedHashMap<>();
        for (Map.Entry<Integer, Long> entry : sorted) {
            ordered.put(entry.getKey(), entry.getValue());
        }
        return ordered;
    }
}
