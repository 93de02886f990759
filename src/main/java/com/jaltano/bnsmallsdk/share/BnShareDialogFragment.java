/*
 * Shows the share options as a full-width grid dialog pinned to the bottom of the screen. A tapped
 * cell becomes a call to BnShareSdk.share, and then the dialog closes itself. setData and
 * setOnShareListener must be called before the view is built, because initView reads datas when it
 * makes the adapter and the click handler passes the stored listener and extra on. A
 * Handler-driven flag ignores repeat taps for 500 ms after each tap, and the fragment clears the
 * pending reset when it is destroyed.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.List;

/**
 * 分享弹框类
 */

public class BnShareDialogFragment extends DialogFragment {
    /**
     * Inflated once and reused, so a later onCreateView skips inflation but still rebinds the grid
     * through initView.
     */
    protected View contentView;
    private List<ShareViewEntity> datas;
    private GridView gridView;
    private OnShareListener onShareListener;
    private String extra;

    /**
     * True from a tap until the delayed runnable runs about 500 ms later; taps in between are
     * logged and ignored.
     */
    private boolean isClick = false;
    private Handler handler;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isClick = false;
            endClick();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(UIManager.getLayout(getActivity(), BnR.layout.bn_dialog_share_main), container, false);
            gridView = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.bn_gv));
        }
        initView();
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full-screen theme with a transparent background lets the window be resized below to
        // full width and content height. It is pinned to the bottom, with the rest of the screen
        // dimmed to half.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.getWindow().setDimAmount(0.5f);
            }
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window can only be reached once the dialog exists, so the animation is skipped
        // otherwise.
        if (getDialog() == null || getDialog().getWindow() == null) return;
        getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), BnR.style.bn_animate_dialog_vertical));
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialog();
    }

    /**
     * Runs on each start, so a tap outside the content closes the dialog.
     */
    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(true);
    }


    /**
     * The picked cell's type is passed to BnShareSdk.share as the share type.
     */
    public void setData(String extra, List<ShareViewEntity> datas) {
        this.datas = datas;
        this.extra = extra;
    }

    /**
     * Builds a fresh adapter over datas each time the view is created, so data set before then is
     * what the grid shows.
     */
    private void initView() {
        BnShareViewAdapter bnShareViewAdapter = new BnShareViewAdapter(getActivity(), datas);
        gridView.setAdapter(bnShareViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClick) {
                    SmallLog.show(BnShareDialogFragment.class.getSimpleName(), "Prevent quick clicks");
                    return;
                }
                startClick();
                SmallLog.show(BnShareDialogFragment.class.getSimpleName(), "select share " + position);
                // Share starts before dismiss with the cell's type; the listener and extra are
                // handed over here, so results still arrive after the dialog is gone.
                BnShareSdk.getInstance().share(datas.get(position).type, extra, onShareListener);
                BnShareDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * Creates a new Handler on each tap, bound to the calling thread's looper, and posts the
     * reset; endClick later drops the same runnable and the reference.
     */
    private void startClick() {
        isClick = true;
        handler = new Handler();
        handler.postDelayed(runnable, 500);
    }

    private void endClick() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When no tap is pending, handler is already null; the catch keeps that case from stopping
        // onDestroy before runnable is cleared.
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = null;
        runnable = null;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }
}
