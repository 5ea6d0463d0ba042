// Stand-in for MPAndroidChart (not served here): the row of colour boxes and labels that names the
// data sets (line chart) or the slices (pie chart), and where the chart draws it.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    /**
     * The library also has a CENTER vertical alignment.
     */
    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public LegendDirection getDirection() {
        return direction;
    }
}
