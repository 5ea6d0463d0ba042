// Stand-in for MPAndroidChart (not served here): the slices of a pie, one colour each.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** The sum of the slice values, which the slices divide between them. */
    public float getValueSum() {
        float sum = 0f;
        for (PieEntry entry : getValues()) {
            sum += entry.getValue();
        }
        return sum;
    }
}
