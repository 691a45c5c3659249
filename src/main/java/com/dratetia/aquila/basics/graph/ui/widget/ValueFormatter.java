/*
 * Turns an axis value into label text for AbstractXYGraphView.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

public interface ValueFormatter {
    public String format(float value);
}
