// Stand-in for MPAndroidChart (not served here): the data sets a chart shows, and their value
// range.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /**
     * These ranges are recomputed on every call. The library caches them and updates them on
     * notifyDataChanged.
     */
    public float getYMin() {
        return DataSet.min(dataSets, DataSet::getYMin);
    }

    public float getYMax() {
        return DataSet.max(dataSets, DataSet::getYMax);
    }

    public float getXMin() {
        return DataSet.min(dataSets, DataSet::getXMin);
    }

    public float getXMax() {
        return DataSet.max(dataSets, DataSet::getXMax);
    }
}
