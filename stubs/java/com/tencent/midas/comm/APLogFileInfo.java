/*
 * Stand-in for the log file settings of a payment SDK's log module (not served). Holds only the
 * log folder that APFileUtil measures.
 */
package com.tencent.midas.comm;

import android.os.Environment;

import java.io.File;

public class APLogFileInfo {

    /** The log folder. */
    public static String dirName = new File(Environment.getExternalStorageDirectory(), "midas/log").getPath();
}
