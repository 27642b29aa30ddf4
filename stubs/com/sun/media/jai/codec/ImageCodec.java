// Stand-in for the image codec that the jai servlets use, which no registry serves: a small
// replacement over javax.imageio with only the members the project calls.
package com.sun.media.jai.codec;

import java.io.OutputStream;

public class ImageCodec {

  /**
   * Gives an encoder that writes "PNG" or "JPEG" to out; param may be a JPEGEncodeParam, whose
   * quality the JPEG writer honours.
   */
  public static ImageEncoder createImageEncoder(String format, OutputStream out, Object param) {
    return new ImageEncoder(format, out, param);
  }
}
