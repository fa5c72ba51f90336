/*
 * Writes a test photo file: it creates the folder, fills a width by height RGB image with one
 * colour on the left half and another on the right, and encodes it as PNG when the name ends in
 * .png and as JPEG otherwise. It then sets the file's modified time to the given millis and
 * returns the file.
 */
package com.quavivio.android;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Photo files for the media store stand-in, written by the JVM's own image codecs.
 */
public class Photos {

    public static File write(File folder, String name, int width, int height, long modifiedMillis) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Integer division splits the columns, so for width 5, columns 0 and 1 take the
                // first colour and columns 2 to 4 take the second.
                image.setRGB(x, y, x < width / 2 ? 0xE53935 : 0x1E88E5);
            }
        }
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        file.setLastModified(modifiedMillis);
        return file;
    }
}
