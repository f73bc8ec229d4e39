/*
 * Copies an embedded core file named by CORE_NAME out of the app's assets, falling back to raw
 * resources, to a fixed path under the app's files directory. It also provides stream-copy and
 * file-copy helpers. in2out does the byte copying and closes both streams it is given, so callers
 * hand over ownership of them. getTempPath and getDestPath share the spres/updates folder and
 * create it if needed before returning a path inside it.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /**
     * Looked up both as an asset file name and as a raw resource name. It is not final, so
     * changing it redirects later copyCore calls.
     */
    public static String CORE_NAME = "spsdk_core";

    /**
     * Closes os and then ins in finally, even after success, so neither stream can be reused after
     * this call. A read or write failure is printed and rethrown, while a close failure is only
     * printed.
     */
    public static void in2out(InputStream ins, OutputStream os) throws IOException {
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = ins.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Precise rethrow: only IOException can come out of the try block, which matches the
            // throws clause.
            throw e;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates any missing parent directories of dest, then copies src over dest, truncating an
     * existing file. Once in2out starts, it closes both streams.
     */
    public static void writeToFile(String src, String dest) throws Throwable {
        InputStream ins = null;
        FileOutputStream os = null;
        try {
            ins = new FileInputStream(src);
            File outFile = new File(dest);
            File dir = outFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(dest);
            in2out(ins, os);
        } catch (Throwable e) {
            closeCloseable(ins);
            throw e;
        }
    }

    /**
     * Tries the asset first; if opening it throws, it looks CORE_NAME up as a raw resource of this
     * package. The output replaces any earlier copy at getDestPath. Failures are printed, not
     * thrown, so the caller cannot tell whether the copy succeeded.
     */
    public static void copyCore(Activity act) {
        InputStream ins = null;
        FileOutputStream os = null;
        try {
            try {
                ins = act.getAssets().open(CORE_NAME);
            } catch (Throwable e) {
                // getIdentifier returns 0 when no such raw resource exists; openRawResource(0)
                // then throws Resources.NotFoundException, which the outer catch handles.
                int resId = act.getResources().getIdentifier(IOUtils.CORE_NAME, "raw", act.getPackageName());
                ins = act.getResources().openRawResource(resId);
            }
            String dest = IOUtils.getDestPath(act);
            File file = new File(dest);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(dest);
            IOUtils.in2out(ins, os);
        } catch (Throwable e) {
            e.printStackTrace();
            closeCloseable(ins);
        }
    }

    /**
     * Same steps as the Activity version, for any Context; the raw resource is resolved against
     * context.getPackageName().
     */
    public static void copyCore(Context context, String packageName) {
        InputStream ins = null;
        FileOutputStream os = null;
        try {
            try {
                ins = context.getAssets().open(CORE_NAME);
            } catch (Throwable e) {
                int resId = context.getResources().getIdentifier(IOUtils.CORE_NAME, "raw", context.getPackageName());
                ins = context.getResources().openRawResource(resId);
            }
            String dest = IOUtils.getDestPath(context);
            File file = new File(dest);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(dest);
            IOUtils.in2out(ins, os);
        } catch (Throwable e) {
            e.printStackTrace();
            closeCloseable(ins);
        }
    }

    /**
     * mkdirs runs on .../updates/temp, which creates updates and a temp directory beneath it. The
     * path returned is the sibling file temp.patch, not that directory.
     */
    public static String getTempPath(Context act) {
        File fakeFile = new File(act.getFilesDir().getAbsolutePath() + "/spres/updates/temp");
        if (!fakeFile.getParentFile().exists()) {
            fakeFile.mkdirs();
        }
        return act.getFilesDir().getAbsolutePath() + "/spres/updates/temp.patch";
    }

    /**
     * Same directory setup as getTempPath. Returns .../spres/updates/spsdk.jar, which is where
     * both copyCore methods write.
     */
    public static String getDestPath(Context act) {
        File fakeFile = new File(act.getFilesDir().getAbsolutePath() + "/spres/updates/temp");
        if (!fakeFile.getParentFile().exists()) {
            fakeFile.mkdirs();
        }
        return act.getFilesDir().getAbsolutePath() + "/spres/updates/spsdk.jar";
    }

    /**
     * Null-safe close that discards any exception, so a close failure on a cleanup path cannot
     * replace the error already being handled.
     */
    public static void closeCloseable(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
