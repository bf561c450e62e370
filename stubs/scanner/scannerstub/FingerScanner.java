// Stand-in for the USB fingerprint scanner (a device) and its maker's SDK, which are not available
// here. Like the device it is opened, gives one frame of gray pixels (one byte a pixel, row by row)
// with its width and height, and is closed. The frame is read from the image file that the system
// property scanner.image names (the start or a test puts it in place); when the property is unset
// or the file is missing there is no finger on the scanner.
package scannerstub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

public class FingerScanner {
    private boolean open;
    private int width, height;

    public void open() {
        open = true;
    }

    /** One frame of gray pixels, or null when there is no finger (or the device is not open). */
    public byte[] takeFrame() {
        String path = System.getProperty("scanner.image");
        Bitmap image = open && path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (image == null) {
            System.out.println("scanner: no finger (scanner.image = " + path + ")");
            return null;
        }
        width = image.getWidth();
        height = image.getHeight();
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] gray = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            gray[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
        }
        return gray;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void close() {
        open = false;
    }
}
