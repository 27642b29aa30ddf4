// Stand-in for the image codec's PNG parameters: javax.imageio's PNG writer needs none.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

public class PNGEncodeParam {

  public static PNGEncodeParam getDefaultEncodeParam(RenderedImage image) {
    return new PNGEncodeParam();
  }
}
