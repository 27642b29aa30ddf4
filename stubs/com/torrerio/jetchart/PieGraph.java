// Stand-in for the chart library (no registry serves it): a plain renderer of a pie, written from
// the project's callers and drawing with java.awt.
package com.torrerio.jetchart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class PieGraph extends Chart {

  /** The thickness of the pie in 3D. */
  private static final int DEPTH = 12;

  private PieSerie serie;

  public void addSerie(PieSerie serie) {
    this.serie = serie;
  }

  /** The values fill the slices in order, rows past them add slices; the labels go to the slices. */
  void read(Connection connection) throws SQLException {
    if (serie == null) {
      return;
    }
    if (serie.valuesQuery != null) {
      double[] values = numbers(connection, serie.valuesQuery);
      for (int i = 0; i < values.length; i++) {
        if (i == serie.slices.size()) {
          serie.addSlice(new Slice());
        }
        serie.slices.get(i).value = values[i];
      }
    }
    if (labelsQuery != null) {
      String[] labels = strings(connection, labelsQuery);
      for (int i = 0; i < labels.length && i < serie.slices.size(); i++) {
        serie.slices.get(i).label = labels[i];
      }
    }
  }

  void legendItems(Vector<String> names, Vector<Color> colors) {
    for (int i = 0; serie != null && i < serie.slices.size(); i++) {
      if (serie.slices.get(i).label != null) {
        names.add(serie.slices.get(i).label);
        colors.add(serie.color(i));
      }
    }
  }

  void drawChart(Graphics2D g, Rectangle area) {
    if (serie == null) {
      return;
    }
    Vector<Slice> slices = serie.slices;
    serie.shapes = new Shape[slices.size()];
    double total = 0;
    int pull = 0;
    int labelRoom = 0;
    FontMetrics fm = g.getFontMetrics();
    for (Slice slice : slices) {
      total += slice.value > 0 ? slice.value : 0;
      pull = Math.max(pull, slice.position);
      if (slice.sliceLegend.enabled && slice.label != null) {
        labelRoom = Math.max(labelRoom, fm.stringWidth(slice.label) + 6);
      }
    }
    int depth = enabled3D ? DEPTH : 0;
    double radius = Math.max(10, Math.min(area.width / 2 - labelRoom, (area.height - depth) / 2 - fm.getHeight()) - pull);
    double x = area.getCenterX();
    double y = area.getCenterY() - depth / 2.0;
    double angle = 90;
    Arc2D[] arcs = new Arc2D[slices.size()];
    for (int i = 0; i < arcs.length; i++) {
      Slice slice = slices.get(i);
      if (slice.value > 0) {
        double extent = -360 * slice.value / total;
        double middle = Math.toRadians(angle + extent / 2);
        arcs[i] = new Arc2D.Double(x - radius + slice.position * Math.cos(middle),
                                   y - radius - slice.position * Math.sin(middle),
                                   2 * radius, 2 * radius, angle, extent, Arc2D.PIE);
        angle += extent;
      }
    }
    for (int step = depth; step > 0; step--) {
      for (int i = 0; i < arcs.length; i++) {
        if (arcs[i] != null) {
          g.setColor(serie.color(i).darker());
          g.fill(AffineTransform.getTranslateInstance(0, step).createTransformedShape(arcs[i]));
        }
      }
    }
    for (int i = 0; i < arcs.length; i++) {
      if (arcs[i] == null) {
        continue;
      }
      g.setColor(serie.color(i));
      g.fill(arcs[i]);
      g.setColor(Color.black);
      if (serie.borderEnabled) {
        g.draw(arcs[i]);
      }
      Slice slice = slices.get(i);
      if (slice.sliceLegend.enabled) {
        double middle = Math.toRadians(arcs[i].getAngleStart() + arcs[i].getAngleExtent() / 2);
        double out = radius + slice.position + 6 + (Math.sin(middle) < 0 ? depth : 0);
        text(g, slice.label, x + out * Math.cos(middle), y - out * Math.sin(middle) + fm.getAscent() / 2,
             Math.cos(middle) >= 0 ? 0 : 1);
      }
      serie.shapes[i] = arcs[i];
    }
  }
}
