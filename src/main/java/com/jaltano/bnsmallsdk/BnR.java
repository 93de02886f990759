/*
 * Holds SDK resource names as plain strings, grouped by resource type like a generated R class, so
 * code can look resources up by name. Each value equals its field name, and color and array are
 * empty.
 */
package com.jaltano.bnsmallsdk;

/**
 * 以名称字符串形式保存 SDK 使用的资源
 */

public class BnR {

    public static final class layout{
        public static String bn_item_share = "bn_item_share";
        public static String bn_dialog_share_main = "bn_dialog_share_main";
    }

    public static final class id{
        public static String bn_iv = "bn_iv";
        public static String bn_tv = "bn_tv";
        public static String bn_gv = "bn_gv";
    }

    public static final class drawable{
        public static String bn_share_wx = "bn_share_wx";
        public static String bn_share_pyq = "bn_share_pyq";
        public static String bn_share_qq = "bn_share_qq";
        public static String bn_share_qzone = "bn_share_qzone";
        public static String test_logo = "test_logo";
    }

    public static final class color{
    }

    public static final class style{
        public static String bn_animate_dialog_vertical = "bn_animate_dialog_vertical";
    }

    public static final class array{
    }
}
