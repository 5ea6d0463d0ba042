// Stand-in for MPAndroidChart (not served here): draws each data set as a line through its entries
// (straight or smoothed), with circles on the points, the values above them, an optional fill
// below, and the axis labels the axes' formatters give.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private static final int MAX_LABELS = 12;

    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis xAxis = new XAxis();
    private boolean scaleEnabled = true;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10f));
        gridPaint.setColor(0xFFE0E0E0);
        gridPaint.setStrokeWidth(dp(0.5f));
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Pinch zoom; the stand-in handles no gestures, so the chart always shows all entries. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /**
     * Every set is scaled to this one shared y range, whatever its axis dependency. The library
     * instead scales a set whose dependency is RIGHT against the right axis.
     */
    private float yMin() {
        return Math.min(0f, getData().getYMin());
    }

    private float yMax() {
        float max = getData().getYMax();
        return max > yMin() ? max : yMin() + 1f;
    }

    private float xMin() {
        float min = getData().getXMin();
        return getData().getXMax() > min ? min : min - 0.5f;
    }

    private float xMax() {
        float max = getData().getXMax();
        return max > getData().getXMin() ? max : max + 0.5f;
    }

    /** The axis positions that get a label: steps of the granularity (or a fifth of the range). */
    private List<Float> labelPositions(float min, float max, float granularity) {
        float step = granularity > 0f ? granularity : (max - min) / 5f;
        if (step <= 0f) {
            step = 1f;
        }
        while ((max - min) / step > MAX_LABELS) {
            step *= 2f;
        }
        List<Float> positions = new ArrayList<>();
        for (float value = (float) Math.ceil(min / step) * step; value <= max + step / 1000f; value += step) {
            positions.add(value);
        }
        return positions;
    }

    private float widestLabel(YAxis axis) {
        float widest = 0f;
        for (float value : labelPositions(yMin(), yMax(), axis.getGranularity())) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(value)));
        }
        return widest + dp(4f);
    }

    private float xLabelHeight() {
        float widest = 0f;
        for (float value : labelPositions(xMin(), xMax(), xAxis.getGranularity())) {
            widest = Math.max(widest, textPaint.measureText(xAxis.getFormattedLabel(value)));
        }
        double angle = Math.toRadians(Math.abs(xAxis.getLabelRotationAngle()));
        return (float) (widest * Math.sin(angle) + textPaint.getTextSize() * Math.cos(angle)) + dp(4f);
    }

    @Override
    protected float[] getContentOffsets() {
        float left = axisLeft.isEnabled() ? widestLabel(axisLeft) : dp(8f);
        float right = axisRight.isEnabled() ? widestLabel(axisRight) : dp(8f);
        float xLabels = xAxis.isEnabled() ? xLabelHeight() : 0f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // Half a text line above and below keeps the values and labels of the end points inside.
        float margin = textPaint.getTextSize();
        return new float[] {left, margin + (bottom ? 0f : xLabels), right, margin + (bottom ? xLabels : 0f)};
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (LineDataSet set : getData().getDataSets()) {
            items.add(new LegendItem(set.getLabel(), set.getColor()));
        }
        return items;
    }

    private float toPixelX(float x, RectF content) {
        return content.left + (x - xMin()) / (xMax() - xMin()) * content.width();
    }

    private float toPixelY(float y, RectF content) {
        return content.bottom - (y - yMin()) / (yMax() - yMin()) * content.height();
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        drawAxes(canvas, content);
        List<LineDataSet> sets = getData().getDataSets();
        for (int index = 0; index < sets.size(); index++) {
            drawSet(canvas, content, sets.get(index), index);
        }
    }

    private void drawAxes(Canvas canvas, RectF content) {
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            textPaint.setColor(axis.getTextColor());
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float value : labelPositions(yMin(), yMax(), axis.getGranularity())) {
                float y = toPixelY(value, content);
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, y, content.right, y, gridPaint);
                }
                float x = left ? content.left - dp(2f) : content.right + dp(2f);
                canvas.drawText(axis.getFormattedLabel(value), x, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float angle = xAxis.getLabelRotationAngle();
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : (angle < 0f ? Paint.Align.RIGHT : Paint.Align.LEFT));
        for (float value : labelPositions(xMin(), xMax(), xAxis.getGranularity())) {
            float x = toPixelX(value, content);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            float y = bottom ? content.bottom + textPaint.getTextSize() + dp(2f) : content.top - dp(4f);
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(xAxis.getFormattedLabel(value), x, y, textPaint);
            canvas.restore();
        }
    }

    private void drawSet(Canvas canvas, RectF content, LineDataSet set, int setIndex) {
        List<Entry> entries = set.getValues();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float previousX = 0f;
        float previousY = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX(), content);
            float y = toPixelY(entries.get(i).getY(), content);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Putting both control points at the horizontal midpoint gives a fixed curve. The
                // library shapes the curve by the set's cubic intensity, which this stub does not
                // have.
                float middle = (previousX + x) / 2f;
                line.cubicTo(middle, previousY, middle, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            previousX = x;
            previousY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(previousX, content.bottom);
            fill.lineTo(toPixelX(entries.get(0).getX(), content), content.bottom);
            fill.close();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getFillColor());
            linePaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, linePaint);

        linePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTypeface(set.getValueTypeface());
        IValueFormatter formatter = set.getValueFormatter();
        for (Entry entry : entries) {
            float x = toPixelX(entry.getX(), content);
            float y = toPixelY(entry.getY(), content);
            linePaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), linePaint);
            linePaint.setColor(set.getCircleHoleColor());
            canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), linePaint);
            // The null branch prints the raw float. The library's data sets never hand out a null
            // value formatter; they fall back to a default formatter with a fixed number of
            // decimals.
            String text = formatter != null
                    ? formatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler)
                    : String.valueOf(entry.getY());
            canvas.drawText(text, x, y - dp(set.getCircleRadius()) - dp(2f), textPaint);
        }
        textPaint.setTextSize(dp(10f));
        textPaint.setTypeface(null);
    }
}
