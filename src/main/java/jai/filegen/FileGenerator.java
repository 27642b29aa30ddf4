package jai.filegen;

import com.torrerio.jetchart.BarSerie;
import com.torrerio.jetchart.Graph;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

//
// Purpose:  JetChart Demo Application
//           Generates a bar chart and writes it to a JPEG file.
//
// File:     FileGenerator.java
//
public class FileGenerator {
	/**
	 * Six bars. init fills values and labels, and the setters overwrite single entries by index.
	 */
	double[] values;
	String[] labels;
	String seriesColor;
	String firstGradColor;
	String secondGradColor;
	String chartTitle;
	boolean is3D;
	boolean isGridOn;
	boolean isHorizontalOn;
	Graph graph;
	BarSerie barSerie;
	String fileDir;
	String fileURL;
	String fileName;
	String[] mapURLs;
	String seriesMap;

	/**
	 * init must run first, because the getters and setters index into the arrays it creates.
	 */
	public FileGenerator() {
		super();
		init();
		createGraph();
	}

	private void createGraph() {
		graph = new Graph();
		graph.setSize(370, 300);
		graph.setOffScreenGraphEnabled(true);
		graph.setBufferedImageEnabled(true, BufferedImage.TYPE_INT_RGB);
		graph.setLocale(Locale.getDefault());

		barSerie = new BarSerie();
		barSerie.setWidth(15);
		barSerie.setColor(Color.red);
		graph.addSerie(barSerie);
	}

