// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart is not served here): a View that
// holds the data it is given and draws it plainly (no animation, zoom or drag), with a legend that
// names what is drawn. LineChart and PieChart draw the data itself.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    static final String LOG_TAG = "MPAndroidChart";

    /** A legend line: a colour box and its label. */
    protected static final class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    private T data;
    /**
     * Only held for callers to set; it is never drawn here, while the library draws an enabled
     * description in the chart's corner.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean logEnabled = false;
    private float extraBottomOffset = 0f;
    private OnChartValueSelectedListener selectionListener;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        legendPaint.setTextSize(dp(10f));
    }

    public void setData(T data) {
        this.data = data;
        if (logEnabled) {
            Log.i(LOG_TAG, "Data set: " + (data == null ? 0 : data.getEntryCount()) + " entries");
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /** Room left below the chart, in dp (for turned axis labels). */
    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    /**
     * The listener is only stored; with no touch handling here it never fires, while the library
     * calls it when a value is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** What the legend names: the data sets of a line chart, the slices of a pie. */
    protected abstract List<LegendItem> getLegendItems();

    /** Draws the data inside viewPortHandler's content rect. */
    protected abstract void drawData(Canvas canvas);

    /** Room the chart keeps on each side of the content, in px: left, top, right, bottom. */
    protected float[] getContentOffsets() {
        return new float[] {0f, 0f, 0f, 0f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data leaves the view blank here; the library draws its no-data text when
        // data is null.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float legendHeight = 0f;
        if (legend.isEnabled()) {
            legendHeight = legendPaint.getTextSize() + dp(8f);
        }
        float[] offsets = getContentOffsets();
        float top = getPaddingTop() + offsets[1];
        float bottom = getHeight() - getPaddingBottom() - offsets[3] - dp(extraBottomOffset);
        if (legend.isEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendHeight;
            } else {
                bottom -= legendHeight;
            }
        }
        viewPortHandler.setContentRect(getPaddingLeft() + offsets[0], top,
                getWidth() - getPaddingRight() - offsets[2], bottom);
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas, legendHeight);
        }
        if (logEnabled) {
            Log.i(LOG_TAG, "Drew " + data.getEntryCount() + " entries in " + viewPortHandler.getContentRect());
        }
    }

    private void drawLegend(Canvas canvas, float legendHeight) {
        List<LegendItem> items = getLegendItems();
        if (legend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
            java.util.Collections.reverse(items);
        }
        float box = legendPaint.getTextSize() * 0.8f;
        float gap = dp(6f);
        float width = 0f;
        for (LegendItem item : items) {
            width += box + gap / 2 + legendPaint.measureText(item.label == null ? "" : item.label) + gap;
        }
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - width) / 2f;
                break;
            case RIGHT:
                x = getWidth() - getPaddingRight() - width;
                break;
            default:
                x = getPaddingLeft();
        }
        float baseline;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            baseline = getPaddingTop() + legendHeight - dp(4f);
        } else {
            baseline = getHeight() - getPaddingBottom() - dp(4f);
        }
        legendPaint.setColor(legend.getTextColor());
        legendPaint.setTypeface(Typeface.DEFAULT);
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (LegendItem item : items) {
            boxPaint.setColor(item.color);
            canvas.drawRect(x, baseline - box, x + box, baseline, boxPaint);
            x += box + gap / 2;
            String label = item.label == null ? "" : item.label;
            canvas.drawText(label, x, baseline, legendPaint);
            x += legendPaint.measureText(label) + gap;
        }
    }
}
