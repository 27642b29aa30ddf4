// Stand-in for the chart library (no registry serves it): the grid lines at a scale's ticks.
package com.torrerio.jetchart;

import java.awt.Color;

public class Grid {

  boolean enabled;
  Color color = Color.lightGray;
  boolean coloredBands;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /** Kept but not drawn by this stand-in. */
  public void setColoredBandsEnabled(boolean enabled) {
    coloredBands = enabled;
  }
}
