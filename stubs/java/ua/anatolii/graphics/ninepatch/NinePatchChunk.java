/*
 * Stand-in for ua.anatolii.graphics.ninepatch.NinePatchChunk (the NinePatchChunk library is not on
 * Maven Central). Written for this project from its one caller, PBorderImageAttribute: only
 * create9PatchDrawable, which reads the one-pixel markers of a nine-patch bitmap and makes the
 * NinePatchDrawable.
 */
package ua.anatolii.graphics.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {

    /** Colour hint of a patch that is neither one solid colour nor transparent. */
    private static final int NO_COLOR = 0x00000001;

    /** Size of the fixed part of a serialized nine-patch chunk (Res_png_9patch). */
    private static final int CHUNK_HEADER_SIZE = 32;

    /**
     * Makes a drawable from a bitmap laid out like a .9.png file: a one-pixel frame around the
     * image whose opaque black pixels mark the stretchable columns (top row) and rows (left column)
     * and, optionally, the content area (bottom row and right column) that gives the padding. The
     * frame is cut off. An edge without any stretch mark stretches whole.
     */
    public static NinePatchDrawable create9PatchDrawable(Resources resources, Bitmap bitmap, String srcName) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;

        List<Integer> xDivs = readDivs(bitmap, 0, true, width);
        List<Integer> yDivs = readDivs(bitmap, 0, false, height);
        if (xDivs.isEmpty()) {
            xDivs.add(0);
            xDivs.add(width);
        }
        if (yDivs.isEmpty()) {
            yDivs.add(0);
            yDivs.add(height);
        }

        Rect padding = new Rect();
        List<Integer> xContent = readDivs(bitmap, bitmap.getHeight() - 1, true, width);
        if (!xContent.isEmpty()) {
            padding.left = xContent.get(0);
            padding.right = width - xContent.get(xContent.size() - 1);
        }
        List<Integer> yContent = readDivs(bitmap, bitmap.getWidth() - 1, false, height);
        if (!yContent.isEmpty()) {
            padding.top = yContent.get(0);
            padding.bottom = height - yContent.get(yContent.size() - 1);
        }

        Bitmap image = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        byte[] chunk = createChunk(xDivs, yDivs, padding, countPatches(xDivs, width) * countPatches(yDivs, height));
        return new NinePatchDrawable(resources, image, chunk, padding, srcName);
    }

    /**
     * Reads one frame line (a row at y = line, or a column at x = line) between the corners and
     * returns the start and end (exclusive) of each run of black pixels, in image coordinates.
     */
    private static List<Integer> readDivs(Bitmap bitmap, int line, boolean horizontal, int length) {
        int[] pixels = new int[length];
        if (horizontal) {
            bitmap.getPixels(pixels, 0, length, 1, line, length, 1);
        } else {
            bitmap.getPixels(pixels, 0, 1, line, 1, 1, length);
        }
        List<Integer> divs = new ArrayList<Integer>();
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            boolean black = pixels[i] == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length);
        }
        return divs;
    }

    /**
     * Number of non-empty pieces the divs cut [0, length] into; the chunk has one colour per patch.
     */
    private static int countPatches(List<Integer> divs, int length) {
        int count = 0;
        int previous = 0;
        for (int div : divs) {
            if (div > previous) {
                count++;
            }
            previous = div;
        }
        if (length > previous) {
            count++;
        }
        return count;
    }

    /**
     * Serialized Res_png_9patch in native byte order: flags and counts, offsets (recomputed by the
     * platform when it reads the chunk), padding, then the divs and the colour hints.
     */
    private static byte[] createChunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding, int numColors) {
        ByteBuffer buffer = ByteBuffer.allocate(CHUNK_HEADER_SIZE + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int div : xDivs) {
            buffer.putInt(div);
        }
        for (int div : yDivs) {
            buffer.putInt(div);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
