// Stand-in for the chart library (no registry serves it): the value scale of a GraphSet, fitted to
// its series at each paint, over the band of the value axis between its start and end points.
package com.torrerio.jetchart;

import java.awt.Color;
import java.text.DecimalFormat;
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

  /** Takes low, high and a round step from the values on their bases (see GraphSet.stack), and 0. */
  void fit(Vector<GraphSerie> series) {
    double min = 0;
    double max = 0;
    for (GraphSerie serie : series) {
      for (int i = 0; i < serie.values.length; i++) {
        double value = serie.bases[i] + serie.values[i];
        if (Double.isNaN(value)) {
          continue;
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
