package com.jaltano.bnsmallsdk.ad;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Banner弹框: an empty frame that a loaded native banner is put into.
 */
public class BnBannerDialogFragment extends DialogFragment {
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Made once and kept, so a banner put into it survives the view being created again.
        if (contentView == null) {
            contentView = new FrameLayout(getActivity());
        }
        return contentView;
    }

    /**
     * Null until the dialog has created its view.
     */
    public View getContentView() {
        return contentView;
    }
}
