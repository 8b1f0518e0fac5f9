/*
 * Installs a process-wide uncaught-exception handler that writes each crash's stack trace to a
 * timestamped file in a crashLog folder on external storage, reports an "app_crash" event, and
 * then passes the throwable on to the handler that was installed before it. init must run first
 * with a Context. It records the previous default handler and the context that the crash path
 * later relies on. Helper methods can also reduce a printed trace into a short exception name and
 * message kept in fields, collect device details, or show a toast from a background thread.
 */
package mobi.zendanix.integrate.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import mobi.zendanix.integrate.game.DefaultGameMethod;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomCrashHandler";
	/**
	 * Resolved once, when the class is first loaded.
	 */
	private static final String externalStorageDir = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private String stackTrace = "";
	private String errorMessage = ""; // 异常信息
	private String exceptionName = ""; // 异常类型

	/**
	 * Captured in init. It is null if no default handler existed or init was never called, and
	 * then the crash goes no further than this class.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}
	 
	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
 
		try {

			// handleException returns false on every normal return, so whenever a previous handler
			// exists it receives the crash, after a three-second pause.
			if (!handleException(ex) && defaultHandler != null) { 
				// 如果用户没处理则让系统默认的异常处理器来处理
				Log.e("sdk_debug", "CustomCrashHandler Exception");
				Thread.sleep(3000);
				defaultHandler.uncaughtException(thread, ex);  
			} 
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e("sdk_debug", "CustomCrashHandler inner Exception");
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}

	}

	/**
	 * 自定义错误处理,记录crash统计事件.
	 * 
	 * @param ex
	 * @return 始终返回false,交由默认处理器处理.
	 */ 
	private boolean handleException(final Throwable ex) {
		if (ex == null) { 
			return false;
		} 
		saveCrashLog(context, ex);
		// Reported only after the log file attempt has finished.
		DefaultGameMethod.getInstance().statisticsForFacebook("app_crash", 0.0d, null); // 记录crash信息

		return false;
	}

	/**
	 * Fills exceptionName and errorMessage from a printed trace. For
	 * "java.lang.IllegalStateException: boom … Caused by: java.io.IOException: x", the name
	 * becomes "java.io.IOException": text from one character past "Caused by:" through the first
	 * "Exception" (or "Error") on that line.
	 */
	private void parseException(String exception) {
		if (TextUtils.isEmpty(exception)) {
			exceptionName = "java.lang.RuntimeException";
			this.errorMessage = "java.lang.RuntimeException";
			return;
		}

		String[] arrayException = exception.split("\n");
		if (arrayException == null) {
			exceptionName = "java.lang.RuntimeException";
			this.errorMessage = "java.lang.RuntimeException";
			return;
		}

		// The message starts with the first five lines at most.
		int headLineNum = Math.min(arrayException.length, 5);
		for (int i = 0; i < headLineNum; i++) {
			this.errorMessage += arrayException[i] + "\n";
		}

		boolean hasCausedby = false;
		int causedbyPose = -1;
		for (int i = 0; i < arrayException.length; i++) {
			String s = arrayException[i];
			int index = s.indexOf("Caused by:");
			if (!hasCausedby && -1 != index) {
				hasCausedby = true;
				causedbyPose = i;
				if (i >= headLineNum) {
					this.errorMessage += s + "\n";
				}

				int indexTail = s.indexOf("Exception");
				if (-1 != indexTail) {
					exceptionName = s.substring("Caused by:".length() + index + 1,
							"Exception".length() + indexTail);
				} else {
					indexTail = s.indexOf("Error");
					if (-1 != indexTail) {
						exceptionName = s.substring(
								"Caused by:".length() + index + 1, "Error".length()
										+ indexTail);
					} else {
						exceptionName = s.substring("Caused by:".length() + index
								+ 1);
					}
				}
			}

			// Adds up to four lines after the first "Caused by:" line, but only lines past the
			// head block, so no line appears twice.
			if (hasCausedby && (i >= headLineNum)
					&& (i > causedbyPose && i < (causedbyPose + 5))) {
				this.errorMessage += s + "\n";
			}

			// Before any "Caused by:", each line containing "Exception" overwrites the name with
			// its text from the start of the line through that word, so the last such line wins.
			if (!hasCausedby) {
				int indexTail = s.indexOf("Exception");
				if (-1 != indexTail) {
					exceptionName = s.substring(0, "Exception".length()
							+ indexTail);
				}
			}
		}

		if (TextUtils.isEmpty(this.errorMessage)) {
			this.errorMessage = "java.lang.RuntimeException";
		}
		// Drops the final newline left by the appending above.
		if (this.errorMessage.endsWith("\n")) {
			this.errorMessage = this.errorMessage.substring(0,
					this.errorMessage.length() - "\n".length());
		}
		if (TextUtils.isEmpty(exceptionName)) {
			exceptionName = "java.lang.RuntimeException";
		} else if (exceptionName.length() > 100) {
			exceptionName = "java.lang.RuntimeException";
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Read before replacing it, so delegation goes to the earlier handler rather than back to
		// this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Log.e("sdk_debug", "CustomCrashHandler Exception mDefaultHandler = " + defaultHandler);
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void showToast(final Context context, final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// A thread needs a Looper before Toast can be used; loop() then keeps this thread
				// alive to process it.
				Looper.prepare();
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				Looper.loop();

			}
		}).start();
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param context
	 */
	private HashMap<String, String> collectDeviceInfo(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Both version fields come from the package's own manifest entry.
		map.put("versionName", mPackageInfo.versionName);
		map.put("versionCode", "" + mPackageInfo.versionCode);
		map.put("MODEL", "" + Build.MODEL);
		map.put("SDK_INT", "" + Build.VERSION.SDK_INT);
		map.put("PRODUCT", "" + Build.PRODUCT);

		return map;
	}

	/**
	 * 将异常堆栈转换为字符串
	 * 
	 * @param throwable
	 * @return 堆栈信息
	 */
	private String stackTraceToString(final Throwable throwable) {
		final StringWriter mStringWriter = new StringWriter();
		final PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		// printStackTrace also writes the chained causes as "Caused by:" sections, which is the
		// format parseException scans for.
		throwable.printStackTrace(mPrintWriter);
		mPrintWriter.close();
		Log.e("CustomCrashHandler", mStringWriter.toString());
		return mStringWriter.toString();
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ctx
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Context ctx, Throwable ex) {

		String filename = null;
		StringBuffer sb = new StringBuffer();
		sb.append(stackTraceToString(ex));
		stackTrace = sb.toString();
		// Without mounted external storage nothing is written and null is returned.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {

			File dir = new File(externalStorageDir + File.separator
					+ "crashLog" + File.separator);
			// mkdir creates only the last folder, under the storage root.
			if (!dir.exists())
				dir.mkdir();

			try {
				// The name has one-second resolution, so a second crash in the same second
				// overwrites the earlier file.
				filename = dir.toString() + File.separator + formatTime(System.currentTimeMillis()) + ".log";
				FileOutputStream fos = new FileOutputStream(filename);
				// Encoded with the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				// A write failure is swallowed, and the file name is still returned.
				e.printStackTrace();

			}

		}

		return filename;
	}

	private String formatTime(long milliseconds) {
		// Each call changes the JVM-wide default time zone, so every later default-zone date
		// formatting in the process uses this zone, not just this formatter.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return format.format(new Date(milliseconds));
	}
}
