// Stand-in for the image codec's encoder: writes the image through javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder {

  private final String format;
  private final OutputStream out;
  private final Object param;

  ImageEncoder(String format, OutputStream out, Object param) {
    this.format = format.toLowerCase(Locale.ROOT);
    this.out = out;
    this.param = param;
  }

  public void encode(RenderedImage image) throws IOException {
    ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
    ImageWriteParam writeParam = writer.getDefaultWriteParam();
    // Any param other than JPEGEncodeParam is ignored here, whereas the codec's own encoders also
    // honour PNG parameters.
    if (param instanceof JPEGEncodeParam) {
      writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      writeParam.setCompressionQuality(((JPEGEncodeParam) param).quality);
    }
    try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
      writer.setOutput(stream);
      writer.write(null, new IIOImage(image, null, null), writeParam);
    } finally {
      writer.dispose();
    }
  }
}
