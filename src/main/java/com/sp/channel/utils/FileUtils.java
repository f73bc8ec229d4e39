/*
 * Static helpers for UTF-8 text files, and two base paths on external storage computed once when
 * the class loads. readFile and writeFile report failure through their return value ("" or false)
 * instead of throwing an IOException. Every opened stream is closed through close, which logs and
 * swallows its own errors.
 */
package com.sp.channel.utils;

import android.os.Environment;

import com.sp.channel.master.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files on external storage (the login-system file) and the pictures folder.
 */
public class FileUtils {

    /**
     * SDK的文件目录
     */
    public static String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Constant.SAVE_DIR;
    /**
     * 图片目录
     */
    public static String IMG_FILE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath();

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 读取文本文件(UTF-8)，读不到时返回""
     */
    public static String readFile(String path) {
        // Every read or write error, including a missing file (FileNotFoundException), ends in the
        // catch block and returns "".
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are collected first and decoded once at the end, so a multi-byte character
            // split across 4096-byte chunks is still decoded correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 写入文本文件(UTF-8)，不存在的上级目录会被创建
     */
    public static boolean writeFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the directories could not be made, the
            // FileOutputStream constructor throws and false is returned.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing file is truncated and overwritten, not appended to.
            out = new FileOutputStream(file);
            // A null text throws NullPointerException, which the catch block does not handle.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The return value is already fixed when finally runs, and close swallows its own
            // error, so true stands even if closing fails.
            close(out);
        }
    }

    public static boolean deleteFile(String path) {
        // File.delete returns false for a missing file or a non-empty directory.
        return new File(path).delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
