// Stand-in for the chart library (no registry serves it): one slice of a pie.
package com.torrerio.jetchart;

import java.awt.Color;

public class Slice {

  double value;
  String label;
  Color color;
  int position;
  final SliceLegend sliceLegend = new SliceLegend();

  public Slice() {
  }

  public Slice(double value, String label, Color color) {
    this.value = value;
    this.label = label;
    this.color = color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /** Pulls the slice this many pixels out of the pie. */
  public void setPosition(int position) {
    this.position = position;
  }

  public SliceLegend getSliceLegend() {
    return sliceLegend;
  }
}
