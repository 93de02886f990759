/*
 * Gives ad managers a mapping from a position code string to Android Gravity flags for placing a
 * banner.
 */
package com.jaltano.bnsmallsdk.ad;

import android.view.Gravity;

public abstract class BaseAdManager {

    protected int getBannerLocation(String bnLocation){
        int location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Codes "0" to "8" walk a 3x3 grid row by row from top-left, so "5" is middle-right,
        // CENTER_VERTICAL | END. Any other code falls back to bottom-center, and a null string
        // throws NullPointerException from the switch.
        switch (bnLocation){
            case "0":
                //左上
                location = Gravity.TOP | Gravity.START;
                break;
            case "1":
                //中上
                location = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "2":
                //右上
                location = Gravity.TOP | Gravity.END;
                break;
            case "3":
                //左中
                location = Gravity.CENTER_VERTICAL | Gravity.START;
                break;
            case "4":
                //中
                location = Gravity.CENTER;
                break;
            case "5":
                //右中
                location = Gravity.CENTER_VERTICAL | Gravity.END;
                break;
            case "6":
                //左下
                location = Gravity.BOTTOM | Gravity.START;
                break;
            case "7":
                //中下
                location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case "8":
                //右下
                location = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                //中下
                location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return location;
    }

}
