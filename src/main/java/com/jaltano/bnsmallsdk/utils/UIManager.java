/*
 * Looks up resource ids by name and type in the app's own package at run time, so SDK code can
 * reach the host app's layouts, views, drawables and styles.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;

/**
 * 按名称取 app 包中的资源 id（名称见 BnR）
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    /** 资源 id，没有该资源时为 0 */
    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 for an unknown name, which callers must check before use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
