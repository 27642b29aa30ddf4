// Stand-in for the chart library (no registry serves it): a serie drawn as a filled area.
package com.torrerio.jetchart;

public class AreaSerie extends GraphSerie {

  public AreaSerie() {
    super(new double[0], null);
  }
}
