// Stand-in for the chart library (no registry serves it): what a Graph tells of the mouse on its
// series.
package com.torrerio.jetchart;

public interface SerieListener {

  void serieClicked(SerieEvent event);

  void serieDragged(SerieEvent event);

  void serieReleased(SerieEvent event);

  void mouseMoved(SerieEvent event);
}
