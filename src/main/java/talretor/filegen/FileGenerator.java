/*
 * Holds the form state for a bar chart page and writes that chart to a JPEG file. One Graph and
 * BarSerie are built in the constructor and reused for every call. Setters store the title, six
 * labels, six values, three hex colors and three on/off flags, and the getters return them as
 * strings ready to fill a form. generateGraph applies the stored state, writes fileDir + fileName
 * + ".jpg" at quality 85 and builds the image map from mapURLs. init gives fileDir, fileURL and
 * mapURLs no value, so their setters supply them.
 */
package talretor.filegen;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.TalreTor;
import com.torrerio.jetchart.Graph;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileGenerator {
  
  /**
   * Six entries each, set by init; the L and V accessors index them directly at 0 to 5.
   */
  double[] values;
  String[] labels;
  
  String fileName;
  /**
   * Hex RGB without a leading #, such as ff0000; generateGraph prepends # before calling
   * Color.decode.
   */
  String seriesColor;
  String firstGradColor;
  String secondGradColor;
  String seriesMap;
  String[] mapURLs;
  
  boolean is3D;
  boolean isGridOn;
  boolean isHorizontalOn;
  
  Graph graph;
  BarSerie barSerie;
  String fileDir;
  String fileURL;
  String chartTitle;
  
  /**
   * Loads the default data through init and builds the chart objects once, so later generateGraph
   * calls redraw these same objects.
   */
  public FileGenerator() {
    init();
    createGraph();
  }
  
  private void createGraph() {
    graph = new Graph();
    graph.setSize(370, 300);
    graph.setOffScreenGraphEnabled(true);
    
    barSerie = new BarSerie();
    barSerie.setWidth(15);
    // This red is replaced by seriesColor on every generateGraph call.
    barSerie.setColor(Color.red);
    graph.addSerie(barSerie);
  }
  
  public void generateGraph(String fileName) throws IOException {
    this.fileName = fileName;
    
    barSerie.setValues(values);
    // An invalid hex string makes Color.decode throw NumberFormatException here, before any file
    // is opened.
    barSerie.setColor(Color.decode("#" + seriesColor));

    graph.setTitle(new String[]{chartTitle});
    graph.setGradientColors(Color.decode("#" + firstGradColor), 
                            Color.decode("#" + secondGradColor));
    graph.setLabels(labels);
    graph.set3DEnabled(is3D);
    // Each flag is cleared once applied, so the next call draws it off unless its setter gets "on"
    // again; getIs3d, getGridon and getHorizontalon return "" after this call.
    is3D = false;
    graph.getGraphSet(0).getGrid().setEnabled(isGridOn);
    isGridOn = false;
    graph.setHorizontalGraphEnabled(isHorizontalOn);
    isHorizontalOn = false;
    
    TalreTor encoder = new TalreTor(graph);
    
    FileOutputStream fo = null;
    try {
      // Both paths are made canonical so that .. segments and links are resolved before the check.
      // With fileDir /data/charts/, a fileName of ../x gives /data/x.jpg, which lies outside
      // /data/charts and is rejected.
      File target = new File(fileDir + fileName + ".jpg").getCanonicalFile();
      // Appending .jpg and taking the parent also handles a fileDir that ends in a name prefix;
      // for example /data/charts/img_ gives /data/charts.
      File dir = new File(fileDir + ".jpg").getCanonicalFile().getParentFile();
      if(!isInsideDir(dir, target))
        throw new IOException("Invalid file name: " + fileName);
      fo = new FileOutputStream(target);
      encoder.jpegEncode(fo, 85);
      
      // Built only after the file is written, so when writing fails seriesMap keeps its previous
      // value.
      seriesMap = barSerie.getSerieMap(mapURLs, 0, null);
    } catch(IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if(fo != null)
          fo.close();
      } catch(IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * A separator is added before the prefix test so that /data/charts2/a.jpg is not treated as
   * inside /data/charts. A null dir, from a path with no parent, counts as outside.
   */
  private static boolean isInsideDir(File dir, File target) {
    if(dir == null)
      return false;
    String dirPath = dir.getPath();
    if(!dirPath.endsWith(File.separator))
      dirPath = dirPath + File.separator;
    return target.getPath().startsWith(dirPath);
  }
  
  public String getCharttitle() {
    return chartTitle;
  }
  
  /**
   * Uses the fileName from the last generateGraph call.
   */
  public String getFileurl() {
    return fileURL + fileName + ".jpg";
  }
  
  public String getGraphMap() {
    return seriesMap;
  }
  
  /**
   * Returns "checked" or "" for a checkbox, reading the flag as it stands, which is false right
   * after generateGraph.
   */
  public String getGridon() {
    return isGridOn ? "checked" : "";
  }
  
  public String getHorizontalon() {
    return isHorizontalOn ? "checked" : "";
  }
  
  public String getIs3d() {
    return is3D ? "checked" : "";
  }
  
  public String getL1() {
    return labels[0];
  }
  
  public String getL2() {
    return labels[1];
  }
  
  public String getL3() {
    return labels[2];
  }
  
  public String getL4() {
    return labels[3];
  }
  
  public String getL5() {
    return labels[4];
  }
  
  public String getL6() {
    return labels[5];
  }
  
  public String getV1() {
    return Double.toString(values[0]);
  }
  
  public String getV2() {
    return Double.toString(values[1]);
  }
  
  public String getV3() {
    return Double.toString(values[2]);
  }
  
  public String getV4() {
    return Double.toString(values[3]);
  }
  
  public String getV5() {
    return Double.toString(values[4]);
  }
  
  public String getV6() {
    return Double.toString(values[5]);
  }
  
  private void init() {
    values = new double[]{100, 150, 80, 50, 70, 110};
    labels = new String[]{"label1", "label2", "label3", "label4", "label5", "label6"};
    
    seriesColor = "ff0000";
    firstGradColor = "ffffff";
    secondGradColor = "ffffff";
    
    chartTitle = "The JetChart Library";
  }
  
  /**
   * Returns "selected" when the given hex string equals the stored one, for marking the current
   * option in a color list.
   */
  public String isSelectedFirstGradColor(String color) {
    return firstGradColor.equals(color) ? "selected":"";
  }
  
  public String isSelectedSecondGradColor(String color) {
    return secondGradColor.equals(color) ? "selected":"";
  }
  
  public String isSelectedSeriesColor(String color) {
    return seriesColor.equals(color) ? "selected":"";
  }
  
  public void setCharttitle(String s) {
    chartTitle = s;
  }
  
  public void setFileDir(String dir) {
    fileDir = dir;
  }
  
  public void setFileURL(String url) {
    fileURL = url;
  }
  
  public void setFirstgradcolor(String s) {
    firstGradColor = s;
  }
  
  /**
   * Only the exact string "on" sets the flag; any other value clears it.
   */
  public void setGridon(String s) {
    isGridOn = s.equals("on");
  }
  
  public void setHorizontalon(String s) {
    isHorizontalOn = s.equals("on");
  }
  
  public void setIs3d(String s) {
    is3D = s.equals("on");
  }
  
  public void setL1(String s) {
    labels[0] = s;
  }
   
  public void setL2(String s) {
    labels[1] = s;
  }
  
  public void setL3(String s) {
    labels[2] = s;
  }
  
  public void setL4(String s) {
    labels[3] = s;
  }
  
  public void setL5(String s) {
    labels[4] = s;
  }
  
  public void setL6(String s) {
    labels[5] = s;
  }
  
  public void setMapURLs(String[] urls) {
    mapURLs = urls;
  }
  
  public void setSecondgradcolor(String s) {
    secondGradColor = s;
  }
  
  public void setSeriescolor(String s) {
    seriesColor = s;
  }
  
  /**
   * Accepts decimal text such as 12.5 or 1e2 for slot 0; setV2 to setV6 do the same for slots 1 to
   * 5.
   */
  public void setV1(String s) {
    try {
      values[0] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
  
  public void setV2(String s) {
    try {
      values[1] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
   
  public void setV3(String s) {
    try {
      values[2] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
  
  public void setV4(String s) {
    try {
      values[3] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
  
  public void setV5(String s) {
    try {
      values[4] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
  
  public void setV6(String s) {
    try {
      values[5] = Double.valueOf(s).doubleValue();
    } catch(NumberFormatException e) {
      // invalid input text, just leave the original data;
    }
  }
}
