// Stand-in for MPAndroidChart (not served here): a labelled list of entries with the colours and
// value-text style the chart draws them in.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class DataSet<T extends Entry> {
    private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

    private final List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private IValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private Typeface valueTypeface;

    protected DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** The colour of the entry at index; the colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return colors.get(index % colors.size());
    }

    public int getColor() {
        return getColor(0);
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * This returns null when no formatter is set. The library's getter returns a shared default
     * formatter instead, so callers there never see null.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Text size of the values, in dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    /**
     * The minimum is recomputed on each call, so changed entries show at once. The library caches
     * these bounds and updates them on notifyDataSetChanged.
     */
    public float getYMin() {
        return min(values, Entry::getY);
    }

    public float getYMax() {
        return max(values, Entry::getY);
    }

    public float getXMin() {
        return min(values, Entry::getX);
    }

    public float getXMax() {
        return max(values, Entry::getX);
    }

    /** The least value of the items; Float.MAX_VALUE for none. ChartData uses it over its sets. */
    static <E> float min(Iterable<E> items, Function<E, Float> value) {
        float min = Float.MAX_VALUE;
        for (E item : items) {
            min = Math.min(min, value.apply(item));
        }
        return min;
    }

    /** The greatest value of the items; -Float.MAX_VALUE for none. */
    static <E> float max(Iterable<E> items, Function<E, Float> value) {
        float max = -Float.MAX_VALUE;
        for (E item : items) {
            max = Math.max(max, value.apply(item));
        }
        return max;
    }
}
