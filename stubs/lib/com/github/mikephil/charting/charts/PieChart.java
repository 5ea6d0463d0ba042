// Stand-in for MPAndroidChart (not served here): draws the slices of its data set as a ring (a
// disc with a hole), each slice labelled with its label and its value or share, and tells the
// selection listener which slice a tap lands on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {
    /** The hole's radius as a share of the pie's radius. */
    private static final float HOLE_SHARE = 0.5f;

    private boolean drawCenterText = true;
    private boolean usePercentValues = false;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private int holeColor = Color.WHITE;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Whether a centre text is drawn in the hole; the stand-in keeps no centre text. */
    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return drawCenterText;
    }

    /** When set, slices show their share of the total ("25.0 %") instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        this.entryLabelTypeface = typeface;
    }

    /** Text size of the slice labels, in dp. */
    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        PieDataSet set = getData().getDataSet();
        List<PieEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            items.add(new LegendItem(entries.get(i).getLabel(), set.getColor(i)));
        }
        return items;
    }

    private RectF pieBounds() {
        RectF content = viewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        return new RectF(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = getData().getDataSet();
        float sum = set.getValueSum();
        if (sum <= 0f) {
            return;
        }
        RectF bounds = pieBounds();
        float radius = bounds.width() / 2f;
        List<PieEntry> entries = set.getValues();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(bounds, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        slicePaint.setColor(holeColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius * HOLE_SHARE, slicePaint);

        IValueFormatter formatter = set.getValueFormatter();
        float labelRadius = radius * (1f + HOLE_SHARE) / 2f;
        labelPaint.setTypeface(entryLabelTypeface);
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / sum * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = bounds.centerX() + (float) (labelRadius * Math.cos(middle));
            float y = bounds.centerY() + (float) (labelRadius * Math.sin(middle));
            float shown = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
            // Without a formatter, percent values get one decimal and a percent sign here. The
            // library's default formatter adds no percent sign; that takes a PercentFormatter.
            String value = formatter != null
                    ? formatter.getFormattedValue(shown, entry, 0, viewPortHandler)
                    : (usePercentValues ? String.format(Locale.getDefault(), "%.1f %%", shown) : String.valueOf(shown));
            labelPaint.setColor(entryLabelColor);
            labelPaint.setTextSize(dp(entryLabelTextSize));
            if (entry.getLabel() != null) {
                canvas.drawText(entry.getLabel(), x, y, labelPaint);
            }
            labelPaint.setColor(set.getValueTextColor());
            labelPaint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(value, x, y + labelPaint.getTextSize() + dp(2f), labelPaint);
            angle += sweep;
        }
    }

    /** The index of the slice at a point of the view, or -1 when the point is off the pie. */
    public int getIndexForPoint(float x, float y) {
        if (getData() == null) {
            return -1;
        }
        PieDataSet set = getData().getDataSet();
        float sum = set.getValueSum();
        RectF bounds = pieBounds();
        float dx = x - bounds.centerX();
        float dy = y - bounds.centerY();
        if (sum <= 0f || Math.hypot(dx, dy) > bounds.width() / 2f) {
            return -1;
        }
        // Slices start at the top (270 degrees) and run clockwise.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromTop = ((angle - 270f) % 360f + 360f) % 360f;
        float start = 0f;
        List<PieEntry> entries = set.getValues();
        for (int i = 0; i < entries.size(); i++) {
            start += entries.get(i).getValue() / sum * 360f;
            if (fromTop < start) {
                return i;
            }
        }
        return entries.size() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OnChartValueSelectedListener listener = getOnChartValueSelectedListener();
        if (listener == null || getData() == null) {
            return super.onTouchEvent(event);
        }
        // Every tap selects the slice under it, and drags do nothing. In the library, tapping the
        // slice already selected clears the selection and calls onNothingSelected. The library
        // also draws the selected slice shifted outwards and lets a drag rotate the pie by
        // default.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = getIndexForPoint(event.getX(), event.getY());
            if (index < 0) {
                listener.onNothingSelected();
            } else {
                PieEntry entry = getData().getDataSet().getValues().get(index);
                listener.onValueSelected(entry, new Highlight(index, entry.getValue(), 0));
            }
            performClick();
        }
        return true;
    }
}
