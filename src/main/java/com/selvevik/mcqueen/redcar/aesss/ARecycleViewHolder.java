/*
 * A view holder for one gallery column with two square images of the same size, each reporting its
 * tap through ClickItem with its position and whether it is the top image.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvevik.mcqueen.redcar.R;

/**
 * View holder for a gallery grid column with a top and a bottom image.
 */
class ARecycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView imTop, imBottom;
    private ARecycleViewAdapter.ClickItem clickItem;

    ARecycleViewHolder(View itemView, ARecycleViewAdapter.ClickItem clickItem, Context mContext) {
        super(itemView);
        //Each image is a square of half the big media height
        int size = (int) (mContext.getResources().getDimension(R.dimen.height_big_media) / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        imTop = itemView.findViewById(R.id.im_item_gallery_top);
        imTop.setOnClickListener(this);
        imBottom = itemView.findViewById(R.id.im_item_gallery_bottom);
        imBottom.setOnClickListener(this);
        // Both images get the same layout params object, so they keep the same size.
        imTop.setLayoutParams(params);
        imBottom.setLayoutParams(params);

        this.clickItem = clickItem;
    }

    ImageView getImTop() {
        return imTop;
    }

    ImageView getImBottom() {
        return imBottom;
    }

    @Override
    public void onClick(View v) {
        // The top image reports isTop true and the bottom image false.
        switch (v.getId()) {
            case R.id.im_item_gallery_top:
                clickItem.clickImage(getPosition(), true);
                break;
            case R.id.im_item_gallery_bottom:
                clickItem.clickImage(getPosition(), false);
                break;
        }
    }
}
