/*
 * Stores a small text file under a per-package folder on external storage and reads it back.
 * getSdCardFilePath builds the full path, and deleteFile, writeFileToSdCard and readFile each
 * resolve their name through it, so all three act on the same location for a given name; writeFile
 * takes a ready path. Failures are swallowed: writes report false, reads return an empty string
 * and deletes return nothing.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * 渠道文件存取工具类
 */
public class ChannelFileHelper {


    /**
     * Builds "<external storage>/zendanix/<package name>/<fileName>", e.g.
     * ".../zendanix/com.example.app/channel.txt". Returns null when external storage is not
     * mounted or the package lookup throws.
     */
    public static String getSdCardFilePath(Context context, String fileName) {
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            // The package lookup runs before the mount check, so if it throws the method returns
            // null even when storage is mounted.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String packageName = info.packageName;
            if (sdCardExist) {
                File sdDir = Environment.getExternalStorageDirectory();
                return sdDir.getAbsolutePath() + "/zendanix/" + packageName + "/" + fileName;
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled) e.printStackTrace();
        }

        return null;
    }
    public static void deleteFile(Activity context, String fileName) {
        try {

            String sdCardPath = ChannelFileHelper.getSdCardFilePath(context, fileName);
            if (sdCardPath != null) {
                File file = new File(ChannelFileHelper.getSdCardFilePath(context, fileName));
                String path = file.getAbsolutePath();
                if (file.exists()) {
                    // The log line below is written after delete() whatever delete() returns.
                    file.delete();
                    DebugLog.log("delete file successful : " + path);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * 写文件到sd卡
     */
    public static boolean writeFileToSdCard(Context context, String content, String fileName) {
        try {
            String path = ChannelFileHelper.getSdCardFilePath(context, fileName);
            if (path != null) {
                return writeFile(path, content);
            } else {
                DebugLog.log("the path is null");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only once the bytes are written and flushed; a failing close() afterwards is
     * ignored and does not change the result.
     */
    public static boolean writeFile(String fileName, String content) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            // For a bare name with no folder part getParentFile returns null, the exists() call
            // then throws, and the catch makes the method return false.
            File filepath = file.getParentFile(); //获取父目录
            if (filepath.exists()) {
                DebugLog.log("channle directory is already exists : " + filepath.getAbsolutePath());
            } else {
                filepath.mkdirs(); //创建目录
            }

            if (!file.exists()) {
                file.createNewFile();
            } else {
                DebugLog.log("channle file is already exists : " + file.getAbsolutePath());
            }
            // FileOutputStream opens in overwrite mode, so an existing file's content is replaced,
            // not appended; getBytes() uses the platform default charset.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());

            fos.flush();
            return true;
        } catch (Exception e) {
            DebugLog.log("fail to write channel infomation to sdcard ");
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 读取文件
     */
    public static String readFile(Context context, String fileName) {
        //把文件读取到字符串
        String info = "";
        try {
            // A null path from getSdCardFilePath makes the File constructor throw, and a missing
            // file makes FileReader throw before the exists() check, so both cases return the
            // empty string.
            File file = new File(ChannelFileHelper.getSdCardFilePath(context, fileName));
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String line;

            if (file.exists()) {
                // readLine drops line breaks, so lines are joined with nothing between them: a
                // file holding "ab" and "cd" on two lines yields "abcd".
                while ((line = br.readLine()) != null) {
                    info = info + line;
                }
            }
            fr.close();
            br.close();
        } catch (Exception e) {
        }

        return info;
    }

}
