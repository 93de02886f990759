/*
 * Keeps small key-value records as one JSON object per file in the app's external files directory.
 * Every write reads the whole object, sets one key and rewrites the file. Every read parses the
 * whole file again. Any failure falls back to an empty object or "", and errors are only printed.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 读写 app 外部文件目录中的文件，每个文件保存一个 JSON 对象
 */
public class FileUtils {

    /** app 外部文件目录中名为 name 的文件路径，没有外部目录时返回 "" */
    public static String getOutsideFilePath(Context context, String name) {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, which leads to
            // "".
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return new File(dir, name).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 把 key 设为 value 写入文件中的 JSON 对象，保留其他 key */
    public static void saveJsonToFile(String path, String key, String value) {
        try {
            JSONObject json = readJson(path);
            // Read first, so keys written earlier survive; an unreadable file is replaced by an
            // object holding only this key.
            json.put(key, value);
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream truncates the file, so it holds only the new JSON text.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 读取文件中 key 的值，文件或 key 不存在时返回 "" */
    public static String getJsonFromFile(String path, String key) {
        // optString turns non-string values into their text.
        return readJson(path).optString(key, "");
    }

    /** 文件中的 JSON 对象，文件不存在或无法解析时为空对象 */
    private static JSONObject readJson(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

}
