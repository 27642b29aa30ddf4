// Stand-in for the chart library (no registry serves it): a title beside the chart; its opacity is
// kept but not drawn.
package com.torrerio.jetchart;

public class SideTitle {

  String text;
  boolean opacity;

  public void setText(String text) {
    this.text = text;
  }

  public void setOpacityEnabled(boolean enabled) {
    opacity = enabled;
  }
}
