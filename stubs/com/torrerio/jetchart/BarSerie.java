// Stand-in for the chart library (no registry serves it): a serie drawn as bars.
package com.torrerio.jetchart;

import java.awt.Color;

public class BarSerie extends GraphSerie {

  Color[] colors;
  int width;
  String valueFormat;
  String[] svgURLs;

  public BarSerie() {
    this(new double[0], null);
  }

  public BarSerie(double[] values, String title) {
    super(values, title);
  }

  /** Gives each bar its own colour. */
  public void setColors(Color[] colors) {
    this.colors = colors;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setLegendEnabled(boolean enabled) {
    legendEnabled = enabled;
  }

  /** Kept but not drawn by this stand-in. */
  public void setValueFormat(String format) {
    valueFormat = format;
  }

  /** The link of each bar in the SVG that TalreTor writes. */
  public void setSVGURLs(String[] links) {
    svgURLs = links;
  }

  Color color(int index) {
    return colors != null && index < colors.length ? colors[index] : color;
  }
}
