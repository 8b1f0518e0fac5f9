/*
 * Builds at runtime the patch chunk a compiled nine-patch image would carry, using the one-pixel
 * border of a decoded bitmap. decodeBitmap calls createNinePatchChunk, which turns the top row and
 * left column into stretch divisions and has computePadding read the bottom row and right column
 * into the padding slots. If NinePatch.isNinePatchChunk accepts the result, the border is cropped
 * off and the chunk is attached to the bitmap. decodeDrawable then reads the padding back with
 * readPadding. All multi-byte values are little-endian.
 */
package mobi.zendanix.integrate.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/*
 * Nine Patch绘制实现
 */
public class NinePatchHelper {

	public static Drawable decodeDrawable(InputStream is) throws Exception {
		Bitmap bitmap = decodeBitmap(is);
		if (bitmap.getNinePatchChunk() == null) {
			return new BitmapDrawable(bitmap);
		} else {
			Rect rect = new Rect();
			readPadding(bitmap.getNinePatchChunk(), rect);
			return new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), rect, null);
		}
	}

	/**
	 * Reflection failures propagate to the caller. When a chunk is used, the source bitmap is
	 * recycled and a copy two pixels smaller in each direction is returned.
	 */
	public static Bitmap decodeBitmap(InputStream in) throws Exception {
		Bitmap srcBm = BitmapFactory.decodeStream(in);
		byte[] chunk = createNinePatchChunk(srcBm);
		boolean isNinePatchChunk = NinePatch.isNinePatchChunk(chunk);
		if (isNinePatchChunk) {
			Bitmap tgtBm = Bitmap.createBitmap(srcBm, 1, 1, srcBm.getWidth() - 2, srcBm.getHeight() - 2);
			srcBm.recycle();
			// Bitmap has no public setter for the chunk, so the private field is written directly
			// and getNinePatchChunk then returns this array.
			Field f = tgtBm.getClass().getDeclaredField("mNinePatchChunk");
			f.setAccessible(true);
			f.set(tgtBm, chunk);
			return tgtBm;
		} else {
			return srcBm;
		}
	}

	public static void readPadding(byte[] chunks, Rect paddingRect) {
		paddingRect.left = readInt(chunks, 12);
		paddingRect.right = readInt(chunks, 16);
		paddingRect.top = readInt(chunks, 20);
		paddingRect.bottom = readInt(chunks, 24);
	}

	private static final int CHUNK_VERSION = 0x01;

	/**
	 * Returns null below 3x3, where no border could surround any content.
	 */
	public static byte[] createNinePatchChunk(Bitmap yuantuBmp) throws IOException {
		int BM_W = yuantuBmp.getWidth();
		int BM_H = yuantuBmp.getHeight();
		if (BM_W < 3 || BM_H < 3) {
			return null;
		}
		// The 32 zero header bytes are written first and patched at the end, so division indexes
		// start at offset 32.
		int xPointCount = 0;
		int yPointCount = 0;

		// 定义字节流用来存放chunk数据
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 保留位
		for (int data = 0; data < 32; data++) {
			out.write(0);
		}

		// 如果点的颜色是不透明，说明是Patch的边界
		int[] xPixels = new int[BM_W - 2];
		yuantuBmp.getPixels(xPixels, 0, BM_W, 1, 0, BM_W - 2, 1);
		boolean firstPixelIsBlack = xPixels[0] == 0xff000000;
		boolean lastPixelIsBlack = xPixels[xPixels.length - 1] == 0xff000000;
		// 上一个像素的颜色
		int tmpLastColor = 0;
		// tmpLastColor starts transparent, so every switch between any two colours records an
		// index. For a row [0, B, B, 0] with B black, indexes 1 and 3 are written, giving two
		// points and three blocks.
		for (int i = 0, len = xPixels.length; i < len; i++) {
			// 颜色发生变化
			if (tmpLastColor != xPixels[i]) {
				xPointCount++;
				writeInt(out, i);
				tmpLastColor = xPixels[i];
			}
		}

		// 最后一个点为结束，不会再产生新块
		if (lastPixelIsBlack) {
			// A black run that reaches the end is closed with the row length; for [B, B, 0, B] the
			// points are 0, 2, 3 and then 4.
			xPointCount++;
			writeInt(out, xPixels.length);
		}

		// 计算有效填充块数到底有多少
		int xBlockCount = xPointCount + 1;
		// Black runs touching an edge drop the empty block outside them, so those 4 points give 5
		// - 2 = 3 blocks.
		if (firstPixelIsBlack) {
			xBlockCount--;
		}
		if (lastPixelIsBlack) {
			xBlockCount--;
		}

		// 如果点的颜色是不透明，说明是Patch的边界
		int[] yPixels = new int[BM_H - 2];
		yuantuBmp.getPixels(yPixels, 0, 1, 0, 1, 1, BM_H - 2);
		firstPixelIsBlack = yPixels[0] == 0xff000000;
		lastPixelIsBlack = yPixels[yPixels.length - 1] == 0xff000000;

		tmpLastColor = 0;
		for (int i = 0, len = yPixels.length; i < len; i++) {
			// 颜色发生变化
			if (tmpLastColor != yPixels[i]) {
				yPointCount++;
				writeInt(out, i);
				tmpLastColor = yPixels[i];
			}
		}

		// 最后一个点为结束，不会再产生新块
		if (lastPixelIsBlack) {
			yPointCount++;
			writeInt(out, yPixels.length);
		}

		// 计算有效填充块数到底有多少
		int yBlockCount = yPointCount + 1;
		if (firstPixelIsBlack) {
			yBlockCount--;
		}
		if (lastPixelIsBlack) {
			yBlockCount--;
		}
		for (int data = 0; data < xBlockCount * yBlockCount; data++) {
			writeInt(out, 1);
		}

		byte[] chunk = out.toByteArray();
		chunk[0] = CHUNK_VERSION;
		chunk[1] = (byte) xPointCount;
		chunk[2] = (byte) yPointCount;
		chunk[3] = (byte) (xBlockCount * yBlockCount);

		// 计算填充区域
		computePadding(yuantuBmp, chunk);
		return chunk;
	}

	private static void computePadding(Bitmap bm, byte[] data) {
		// 下边
		int[] rightPixels = new int[bm.getWidth() - 2];
		// This is the bottom row with the corners excluded. The first black index is the left
		// padding, and the distance from the last black index to the end is the right padding.
		bm.getPixels(rightPixels, 0, rightPixels.length, 1, bm.getHeight() - 1, rightPixels.length, 1);
		for (int i = 0; i < rightPixels.length; i++) {
			if (0xff000000 == rightPixels[i]) {
				putInt(data, 12, i);
				break;
			}
		}
		for (int i = rightPixels.length - 1; i >= 0; i--) {
			if (0xff000000 == rightPixels[i]) {
				// For a length of 6 with the last black pixel at 3, right = 6 - 3 - 1 = 2.
				putInt(data, 16, rightPixels.length - i - 1);
				break;
			}
		}
		// 右边
		rightPixels = new int[bm.getHeight() - 2];
		bm.getPixels(rightPixels, 0, 1, bm.getWidth() - 1, 1, 1, rightPixels.length);
		for (int i = 0; i < rightPixels.length; i++) {
			if (0xff000000 == rightPixels[i]) {
				putInt(data, 20, i);
				break;
			}
		}
		for (int i = rightPixels.length - 1; i >= 0; i--) {
			if (0xff000000 == rightPixels[i]) {
				putInt(data, 24, rightPixels.length - i - 1);
				break;
			}
		}
	}

	/**
	 * Writes four little-endian bytes; putInt writes the same layout in place and readInt reverses
	 * it.
	 */
	private static void writeInt(OutputStream out, int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
		out.write((v >> 16) & 0xFF);
		out.write((v >> 24) & 0xFF);
	}

	private static void putInt(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
		b[offset + 2] = (byte) (v >> 16);
		b[offset + 3] = (byte) (v >> 24);
	}

	private static int readInt(byte[] bs, int from) {
		byte b1 = bs[from], b2 = bs[from + 1], b3 = bs[from + 2], b4 = bs[from + 3];
		return (b1 & 0xFF) | (b2 & 0xFF) << 8 | (b3 & 0xFF) << 16 | b4 << 24;
	}
}
