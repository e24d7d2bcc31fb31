/*
 * Stand-in (stubs/) for the JDK's old JPEG codec, gone from the JDK, that JFreeChart 0.9.20's
 * ChartUtilities.saveChartAsJPEG calls. Only the members it calls.
 */
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam {
    void setQuality(float quality, boolean forceBaseline);
}
