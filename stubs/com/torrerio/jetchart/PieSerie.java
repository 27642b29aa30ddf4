// Stand-in for the chart library (no registry serves it): the slices of a pie.
package com.torrerio.jetchart;

import java.awt.Color;
import java.util.Vector;

public class PieSerie extends AbstractSerie {

  /** The colours of slices given none. */
  static final Color[] COLORS = {Color.blue, Color.red, Color.yellow, Color.green, Color.orange,
                                 Color.magenta, Color.cyan, Color.pink, Color.gray};

  final Vector<Slice> slices = new Vector<>();
  boolean borderEnabled;

  public void addSlice(Slice slice) {
    slices.add(slice);
  }

  /** Outlines the slices. */
  public void setBorderEnabled(boolean enabled) {
    borderEnabled = enabled;
  }

  Color color(int index) {
    Color color = slices.get(index).color;
    return color != null ? color : COLORS[index % COLORS.length];
  }
}
