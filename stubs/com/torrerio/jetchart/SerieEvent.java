// Stand-in for the chart library (no registry serves it): the serie and element under the mouse.
package com.torrerio.jetchart;

public class SerieEvent {

  private final AbstractSerie serie;
  private final int elementIndex;

  SerieEvent(AbstractSerie serie, int elementIndex) {
    this.serie = serie;
    this.elementIndex = elementIndex;
  }

  public AbstractSerie getSerie() {
    return serie;
  }

  public int getElementIndex() {
    return elementIndex;
  }
}
