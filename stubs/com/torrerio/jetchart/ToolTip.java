// Stand-in for the chart library (no registry serves it): the tool tip, kept but not shown.
package com.torrerio.jetchart;

import java.awt.Font;

public class ToolTip {

  boolean enabled;
  Font font;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setFont(Font font) {
    this.font = font;
  }
}