	/**
	 * Create a chart and store it as fileDir + fileName + ".jpg".
	 *
	 * @param fileName
	 */
	public void generateGraph(String fileName) throws IOException {
		FileOutputStream fos = null;
		this.fileName = fileName;
		barSerie.setValues(values);
		// Colors are hex without '#', e.g. "ff0000" decodes to red. Bad hex throws
		// NumberFormatException here, before any file is opened.
		barSerie.setColor(Color.decode("#" + seriesColor));
		graph.setTitle(new String[] {chartTitle});
		graph.setGradientColors(Color.decode("#" + firstGradColor), Color.decode("#" + secondGradColor));
		graph.setLabels(labels);
		graph.set3DEnabled(is3D);
		// Each flag is used once and then cleared. Until its setter is called again it reads as
		// false, and its getter returns "".
		is3D = false;
		graph.getGraphSet(0).getGrid().setEnabled(isGridOn);
		isGridOn = false;
		graph.setHorizontalGraphEnabled(isHorizontalOn);
		isHorizontalOn = false;
		BufferedImage image = new BufferedImage(370, 300,
                									BufferedImage.TYPE_INT_RGB);
		graph.paint(image.getGraphics());
		try {
			// Plain concatenation, so fileDir needs a trailing separator to act as a directory,
			// e.g. "/charts/" + "a" gives "/charts/a.jpg".
			File target = new File(fileDir + fileName + ".jpg");
			// Refuses names that resolve outside the base directory, e.g. "../a". Nothing is
			// written in that case.
			if (!isInside(baseDirectory(), target)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			fos = new FileOutputStream(target);
			JPEGEncodeParam param = new JPEGEncodeParam();
			param.setQuality(1.0f);
			ImageEncoder encoder = ImageCodec.createImageEncoder("JPEG", fos, param);
			encoder.encode(image);
			fos.close();
			// Only reached after a successful write. On failure seriesMap keeps its previous
			// value and the caller gets the IOException.
			seriesMap = barSerie.getSerieMap(mapURLs, 0, null);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A fileDir ending in a separator, or empty, is itself the base. Otherwise the last segment is
	 * a name prefix and its parent is the base, e.g. "/charts/pre" gives base "/charts".
	 */
	private File baseDirectory() {
		String dir = String.valueOf(fileDir);
		if (dir.length() == 0 || dir.endsWith("/") || dir.endsWith(File.separator)) {
			return new File(dir).getAbsoluteFile();
		}
		return new File(dir).getAbsoluteFile().getParentFile();
	}

	/**
	 * The added separator stops "/charts" from also matching "/chartsX/...". Canonical paths
	 * resolve ".." first.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Return the file url.
	 *
	 * @return String
	 */
	public String getFileurl() {
		// Built the same way as the file path in generateGraph, so fileURL and fileDir must point
		// at the same place.
		return fileURL + fileName + ".jpg";
	}

	/**
	 * Return the chart title
	 *
	 * @return String
	 */
	public String getCharttitle() {
		return chartTitle;
	}

	/**
	 * Return the map
	 *
	 * @return String
	 */
	public String getGraphMap() {
		return seriesMap;
	}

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
		values = new double[] {100, 150, 80, 50, 70, 110};
		labels = new String[] {"label1", "label2", "label3", "label4", "label5", "label6"};
		seriesColor = "ff0000";
		firstGradColor = "ffffff";
		secondGradColor = "ffffff";
		chartTitle = "The JetChart Library";
	}

	/**
	 * Compares hex without '#', as stored by init and the setters.
	 */
	public String isSelectedFirstGradColor(String color) {
		return firstGradColor.equals(color) ? "selected" : "";
	}

	public String isSelectedSecondGradColor(String color) {
		return secondGradColor.equals(color) ? "selected" : "";
	}

	public String isSelectedSeriesColor(String color) {
		return seriesColor.equals(color) ? "selected" : "";
	}

	/**
	 * @param charttitle The charttitle to set.
	 */
	public void setCharttitle(String charttitle) {
		chartTitle = charttitle;
	}

	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	public void setFileURL(String fileUrl) {
		fileURL = fileUrl;
	}

	/**
	 * @param firstcolor The firstcolor to set.
	 */
	public void setFirstgradcolor(String firstcolor) {
		this.firstGradColor = firstcolor;
	}

	/**
	 * @param gridon The gridon to set.
	 */
	public void setGridon(String gridon) {
		// Only the exact string "on" counts as true.
		isGridOn = gridon.equals("on");
	}

	/**
	 * @param horizontalon The horizontalon to set.
	 */
	public void setHorizontalon(String horizontalon) {
		isHorizontalOn = horizontalon.equals("on");
	}

	/**
	 * @param is3d The is3d to set.
	 */
	public void setIs3d(String is3d) {
		this.is3D = is3d.equals("on");
	}

	/**
	 * @param l1 The l1 to set.
	 */
	public void setL1(String l1) {
		labels[0] = l1;
	}

	/**
	 * @param l2 The l2 to set.
	 */
	public void setL2(String l2) {
		labels[1] = l2;
	}

	/**
	 * @param l3 The l3 to set.
	 */
	public void setL3(String l3) {
		labels[2] = l3;
	}

	/**
	 * @param l4 The l4 to set.
	 */
	public void setL4(String l4) {
		labels[3] = l4;
	}

	/**
	 * @param l5 The l5 to set.
	 */
	public void setL5(String l5) {
		labels[4] = l5;
	}

	/**
	 * @param l6 The l6 to set.
	 */
	public void setL6(String l6) {
		labels[5] = l6;
	}

	public void setMapURLs(String[] mapUrls) {
		mapURLs = mapUrls;
	}

	/**
	 * @param secondcolor The secondcolor to set.
	 */
	public void setSecondgradcolor(String secondcolor) {
		this.secondGradColor = secondcolor;
	}

	/**
	 * @param seriescolor The seriescolor to set.
	 */
	public void setSeriescolor(String seriescolor) {
		this.seriesColor = seriescolor;
	}

	/**
	 * @param v1 The v1 to set.
	 */
	public void setV1(String v1) {
		// Text that does not parse is ignored, so values[0] keeps its previous number.
		try {
			values[0] = Double.valueOf(v1).doubleValue();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @param v2 The v2 to set.
	 */
	public void setV2(String v2) {
		try {
			values[1] = Double.valueOf(v2).doubleValue();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @param v3 The v3 to set.
	 */
	public void setV3(String v3) {
		try {
			values[2] = Double.valueOf(v3).doubleValue();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @param v4 The v4 to set.
	 */
	public void setV4(String v4) {
		try {
			values[3] = Double.valueOf(v4).doubleValue();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @param v5 The v5 to set.
	 */
	public void setV5(String v5) {
		try {
			values[4] = Double.valueOf(v5).doubleValue();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * @param v6 The v6 to set.
	 */
	public void setV6(String v6) {
		try {
			values[5] = Double.valueOf(v6).doubleValue();
		} catch (NumberFormatException e) {
		}
	}
}
