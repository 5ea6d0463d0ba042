// Stand-in for MPAndroidChart (not served here): the chart's description. The app only switches it
// off, and the stand-in keeps no description text, so it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
