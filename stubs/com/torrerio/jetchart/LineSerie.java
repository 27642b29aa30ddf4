// Stand-in for the chart library (no registry serves it): a serie drawn as a line.
package com.torrerio.jetchart;

public class LineSerie extends GraphSerie {

  public LineSerie(double[] values, String title) {
    super(values, title);
  }
}
