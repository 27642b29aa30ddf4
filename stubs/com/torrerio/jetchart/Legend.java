// Stand-in for the chart library (no registry serves it): the legend's position is kept, and the
// legend is always drawn below the chart.
package com.torrerio.jetchart;

public class Legend {

  int position;

  public void setPosition(int position) {
    this.position = position;
  }
}
