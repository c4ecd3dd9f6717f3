/*
 * On API 28 and above, builds a set of candidate WebView lock-file paths under the app data
 * directory, chosen by whether the current process is the main one. Non-main processes also get
 * their WebView data directory suffixed with the process name. The first candidate file found to
 * exist is probed with a non-blocking file lock. If the lock cannot be taken, or the attempt
 * throws, the file is deleted and created again empty. All failures are printed and ignored.
 */
package com.common.tasks.item.bugfix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

import app.util3.Logger2;

public class AndroidPieWebViewFix {
    private static String TAG = AndroidPieWebViewFix.class.getSimpleName();
    private static String UNDER_LINE = "_";
    private static String WEBVIEW_DIR_NORMAL = "app_webview";
    private static String WEBVIEW_DIR_HW = "app_hws_webview";
    private static String LOCK_FILE_NAME = "webview_data.lock";

    /**
     * webView 多进程调用的时候，做webViewData目录隔离，并处理第一个已存在的锁文件
     */
    public static void handleWebViewDir(Context context) {
        //android pie以下版本免修复
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            // A HashSet, so the loop below visits paths in no fixed order; when several lock files
            // exist, the order of the adds does not decide which one is handled.
            Set<String> pathSet = new HashSet<>();
            String dataDir = context.getDataDir().getAbsolutePath();
            String processName = Application.getProcessName();

            // The main process is recognised by a process name equal to the package name. For
            // example, package com.example running process com.example:web takes the else branch
            // and checks app_webview_com.example:web/webview_data.lock plus the hws counterpart.
            if (TextUtils.equals(context.getPackageName(), processName)) {
                //主进程
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + File.separator + LOCK_FILE_NAME);
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + UNDER_LINE +
                        processName + File.separator + LOCK_FILE_NAME);
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + File.separator + LOCK_FILE_NAME);
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + UNDER_LINE +
                        processName + File.separator + LOCK_FILE_NAME);
            } else {
                //子进程
                WebView.setDataDirectorySuffix(processName);
                // setDataDirectorySuffix, called just above, must run before the first WebView is
                // created in the process. The suffix it sets matches the directory names checked
                // here.
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + UNDER_LINE +
                        processName + File.separator + LOCK_FILE_NAME);
                pathSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + UNDER_LINE +
                        processName + File.separator + LOCK_FILE_NAME);
            }

            for (String path : pathSet) {
                File file = new File(path);
                Logger2.info(TAG, "have file " + file.exists() + ", path: " + path);
                if (file.exists()) {
                    //do lock or file replace
                    tryLockOrRecreateFile(file);
                    // Only the first existing file found is processed; the others are left as they
                    // are.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryLockOrRecreateFile(File file) {
        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channel = randomAccessFile.getChannel();
            // tryLock returns null when another process holds a lock on the file. An
            // OverlappingFileLockException, from a lock held in this process, lands in the catch
            // and also leads to recreation.
            fileLock = channel.tryLock();
            if (fileLock == null) {
                //try lock fail, delete & create new file
                Logger2.info(TAG, "tryLockOrRecreateFile fail");
                deleteAndRecreateFile(file);
            } else {
                Logger2.info(TAG, "tryLockOrRecreateFile success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            //try lock fail, delete & create new file
            deleteAndRecreateFile(file);
        } finally {
            // The lock is released at once, so the call only probes whether the file can be locked
            // and does not keep it.
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the file also closes its channel.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void deleteAndRecreateFile(File file) {
        try {
            boolean deleted = file.delete();
            boolean exists = file.exists();
            // Recreates only if the delete succeeded and the file is gone; otherwise the file is
            // left as found, with no retry.
            if (deleted && !exists) {
                file.createNewFile();
                Logger2.info(TAG, "createNewFile success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
