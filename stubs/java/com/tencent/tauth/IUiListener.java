/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which is not served: the listener
 * Tencent.onActivityResultData hands a share's result to.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
