// Stand-in for the chart library (no registry serves it): series that share one value scale and
// grid, in their band of the value axis.
package com.torrerio.jetchart;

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
