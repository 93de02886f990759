/*
 * Reads a text file from the app's assets into one string using the platform default charset, and
 * returns an empty string if the file cannot be opened or read.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetUtils {

    /** 读取 assets 中的文件 */
    public static String getAssetContent(Context mContext, String fileName) {
        StringBuilder result = new StringBuilder();
        try {
            AssetManager am = mContext.getAssets();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String next = "";
                while ((next = br.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so the lines "a"
                    // and "b" come out as "ab". The final trim removes only the outer whitespace.
                    result.append(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.delete(0, result.length());
            return "";
        }
        return result.toString().trim();
    }

}
