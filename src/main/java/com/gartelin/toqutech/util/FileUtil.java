/*
 * Saves an OkHttp response body into the song cache directory and clears plain files from a
 * directory. The download streams 4 KB chunks to disk and reports progress to an optional
 * TimerListener, then returns true on success or false on any IOException.
 */
package com.gartelin.toqutech.util;

import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.listener.TimerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 文件管理类
 */
public class FileUtil {

    public static boolean downloadFile(final ResponseBody responseBody, String path) {
        return downloadFile(responseBody, path, null);
    }

    /**
     * The listener sees onStart, then onTick(totalBytes, bytesSoFar) after each chunk, then
     * onPause on success or onStop on failure. totalBytes is whatever contentLength reports, which
     * OkHttp gives as -1 when the length is unknown.
     */
    public static boolean downloadFile(final ResponseBody responseBody, String path, TimerListener timer) {
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                // 下载到指定路径
                String pathRoot = PathUtil.getSongCacheDir(App.getAppContext());
                File f = new File(pathRoot);
                if (!f.exists()) {
                    // mkdir creates only the last directory level, so the parent cache directory
                    // must already exist.
                    f.mkdir();
                }
                // The song cache directory already ends with a separator, so path should be a bare
                // file name or relative path.
                File saveFile = new File(pathRoot + path);
                if (timer != null) {
                    timer.onStart();
                }
                byte[] bytes = new byte[4096];
                long total = 0;
                responseBody.contentLength();
                is = responseBody.byteStream();
                long totalBytes = responseBody.contentLength();
                os = new FileOutputStream(saveFile);
                while (true) {
                    int read = is.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    os.write(bytes, 0, read);
                    total += read;
                    if (timer != null) {
                        timer.onTick(totalBytes, total);
                    }
                }
                if (timer != null) {
                    timer.onPause();
                }
                // This returns true only if closing the streams in finally also succeeds. If a
                // close throws, the outer catch replaces the result with false and calls onStop
                // after onPause has already run.
                os.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                if (timer != null) {
                    timer.onStop();
                }
                return false;
            } finally {
                // 关闭流时的异常交由外层处理
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (timer != null) {
                timer.onStop();
            }
            return false;
        }
    }

    //清空指定文件夹
    public static void clearDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] items = directory.listFiles();
        // Deletes only plain files directly inside the directory. Subdirectories and their
        // contents are left alone, and the results of delete are ignored.
        for (File item : items) {
            if (item.isFile()) {
                item.delete();
            }
        }
    }
}
