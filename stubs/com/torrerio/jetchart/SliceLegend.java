// Stand-in for the chart library (no registry serves it): a slice's label written beside it; its
// opacity, border and position are kept but not drawn.
package com.torrerio.jetchart;

public class SliceLegend {

  boolean enabled;
  boolean opacity;
  int border;
  int position;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setOpacityEnabled(boolean enabled) {
    opacity = enabled;
  }

  public void setBorder(int border) {
    this.border = border;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
