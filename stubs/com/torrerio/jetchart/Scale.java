// Stand-in for the chart library (no registry serves it): the value scale of a GraphSet, fitted to
// its series at each paint, over the band of the value axis between its start and end points.
package com.torrerio.jetchart;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;

public class Scale {

  int position;
  String valueFormat = "#,##0.##";
  Color color = Color.black;
  float startPoint = 0;
  float endPoint = 1;
  double low = 0;
  double high = 1;
  double step = 0.2;

  /** Kept but not drawn by this stand-in: the ticks are written left of or below the chart. */
  public void setPosition(int position) {
    this.position = position;
  }

  /** A java.text.DecimalFormat pattern for the ticks. */
  public void setValueFormat(String pattern) {
    valueFormat = pattern;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void setStartPoint(float point) {
    startPoint = point;
  }

  public void setEndPoint(float point) {
    endPoint = point;
  }

  /** Takes low, high and a round step from the values, stacked ones summed, and 0. */
  void fit(Vector<GraphSerie> series) {
    double min = 0;
    double max = 0;
    double[] up = new double[0];
    double[] down = new double[0];
    for (GraphSerie serie : series) {
      boolean stacked = serie instanceof StackBarSerie;
      if (stacked && up.length < serie.values.length) {
        up = Arrays.copyOf(up, serie.values.length);
        down = Arrays.copyOf(down, serie.values.length);
      }
      for (int i = 0; i < serie.values.length; i++) {
        double value = serie.values[i];
        if (Double.isNaN(value)) {
          continue;
        }
        if (stacked) {
          value = value >= 0 ? (up[i] += value) : (down[i] += value);
        }
        min = Math.min(min, value);
        max = Math.max(max, value);
      }
    }
    double raw = (max - min) / 5;
    if (raw == 0) {
      raw = 0.2;
    }
    double unit = Math.pow(10, Math.floor(Math.log10(raw)));
    double fraction = raw / unit;
    step = unit * (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10);
    low = Math.floor(min / step) * step;
    high = Math.max(Math.ceil(max / step) * step, low + step);
  }

  /** Where the value lies on a value axis of this length. */
  double position(double value, double length) {
    return length * (startPoint + (endPoint - startPoint) * (value - low) / (high - low));
  }

  /** The value at this place on a value axis of this length. */
  double value(double position, double length) {
    return low + (position / length - startPoint) / (endPoint - startPoint) * (high - low);
  }

  String format(double value) {
    return new DecimalFormat(valueFormat).format(value);
  }
}
