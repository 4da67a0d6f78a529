/*
 * A RecyclerView adapter for a gallery grid in which a null list entry stands for a header row and
 * every other entry is a column with a top image and an optional bottom one. getItemViewType
 * returns 0 for a null entry and 1 otherwise, and onCreateViewHolder inflates a header or an image
 * holder to match. Image paths are loaded with Glide, and both holder types report taps through
 * the shared ClickItem callback.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.jsdgefsd.AItemGridViewGallery;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the gallery grid, with a header row for null items.
 */
public class ARecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ClickItem {
        /**
         * position is the adapter position. isTop is true for the top image or the header's camera
         * area, and false otherwise.
         */
        void clickImage(int position, boolean isTop);
    }

    /**
     * Read by position with no copy, so a null entry turns that row into a header.
     */
    private ArrayList<AItemGridViewGallery> arrRowRecycleView;
    private Context mContext;
    private ClickItem clickItem;

    public ARecycleViewAdapter(Context mContext, ArrayList<AItemGridViewGallery> arrRowRecycleView, ClickItem clickItem) {
        this.arrRowRecycleView = arrRowRecycleView;
        this.mContext = mContext;
        this.clickItem = clickItem;
    }

    @Override
    public int getItemViewType(int position) {
        //If null item is header
        return arrRowRecycleView.get(position) == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Type 1 is an image column and type 0, from a null entry, is the header.
        if (viewType == 1) {
            View rowRecycleView = inflater.inflate(R.layout.item_girdview_gallery, parent, false);
            holder = new ARecycleViewHolder(rowRecycleView, clickItem, mContext);
        } else {
            View rowRecycleView = inflater.inflate(R.layout.header_girdview, parent, false);
            holder = new ARecycleViewHeader(rowRecycleView, clickItem);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders show fixed content and need no binding.
        if (holder instanceof ARecycleViewHolder) {
            ARecycleViewHolder viewHolder = (ARecycleViewHolder) holder;
            Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriTop))).placeholder(-1).into(viewHolder.getImTop());
            // The bottom image is shown or hidden on every bind because holders are reused. A
            // holder that last showed two images would otherwise keep a stale bottom image on a
            // column with one.
            if (arrRowRecycleView.get(position).uriBottom != null) {
                viewHolder.getImBottom().setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriBottom))).placeholder(-1).into(viewHolder.getImBottom());
            } else viewHolder.getImBottom().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrRowRecycleView.size();
    }
}
