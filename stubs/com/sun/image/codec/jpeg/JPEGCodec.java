/*
 * Stand-in (stubs/) for the JDK's old JPEG codec, gone from the JDK, that JFreeChart 0.9.20's
 * ChartUtilities.saveChartAsJPEG calls. Only the members it calls; the encoding is done by
 * javax.imageio's JPEG writer at the quality asked for.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
        return new JPEGImageEncoder() {
            public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
                return new Parametros();
            }

            public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
                ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
                ImageWriteParam wp = writer.getDefaultWriteParam();
                wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                wp.setCompressionQuality(((Parametros) param).calidad);
                ImageOutputStream ios = ImageIO.createImageOutputStream(out);
                try {
                    writer.setOutput(ios);
                    writer.write(null, new IIOImage(image, null, null), wp);
                } finally {
                    writer.dispose();
                    ios.flush();
                }
            }
        };
    }

    private static class Parametros implements JPEGEncodeParam {
        float calidad = 0.75f;

        public void setQuality(float quality, boolean forceBaseline) {
            calidad = quality;
        }
    }
}
