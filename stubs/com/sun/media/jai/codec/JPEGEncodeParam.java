// Stand-in for the image codec's JPEG parameters: the quality, from 0 to 1.
package com.sun.media.jai.codec;

public class JPEGEncodeParam {

  float quality = 0.75f;

  public void setQuality(float quality) {
    this.quality = quality;
  }
}
