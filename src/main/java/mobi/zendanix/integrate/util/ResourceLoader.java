/*
 * Loads drawables from two places: resources packaged under a fixed prefix on the class path, and
 * files in the application's AssetManager. The static class-path loaders need no context, while
 * loadAssetDrawable uses the context given to the constructor. Each loader logs and returns null
 * when opening or decoding throws an exception.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;

/**
 * Loads images either from the class path under "assets/mobi/zendanix/sdk/" or from the app's
 * AssetManager.
 */
public class ResourceLoader {

	InputStream stream;

	/**
	 * Set by the constructor and read only by loadAssetDrawable.
	 */
	Context context;

	public ResourceLoader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 打开某个资源文件
	 */
	public static InputStream openResource(final String raw) {
		// The caller owns the returned stream and must close it. Null comes back when the class
		// loader finds nothing or the lookup throws.
		final String resource = "assets/mobi/zendanix/sdk/" + raw;

		try {
			return ResourceLoader.class.getClassLoader().getResourceAsStream(resource);
		} catch (final Exception e) {
			Log.e("getInputStream", "no resource file:" + resource);
		} catch (final OutOfMemoryError e) {
			Log.e("getInputStream", "out of memory:" + resource);
		}

		return null;
	}

	// 从类路径下的assets目录获取图片
	public static Drawable loadDrawable(final String resourceName) {
		Drawable drawable = null;

		String resource = "assets/mobi/zendanix/sdk/" + resourceName;

		// 读取文件
		try {
			final InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(resource);
			drawable = BitmapDrawable.createFromStream(is, resource);
			// The null check covers a resource the class loader could not find.
			if (is != null) is.close();
		} catch (final Exception ex) {
			Log.e("getBitmapDrawable", "no resource file:" + resource);
		} catch (final OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + resource);
		}

		return drawable;
	}

	// 获取测试图片
	public static Drawable loadTestDrawable(final String resourceName) {
		Drawable drawable = null;

		// The name is appended to this prefix with no separator, so it must carry its own leading
		// slash if one is needed.
		String resource = "test/sucai" + resourceName;

		// 读取文件
		try {
			final InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(resource);
			drawable = BitmapDrawable.createFromStream(is, resource);
			if (is != null) is.close();
		} catch (final Exception ex) {
			Log.e("getBitmapDrawable", "no resource file:" + resource);
		} catch (final OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + resource);
		}

		return drawable;
	}

	public Drawable loadAssetDrawable(final String resourceName) {
		Drawable drawable = null;

		// 读取文件
		try {
			final AssetManager manager = context.getAssets();
			// The stream is kept in the field and closed once decoded.
			stream = manager.open(resourceName);
			drawable = BitmapDrawable.createFromStream(stream, null);
			stream.close();
		} catch (final Exception ex) {
			Log.e("getBitmapDrawable", "no resource file:" + resourceName);
		} catch (final OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + resourceName);
		}

		return drawable;
	}

	/**
	 * 通过 assets 目录获取到文件的图片
	 */
	public static Drawable loadDrawableFromAssets(final Context context, final String resourceName) {
		Drawable drawable = null;

		// 读取文件
		try {
			// AssetManager.open throws when the file is missing, and the catch turns that into a
			// null result.
			final InputStream is = context.getAssets().open(resourceName);
			// 当找不到资源文件直接返回null
			drawable = is != null ? BitmapDrawable.createFromStream(is, resourceName) : null;
			is.close();
		} catch (final Exception ex) {
			Log.e("getBitmapDrawableFromAssets", "no resource file from assets:" + resourceName);
		} catch (final OutOfMemoryError e) {
			Log.e("getBitmapDrawableFromAssets", "out of memory:" + resourceName);
		}

		return drawable;
	}

	public static Drawable loadBitmapDrawable(final Context context, final String resourceName) {
		Drawable drawable = null;
		final String resource = "assets/mobi/zendanix/sdk/" + resourceName;
		InputStream is = null;
		try {
			is = NinePatchHelper.class.getClassLoader().getResourceAsStream(resource);
			// Unlike the other loaders, failures here are logged through DebugLog, and only
			// exceptions are caught.
			drawable = NinePatchHelper.decodeDrawableWithContext(context, is);
			is.close();
		} catch (final Exception ex) {
			DebugLog.logException(ex);
		}

		return drawable;
	}
}
