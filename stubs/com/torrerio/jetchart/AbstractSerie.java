// Stand-in for the chart library (no registry serves it): what every serie has, and the HTML
// image map of the elements drawn by the last paint.
package com.torrerio.jetchart;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

public abstract class AbstractSerie {

  int id;
  String title;
  Color color = Color.blue;
  double[] values = {};
  String valuesQuery;
  /** The area of each element in the last paint; null for an element not drawn. */
  Shape[] shapes = {};

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /** The serie's own array: a caller may write into it and then refresh the graph. */
  public double[] getValues() {
    return values;
  }

  public void setValues(double[] values) {
    this.values = values;
  }

  public void setValuesQuery(String query) {
    valuesQuery = query;
  }

  Color color(int index) {
    return color;
  }

  /**
   * One HTML area tag per element drawn by the last paint, link i on element i. The last two
   * arguments are not used by this stand-in.
   */
  public String getSerieMap(String[] links, int unused, String unusedTarget) {
    StringBuffer map = new StringBuffer();
    for (int i = 0; i < shapes.length && i < links.length; i++) {
      if (shapes[i] == null) {
        continue;
      }
      StringBuffer coords = new StringBuffer();
      if (shapes[i] instanceof Rectangle2D) {
        Rectangle2D r = (Rectangle2D) shapes[i];
        map.append("<area shape=rect coords=\"");
        coords.append(Math.round(r.getMinX())).append(',').append(Math.round(r.getMinY())).append(',')
            .append(Math.round(r.getMaxX())).append(',').append(Math.round(r.getMaxY()));
      } else {
        map.append("<area shape=poly coords=\"");
        double[] point = new double[6];
        for (PathIterator path = shapes[i].getPathIterator(null, 1); !path.isDone(); path.next()) {
          if (path.currentSegment(point) != PathIterator.SEG_CLOSE) {
            coords.append(coords.length() == 0 ? "" : ",")
                .append(Math.round(point[0])).append(',').append(Math.round(point[1]));
          }
        }
      }
      map.append(coords).append("\" href=\"").append(links[i]).append("\">\n");
    }
    return map.toString();
  }
}
