/*
 * Builds drawables from raw nine-patch PNG streams whose black guide pixels are still part of the
 * image, by generating the binary nine-patch chunk from those guides at runtime. createChunk scans
 * the top row and left column for stretch divisions, and computePadding scans the bottom row and
 * right column for padding. The decode methods crop off the 1-pixel border and wrap the inner
 * bitmap in a NinePatchDrawable; otherwise they return a plain BitmapDrawable.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NinePatchHelper {
    /**
     * Stored in byte 0 of every generated chunk.
     */
    private static final int CHUNK_VERSION = 1;

    public static Drawable decodeDrawable(InputStream inputStream) {

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        byte[] chunk = createChunk(bitmap);

        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);

        if (isNinePatch) {
            // Crops 1 pixel from each side; a 50x30 source yields 48x28 content. The source is
            // recycled next, so only middleBitmap stays usable.
            Bitmap middleBitmap = Bitmap.createBitmap(bitmap, 1, 1,
                    bitmap.getWidth() - 2, bitmap.getHeight() - 2);

            bitmap.recycle();

            Rect padding = new Rect();
            // Reads back the padding that computePadding wrote at offsets 12 to 27.
            readPadding(chunk, padding);

            return new NinePatchDrawable(middleBitmap, chunk, padding, null);

        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Same flow as decodeDrawable, but passes Resources to both drawable constructors so they take
     * the app's display density.
     */
    public static Drawable decodeDrawableWithContext(Context context,
            InputStream inputStream) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        byte[] chunk = createChunk(bitmap);

        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);

        if (isNinePatch) {
            Bitmap middleBitmap = Bitmap.createBitmap(bitmap, 1, 1,
                    bitmap.getWidth() - 2, bitmap.getHeight() - 2);

            bitmap.recycle();

            Rect padding = new Rect();

            readPadding(chunk, padding);

            return new NinePatchDrawable(context.getResources(), middleBitmap,
                    chunk, padding, null);
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void readPadding(byte[] chunk, Rect padding) {
        padding.left = readIntAt(chunk, 12);
        padding.right = readIntAt(chunk, 16);
        padding.top = readIntAt(chunk, 20);
        padding.bottom = readIntAt(chunk, 24);
    }

    public static byte[] createChunk(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Below 3 pixels in either dimension nothing is left once the border is removed, so there
        // is no chunk.
        if (width < 3 || height < 3) {
            return null;
        }

        int xDivs = 0;
        int yDivs = 0;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Reserves 32 zero bytes for the header: bytes 0 to 3 are filled with counts at the end
        // and 12 to 27 with padding; the others stay zero.
        for (int i = 0; i < 32; i++) {
            out.write(0);
        }

        int[] row = new int[width - 2];
        // Reads the top row from x=1 to width-2, skipping both corner pixels.
        bitmap.getPixels(row, 0, width, 1, 0, width - 2, 1);

        boolean startWithColor = (row[0] == Color.BLACK);
        boolean endWithColor = (row[row.length - 1] == Color.BLACK);

        int lastColor = 0;

        // Records an offset at every colour change, starting from 0. On a row of length 8 with
        // black at 2..5, it writes 2 and 6, and the end check adds nothing because the row does
        // not end black.
        for (int x = 0; x < row.length; x++) {
            if (lastColor != row[x]) {
                xDivs++;
                writeInt(out, x);
                lastColor = row[x];
            }
        }
        if (endWithColor) {
            xDivs++;
            writeInt(out, row.length);
        }

        // Regions are divisions plus one, minus one for each edge where black touches the
        // boundary; the example above gives 3.
        int xRegions = xDivs + 1;
        if (startWithColor) {
            xRegions--;
        }
        if (endWithColor) {
            xRegions--;
        }

        int[] column = new int[height - 2];
        // A stride of 1 reads the left column at x=0 for y=1 to height-2.
        bitmap.getPixels(column, 0, 1, 0, 1, 1, height - 2);
        startWithColor = column[0] == Color.BLACK;
        endWithColor = column[column.length - 1] == Color.BLACK;

        lastColor = 0;
        for (int y = 0; y < column.length; y++) {
            if (lastColor != column[y]) {
                yDivs++;
                writeInt(out, y);
                lastColor = column[y];
            }
        }
        if (endWithColor) {
            yDivs++;
            writeInt(out, column.length);
        }

        int yRegions = yDivs + 1;
        if (startWithColor) {
            yRegions--;
        }
        if (endWithColor) {
            yRegions--;
        }

        // Writes the value 1 once for each of the xRegions*yRegions regions.
        for (int i = 0; i < xRegions * yRegions; i++) {
            writeInt(out, 1);
        }

        byte[] chunk = out.toByteArray();
        chunk[0] = CHUNK_VERSION;
        // Counts are kept as single bytes, so only the low 8 bits survive; 300 divisions would
        // store 44.
        chunk[1] = (byte) xDivs;
        chunk[2] = (byte) yDivs;
        chunk[3] = (byte) (xRegions * yRegions);

        computePadding(bitmap, chunk);

        return chunk;
    }

    /**
     * Left and top padding are the index of the first black pixel, and right and bottom are its
     * distance from the far end. A bottom row of 8 with black at 2..5 gives left 2 and right
     * 8-5-1=2. With no black pixel, the value stays 0 from the header.
     */
    private static void computePadding(Bitmap bitmap, byte[] chunk) {
        final int[] row = new int[bitmap.getWidth() - 2];

        int size = row.length;

        bitmap.getPixels(row, 0, size, 1, bitmap.getHeight() - 1, size, 1);

        for (int i = 0; i < size; i++) {
            if (Color.BLACK == row[i]) {
                writeIntAt(chunk, 12, i);
                break;
            }
        }

        for (int i = size - 1; i >= 0; i--) {
            if (Color.BLACK == row[i]) {
                writeIntAt(chunk, 16, size - i - 1);
                break;
            }
        }

        final int[] column = new int[bitmap.getHeight() - 2];

        size = column.length;

        bitmap.getPixels(column, 0, 1, bitmap.getWidth() - 1, 1, 1, size);

        for (int i = 0; i < size; i++) {
            if (Color.BLACK == column[i]) {
                writeIntAt(chunk, 20, i);
                break;
            }
        }

        for (int i = size - 1; i >= 0; i--) {
            if (Color.BLACK == column[i]) {
                writeIntAt(chunk, 24, size - i - 1);
                break;
            }
        }
    }

    /**
     * Writes little-endian, low byte first, matching writeIntAt and readIntAt.
     */
    private static void writeInt(OutputStream out, int value) {
        try {
            out.write(value & 0xFF);
            out.write((value >> 8) & 0xFF);
            out.write((value >> 16) & 0xFF);
            out.write((value >> 24) & 0xFF);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeIntAt(byte[] chunk, int offset, int value) {
        chunk[offset] = (byte) value;
        chunk[offset + 1] = (byte) (value >> 8);
        chunk[offset + 2] = (byte) (value >> 16);
        chunk[offset + 3] = (byte) (value >> 24);
    }

    private static int readIntAt(byte[] chunk, int offset) {
        byte b1 = chunk[offset];
        byte b2 = chunk[offset + 1];
        byte b3 = chunk[offset + 2];
        byte b4 = chunk[offset + 3];
        // b4 needs no mask because shifting it left by 24 pushes any sign-extension bits out of
        // the int.
        return (b1 & 0xFF) | ((b2 & 0xFF) << 8) | ((b3 & 0xFF) << 16) | (b4 << 24);
    }

}
