// Stand-in for the chart library (no registry serves it): a serie of a Graph, drawn against the
// scale of the GraphSet it was added to last.
package com.torrerio.jetchart;

public abstract class GraphSerie extends AbstractSerie {

  boolean marksEnabled = true;
  boolean legendEnabled = true;
  GraphSet set;
  /** Where each element started in the last paint: 0 but for a stacked segment. */
  double[] bases = {};

  GraphSerie(double[] values, String title) {
    this.values = values;
    this.title = title;
  }

  public void setMarksEnabled(boolean enabled) {
    marksEnabled = enabled;
  }
}
