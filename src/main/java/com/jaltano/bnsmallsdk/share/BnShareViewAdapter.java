/*
 * Feeds ShareViewEntity items to the share grid; BnListAdapter drives the list, and this subclass
 * only supplies the holder, inflated from the share item layout.
 */
package com.jaltano.bnsmallsdk.share;

import android.content.Context;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.BnListAdapter;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.List;

public class BnShareViewAdapter extends BnListAdapter<ShareViewEntity, BnShareViewHolder> {

    public BnShareViewAdapter(Context context) {
        super(context);
    }

    public BnShareViewAdapter(Context context, List<ShareViewEntity> datalist) {
        super(context, datalist);
    }

    public BnShareViewAdapter(Context context, List<ShareViewEntity> datalist, ViewGroup group) {
        super(context, datalist, group);
    }

    @Override
    protected BnShareViewHolder onCreateViewHolder() {
        // Called by the base adapter to make each holder, passing its context and group fields
        // through with the resolved layout id.
        return new BnShareViewHolder(context, UIManager.getLayout(context, BnR.layout.bn_item_share), group);
    }


}
