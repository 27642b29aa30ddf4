// Stand-in for the chart library's encoder (no registry serves it): paints a chart at its size and
// writes it as GIF, JPEG or PNG through javax.imageio, or as SVG through JFreeSVG.
package com.torrerio.jetchart;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.jfree.graphics2d.svg.SVGGraphics2D;

public class TalreTor {

  private final Component component;

  public TalreTor(Component component) {
    this.component = component;
  }

  public void gifEncode(OutputStream out) throws IOException {
    write(out, "gif", null);
  }

  /** The quality goes from 0 to 100. */
  public void jpegEncode(OutputStream out, int quality) throws IOException {
    write(out, "jpeg", quality / 100f);
  }

  /** The int is not used by this stand-in. */
  public void pngEncode(OutputStream out, int unused) throws IOException {
    write(out, "png", null);
  }

  /**
   * Writes the SVG document; each bar of a BarSerie given SVG URLs is a link to its URL. The boolean
   * and the int are not used by this stand-in.
   */
  public void svgEncode(OutputStream out, boolean unused, int unusedToo) throws IOException {
    SVGGraphics2D g = new SVGGraphics2D(component.getWidth(), component.getHeight());
    component.paint(g);
    StringBuffer links = new StringBuffer();
    if (component instanceof Graph) {
      for (GraphSerie serie : ((Graph) component).getSeries()) {
        String[] urls = serie instanceof BarSerie ? ((BarSerie) serie).svgURLs : null;
        for (int i = 0; urls != null && i < urls.length && i < serie.shapes.length; i++) {
          if (serie.shapes[i] != null) {
            Rectangle2D r = serie.shapes[i].getBounds2D();
            links.append("<a xlink:href=\"").append(urls[i]).append("\"><rect x=\"").append(r.getX())
                .append("\" y=\"").append(r.getY()).append("\" width=\"").append(r.getWidth())
                .append("\" height=\"").append(r.getHeight()).append("\" fill-opacity=\"0\"/></a>\n");
          }
        }
      }
    }
    String document = g.getSVGDocument();
    int end = document.lastIndexOf("</svg>");
    out.write((document.substring(0, end) + links + document.substring(end)).getBytes(StandardCharsets.UTF_8));
    out.flush();
  }

  /** Paints the component into an RGB image and writes it; quality is for JPEG only. */
  private void write(OutputStream out, String format, Float quality) throws IOException {
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                                            BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    component.paint(g);
    g.dispose();
    ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    if (quality != null) {
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionQuality(quality);
    }
    try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
      writer.setOutput(stream);
      writer.write(null, new IIOImage(image, null, null), param);
    } finally {
      writer.dispose();
    }
  }
}
