// Stand-in for the chart library (no registry serves it): a plain renderer of bar, stacked bar,
// line and area charts, written from the project's callers and drawing with java.awt, with the
// dragging of bars and points that the applet uses.
package com.torrerio.jetchart;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import java.util.function.BiConsumer;

public class Graph extends Chart {

  /** The depth of a bar in 3D. */
  private static final int DEPTH = 6;

  final Vector<GraphSet> graphSets = new Vector<>();
  private final ToolTip toolTip = new ToolTip();
  private final Vector<SerieListener> listeners = new Vector<>();
  private String[] labels = {};
  private boolean horizontal;
  private boolean serieDragging;
  /** The plot area of the last paint. */
  private Rectangle plot = new Rectangle();
  private GraphSerie dragSerie;
  private int dragIndex;
  private boolean dragMoved;

  public Graph() {
    graphSets.add(new GraphSet());
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public Graph(String[] labels) {
    this();
    setLabels(labels);
  }

  public void setLabels(String[] labels) {
    this.labels = labels;
  }

  public GraphSet getGraphSet(int index) {
    return graphSets.get(index);
  }

  public void addGraphSet(GraphSet set) {
    graphSets.add(set);
  }

  /** Adds the serie to the first set. */
  public void addSerie(GraphSerie serie) {
    getGraphSet(0).addSerie(serie);
  }

  /** All series, set by set. */
  public Vector<GraphSerie> getSeries() {
    Vector<GraphSerie> series = new Vector<>();
    for (GraphSet set : graphSets) {
      series.addAll(set.series);
    }
    return series;
  }

  /** Kept but not shown by this stand-in. */
  public ToolTip getToolTip() {
    return toolTip;
  }

  /** Turns the bars and axes: categories down the side, values across. */
  public void setHorizontalGraphEnabled(boolean enabled) {
    horizontal = enabled;
  }

  public void setSerieDraggingEnabled(boolean enabled) {
    serieDragging = enabled;
  }

  public void addSerieListener(SerieListener listener) {
    listeners.add(listener);
  }

  /** Draws the values again, after a caller changed them in place. */
  public void refresh() {
    repaint();
  }

  void read(Connection connection) throws SQLException {
    if (labelsQuery != null) {
      labels = strings(connection, labelsQuery);
    }
    for (GraphSerie serie : getSeries()) {
      if (serie.valuesQuery != null) {
        serie.values = numbers(connection, serie.valuesQuery);
      }
    }
  }

  void legendItems(Vector<String> names, Vector<Color> colors) {
    for (GraphSerie serie : getSeries()) {
      if (serie.legendEnabled && serie.title != null) {
        names.add(serie.title);
        colors.add(serie.color);
      }
    }
  }

  void drawChart(Graphics2D g, Rectangle area) {
    Vector<GraphSerie> series = getSeries();
    int count = labels.length;
    for (GraphSerie serie : series) {
      count = Math.max(count, serie.values.length);
    }
    FontMetrics fm = g.getFontMetrics();
    int lineHeight = fm.getHeight();
    // room for the category labels and the ticks; while a drag goes on, the scales stay
    int labelRoom = 0;
    for (String label : labels) {
      String[] lines = String.valueOf(label).split("\n");
      int room = horizontal ? 0 : lines.length * lineHeight;
      for (String line : lines) {
        room = horizontal ? Math.max(room, fm.stringWidth(line)) : room;
      }
      labelRoom = Math.max(labelRoom, room);
    }
    int tickRoom = lineHeight;
    for (GraphSet set : graphSets) {
      set.stack();
      if (dragSerie == null) {
        set.scale.fit(set.series);
      }
      for (double tick : ticks(set.scale)) {
        tickRoom = Math.max(tickRoom, horizontal ? lineHeight : fm.stringWidth(set.scale.format(tick)));
      }
    }
    int depth = enabled3D ? DEPTH : 0;
    int before = (horizontal ? labelRoom : tickRoom) + 6;
    int below = (horizontal ? tickRoom : labelRoom) + 6;
    plot = new Rectangle(area.x + before, area.y + depth + 4, area.width - before - depth - 10,
                         area.height - depth - 4 - below);
    double categoryLength = horizontal ? plot.height : plot.width;
    double valueLength = horizontal ? plot.width : plot.height;
    double slot = categoryLength / Math.max(count, 1);
    for (GraphSet set : graphSets) {
      for (double tick : ticks(set.scale)) {
        Point2D start = point(0, set.scale.position(tick, valueLength));
        if (set.grid.enabled) {
          g.setColor(set.grid.color);
          g.draw(new Line2D.Double(start, point(categoryLength, set.scale.position(tick, valueLength))));
        }
        g.setColor(set.scale.color);
        String value = set.scale.format(tick);
        if (horizontal) {
          text(g, value, start.getX(), plot.getMaxY() + fm.getAscent() + 4, 0.5);
        } else {
          text(g, value, start.getX() - 4, start.getY() + fm.getAscent() / 2, 1);
        }
      }
    }
    g.setColor(Color.black);
    g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
    g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
    for (int i = 0; i < labels.length; i++) {
      Point2D at = point(slot * (i + 0.5), 0);
      if (horizontal) {
        text(g, labels[i], at.getX() - 4, at.getY() + fm.getAscent() / 2, 1);
      } else {
        text(g, labels[i], at.getX(), at.getY() + fm.getAscent() + 4, 0.5);
      }
    }
    for (GraphSet set : graphSets) {
      drawSet(g, set, slot, valueLength);
    }
  }

  /** The tick values from the scale's low to its high. */
  private static double[] ticks(Scale scale) {
    int count = (int) Math.round((scale.high - scale.low) / scale.step);
    double[] ticks = new double[count + 1];
    for (int i = 0; i <= count; i++) {
      ticks[i] = scale.low + i * scale.step;
    }
    return ticks;
  }

  /** In the order of the series: bars side by side, the stacked ones in one column, lines and areas. */
  private void drawSet(Graphics2D g, GraphSet set, double slot, double valueLength) {
    Scale scale = set.scale;
    int columns = 0;
    int stackColumn = -1;
    int[] columnOf = new int[set.series.size()];
    for (int s = 0; s < columnOf.length; s++) {
      if (set.series.get(s) instanceof StackBarSerie) {
        stackColumn = stackColumn < 0 ? columns++ : stackColumn;
        columnOf[s] = stackColumn;
      } else if (set.series.get(s) instanceof BarSerie) {
        columnOf[s] = columns++;
      }
    }
    double zero = scale.position(Math.max(scale.low, Math.min(scale.high, 0)), valueLength);
    for (int s = 0; s < columnOf.length; s++) {
      GraphSerie serie = set.series.get(s);
      double[] values = serie.values;
      serie.shapes = new Shape[values.length];
      if (!(serie instanceof BarSerie || serie instanceof StackBarSerie)) {
        drawLine(g, serie, scale, slot, valueLength, zero);
        continue;
      }
      double width = serie instanceof BarSerie && ((BarSerie) serie).width > 0
          ? ((BarSerie) serie).width : slot * 0.7 / columns;
      for (int i = 0; i < values.length; i++) {
        if (Double.isNaN(values[i])) {
          continue;
        }
        double start = slot * (i + 0.5) + width * (columnOf[s] - columns / 2.0);
        Rectangle2D bar = rect(start, start + width, scale.position(serie.bases[i], valueLength),
                               scale.position(serie.bases[i] + values[i], valueLength));
        if (enabled3D) {
          g.setColor(serie.color(i).darker());
          g.fill(new Rectangle2D.Double(bar.getX() + DEPTH, bar.getY() - DEPTH, bar.getWidth(), bar.getHeight()));
        }
        g.setColor(serie.color(i));
        g.fill(bar);
        serie.shapes[i] = bar;
      }
    }
  }

  /** A line with marks, or an area down to zero; a NaN value breaks it. */
  private void drawLine(Graphics2D g, GraphSerie serie, Scale scale, double slot, double valueLength,
                        double zero) {
    boolean area = serie instanceof AreaSerie;
    g.setColor(serie.color);
    g.setStroke(new BasicStroke(2));
    Path2D run = null;
    double first = 0;
    double last = 0;
    for (int i = 0; i <= serie.values.length; i++) {
      double value = i < serie.values.length ? serie.values[i] : Double.NaN;
      if (Double.isNaN(value)) {
        if (run != null && area) {
          run.lineTo(point(last, zero).getX(), point(last, zero).getY());
          run.lineTo(point(first, zero).getX(), point(first, zero).getY());
          run.closePath();
          g.fill(run);
        } else if (run != null) {
          g.draw(run);
        }
        run = null;
        continue;
      }
      last = slot * (i + 0.5);
      Point2D p = point(last, scale.position(value, valueLength));
      if (run == null) {
        run = new Path2D.Double();
        run.moveTo(p.getX(), p.getY());
        first = last;
      } else {
        run.lineTo(p.getX(), p.getY());
      }
      serie.shapes[i] = new Rectangle2D.Double(p.getX() - 4, p.getY() - 4, 8, 8);
      if (serie.marksEnabled && !area) {
        g.fill(new Rectangle2D.Double(p.getX() - 3, p.getY() - 3, 6, 6));
      }
    }
    g.setStroke(new BasicStroke(1));
  }

  /** The screen point of a place along the category axis and the value axis. */
  private Point2D point(double category, double value) {
    return horizontal ? new Point2D.Double(plot.x + value, plot.y + category)
                      : new Point2D.Double(plot.x + category, plot.y + plot.height - value);
  }

  private Rectangle2D rect(double category1, double category2, double value1, double value2) {
    Rectangle2D r = new Rectangle2D.Double();
    r.setFrameFromDiagonal(point(category1, value1), point(category2, value2));
    return r;
  }

  /** The serie whose element of the last paint lies under the point, its index in dragIndex. */
  private GraphSerie serieAt(Point point) {
    Vector<GraphSerie> series = getSeries();
    for (int s = series.size() - 1; s >= 0; s--) {
      Shape[] shapes = series.get(s).shapes;
      for (int i = 0; i < shapes.length; i++) {
        if (shapes[i] != null && shapes[i].contains(point)) {
          dragIndex = i;
          return series.get(s);
        }
      }
    }
    return null;
  }

  private void fire(BiConsumer<SerieListener, SerieEvent> call, GraphSerie serie, int index) {
    SerieEvent event = new SerieEvent(serie, index);
    for (SerieListener listener : new Vector<>(listeners)) {
      call.accept(listener, event);
    }
  }

  /** A press picks the element under it; the release ends the drag, or makes a click. */
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && serieDragging && isEnabled()) {
      dragSerie = serieAt(e.getPoint());
      dragMoved = false;
    } else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragSerie != null) {
      GraphSerie serie = dragSerie;
      dragSerie = null;
      fire(dragMoved ? SerieListener::serieReleased : SerieListener::serieClicked, serie, dragIndex);
    }
    super.processMouseEvent(e);
  }

  /** The picked element follows the pointer on its scale, as it was when the drag began. */
  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragSerie != null) {
      double at = horizontal ? e.getX() - plot.x : plot.y + plot.height - e.getY();
      dragSerie.values[dragIndex] = dragSerie.set.scale.value(at, horizontal ? plot.width : plot.height)
          - dragSerie.bases[dragIndex];
      dragMoved = true;
      repaint();
      fire(SerieListener::serieDragged, dragSerie, dragIndex);
    } else if (e.getID() == MouseEvent.MOUSE_MOVED) {
      GraphSerie serie = serieAt(e.getPoint());
      if (serie != null) {
        fire(SerieListener::mouseMoved, serie, dragIndex);
      }
    }
    super.processMouseMotionEvent(e);
  }
}
