// Stand-in for the chart library (no registry serves it): series that share one value scale and
// grid, in their band of the value axis.
package com.torrerio.jetchart;

import java.util.Arrays;
import java.util.Vector;

public class GraphSet {

  final Vector<GraphSerie> series = new Vector<>();
  final Grid grid = new Grid();
  final Grid crossedLines = new Grid();
  final Scale scale = new Scale();
  final Wall wall = new Wall();

  /** The serie leaves the set it was in before. */
  public void addSerie(GraphSerie serie) {
    if (serie.set != null) {
      serie.set.series.remove(serie);
    }
    series.add(serie);
    serie.set = this;
  }

  /** Sets where each element starts: a stacked segment on the set's stacked ones before it, up or down. */
  void stack() {
    double[] up = {};
    double[] down = {};
    for (GraphSerie serie : series) {
      double[] values = serie.values;
      serie.bases = new double[values.length];
      if (!(serie instanceof StackBarSerie)) {
        continue;
      }
      if (up.length < values.length) {
        up = Arrays.copyOf(up, values.length);
        down = Arrays.copyOf(down, values.length);
      }
      for (int i = 0; i < values.length; i++) {
        if (!Double.isNaN(values[i])) {
          serie.bases[i] = values[i] >= 0 ? up[i] : down[i];
          up[i] += Math.max(values[i], 0);
          down[i] += Math.min(values[i], 0);
        }
      }
    }
  }

  public Grid getGrid() {
    return grid;
  }

  /** Kept but not drawn by this stand-in. */
  public Grid getGridCrossedLines() {
    return crossedLines;
  }

  public Scale getScale() {
    return scale;
  }

  public Wall getWall() {
    return wall;
  }
}
