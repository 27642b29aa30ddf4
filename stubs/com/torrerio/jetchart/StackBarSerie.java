// Stand-in for the chart library (no registry serves it): a serie whose bars are stacked on those
// of the set's other stacked series, positive values up and negative ones down.
package com.torrerio.jetchart;

public class StackBarSerie extends GraphSerie {

  public StackBarSerie() {
    super(new double[0], null);
  }
}
