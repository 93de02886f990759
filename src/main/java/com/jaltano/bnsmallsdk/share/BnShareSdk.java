/*
 * Entry point for sharing: a lazily created singleton that owns one WeChat manager and one QQ
 * manager, both built by init. share maps the caller's cell type to a channel number, checks that
 * the matching app is installed, asks BnShareModel for the share content and hands it to the right
 * manager through shareFromDetails. Every outcome goes back through OnShareListener with the
 * channel number as a string (or null), the caller's extra and a message. The remaining public
 * methods relay activity results and WeChat callbacks to the managers.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * 分享的sdk
 */

public class BnShareSdk {
    private static BnShareSdk bnShareSdk;
    private WxManager wxManager;
    private QQManager qqManager;

    /**
     * Double-checked creation, so the lock is taken only while the instance is still null.
     */
    public static BnShareSdk getInstance() {
        if (bnShareSdk == null) {
            synchronized (BnShareSdk.class) {
                if (bnShareSdk == null) {
                    bnShareSdk = new BnShareSdk();
                }
            }
        }
        return bnShareSdk;
    }

    /**
     * 初始化微信和QQ分享
     */
    public void init() {
        // Each call replaces both managers; the QQ side only becomes usable when its app id is
        // configured, per QQManager.init.
        wxManager = new WxManager();
        wxManager.init();
        qqManager = new QQManager();
        qqManager.init();
    }

    public IWXAPI getWxAPI() {
        if (wxManager != null) {
            return wxManager.getWxAPI();
        }
        return null;
    }


    /**
     * 分享
     * @param type
     * @param extra
     * @param onShareListener
     */
    public synchronized void share(int type, final String extra, final OnShareListener onShareListener) {
        // Types 0 and 1 become channel 2, and types 2 and 3 become channel 3; for example type 3
        // is sent as 3 and type 1 as 2. Anything else fails at once with a null channel.
        int paramsType;
        if (type == 0 || type == 1) {
            paramsType = 2;
        } else if (type == 2 || type == 3) {
            paramsType = 3;
        } else {
            onShareListener.result(null, Constant.CODE_ERROR, extra, "分享失败，不存在该分享类型");
            return;
        }
        if (paramsType == 2) {
            // Installation is checked before the network request, so a missing app fails without
            // contacting the server.
            if (!hasWx(BnSmallManager.getInstance().getContext())) {
                onShareListener.result(paramsType + "", Constant.CODE_ERROR, extra, "分享失败，未安装微信");
                return;
            }
        } else if (paramsType == 3) {
            if (!hasQQ(BnSmallManager.getInstance().getContext())) {
                onShareListener.result(paramsType + "", Constant.CODE_ERROR, extra, "分享失败，未安装QQ");
                return;
            }
        }
        BnShareModel bnShareModel = new BnShareModel();
        bnShareModel.getShareInfo(paramsType, new BnShareModel.ShareCallBack() {
            @Override
            public void result(int code, String message, BnShareInfoEntity data) {
                if (code == Constant.CODE_SUCCESS) {
                    // The original type still picks the manager and share mode; paramsType only
                    // labels the result.
                    shareFromDetails(paramsType + "", type, data, extra, onShareListener);
                } else {
                    if (onShareListener != null) {
                        onShareListener.result(null, code, extra, "构建分享数据失败，" + message);
                    }
                }
            }
        });
    }

    private synchronized void shareFromDetails(final String paramsType, int type, BnShareInfoEntity data, final String extra, final OnShareListener onShareListener) {
        SmallLog.show("BnShareSdk", "will share from type " + type);
        // Wraps the caller's listener so manager results come back with the channel string and
        // extra, which the managers themselves do not hold.
        OnShareResult onShareResult = new OnShareResult() {
            @Override
            public void result(int code, String message) {
                if (onShareListener != null) {
                    SmallLog.show("BnShareSdk", "the share result " + code + message + "  " + paramsType);
                    onShareListener.result(paramsType, code, extra, message);
                }
            }
        };
        // Types 0 and 1 share through wxManager, and 2 and 3 through qqManager; each manager gets
        // the type to choose its target.
        if (type == 0) {
            wxManager.share(type, data, onShareResult);
        } else if (type == 1) {
            wxManager.share(type, data, onShareResult);
        } else if (type == 2) {
            qqManager.share(type, data, onShareResult);
        } else if (type == 3) {
            qqManager.share(type, data, onShareResult);
        } else {
            if (onShareListener != null) {
                onShareListener.result(null, Constant.CODE_ERROR, extra, "获取分享类型失败。");
            }
        }
    }


    /**
     * 回调函数 在QQ分享时才需要
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the host activity for QQ results to arrive; QQManager acts only
        // on its own request codes.
        SmallLog.show("BnShareSdk", "onActivityResult");
        if (qqManager != null) {
            qqManager.setActivityResult(requestCode, resultCode, data);
        }

    }

    public void toWxsendMessage() {
        SmallLog.show("BnShareSdk", "toWxsendMessage");
        // WxShareHelper is told before the manager, and this runs even if init was never called.
        WxShareHelper.getInstance().sendMessage();
        if (wxManager != null) {
            wxManager.toWxsendMessage();
        }
    }

    public void backWxsendMessage() {
        SmallLog.show("BnShareSdk", "backWxsendMessage");
        if (wxManager != null) {
            wxManager.backWxsendMessage();
        }
    }

    /**
     * 微信分享结果
     *
     * @param code
     * @param msg
     */
    public void wxShareResult(int code, String msg) {
        SmallLog.show("BnShareSdk", "wxShareResult");
        if (wxManager != null) {
            wxManager.wxShareResult(code, msg);
        }
    }


    /**
     * 是否安装微信
     * @param context
     * @return
     */
    private boolean hasWx(Context context) {
        // Scans every installed package for an exact name match; a null list counts as not
        // installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否安装QQ
     * @param context
     * @return
     */
    public static boolean hasQQ(Context context) {
        // Same scan as hasWx, but any exception from the package manager is logged and reported as
        // not installed.
        try {
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> pinfo = manager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if ("com.tencent.mobileqq".equals(pn)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
