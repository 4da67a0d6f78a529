/*
 * A view holder for the gallery header whose camera and gallery areas both report taps through
 * ClickItem.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvevik.mcqueen.redcar.R;

/**
 * ViewHolder header.
 */
class ARecycleViewHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ARecycleViewAdapter.ClickItem clickItem;

    ARecycleViewHeader(View itemView, ARecycleViewAdapter.ClickItem clickItem) {
        super(itemView);
        this.clickItem = clickItem;
        RelativeLayout rlCamera = itemView.findViewById(R.id.rl_header_camera);
        rlCamera.setOnClickListener(this);
        RelativeLayout rlGallery = itemView.findViewById(R.id.rl_header_gallery);
        rlGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_header_camera:
                // The camera area reports isTop true. Any other tapped view, here the gallery
                // area, reports false.
                clickItem.clickImage(getPosition(), true);
                break;
            default:
                clickItem.clickImage(getPosition(), false);
                break;
        }
    }
}
