// Stand-in for the chart library (no registry serves it): a set's wall, kept but not drawn.
package com.torrerio.jetchart;

public class Wall {

  boolean enabled;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
