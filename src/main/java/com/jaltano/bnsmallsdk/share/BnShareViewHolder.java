/*
 * Binds one share option cell: initView looks up the icon and label views, and setData fills them
 * from a ShareViewEntity whose type picks the icon.
 */
package com.jaltano.bnsmallsdk.share;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bnsmallsdk.BnListViewHolder;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;

public class BnShareViewHolder extends BnListViewHolder<ShareViewEntity> {


    /**
     * Null until initView runs; setData dereferences both.
     */
    private ImageView icon;
    private TextView name;

    public BnShareViewHolder(Context context, int layoutId, ViewGroup group) {
        super(context, layoutId, group);
    }

    @Override
    public void initView() {
        icon = itemView.findViewById(UIManager.getID(context, BnR.id.bn_iv));
        name = itemView.findViewById(UIManager.getID(context, BnR.id.bn_tv));
    }

    @Override
    public void setData(ShareViewEntity data) {
        // The icon is chosen by type 0 to 3, the same numbers BnShareSdk.share accepts; any other
        // type leaves whatever image the view already had.
        name.setText(data.name);
        if (data.type == 0) {
            icon.setImageResource(UIManager.getDrawable(context, BnR.drawable.bn_share_wx));
        } else if (data.type == 1) {
            icon.setImageResource(UIManager.getDrawable(context, BnR.drawable.bn_share_pyq));
        } else if (data.type == 2) {
            icon.setImageResource(UIManager.getDrawable(context, BnR.drawable.bn_share_qq));
        } else if (data.type == 3) {
            icon.setImageResource(UIManager.getDrawable(context, BnR.drawable.bn_share_qzone));
        }

    }
}
