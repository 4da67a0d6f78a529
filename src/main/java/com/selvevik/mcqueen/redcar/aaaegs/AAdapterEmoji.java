/*
 * Splits a flat list of emoji file paths into fixed-size pages: getCount rounds the page count up,
 * instantiateItem cuts one page's slice and wraps it in a GridView with its own PageAdapter, and
 * that adapter loads each image with Glide and sends taps back through clickEmoji to the callback
 * given at construction.
 */
package com.selvevik.mcqueen.redcar.aaaegs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.AFragmentEmoji;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of emoji files for the emoji ViewPager: up to EMOJI_PAGE files per page, shown in a grid
 * of COLUMNS columns. A tap on an emoji calls ResultEmoji.clickEmoji with its file path. Page
 * titles are "1", "2", ... for the tab strip.
 */
public class AAdapterEmoji extends PagerAdapter {
    private static final int EMOJI_PAGE = 24;
    private static final int COLUMNS = 6;

    private Context context;
    private ArrayList<String> arrEmoji;
    private AFragmentEmoji.ResultEmoji resultEmoji;

    public AAdapterEmoji(Context context, ArrayList<String> arrEmoji, AFragmentEmoji.ResultEmoji resultEmoji) {
        this.context = context;
        this.arrEmoji = arrEmoji;
        this.resultEmoji = resultEmoji;
    }

    @Override
    public int getCount() {
        // Ceiling division: 50 emoji give (50 + 23) / 24 = 3 pages, the last holding 2; an empty
        // list gives 0 pages.
        return (arrEmoji.size() + EMOJI_PAGE - 1) / EMOJI_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the page key, so identity tells which
        // view belongs to which page.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int start = position * EMOJI_PAGE;
        // The last page is clipped to the list: page 2 of 50 emoji runs from index 48 to 50, so it
        // holds 2 items.
        int end = Math.min(arrEmoji.size(), start + EMOJI_PAGE);
        // subList is a view backed by arrEmoji, so the page sees arrEmoji's current contents
        // rather than a copy.
        final List<String> page = arrEmoji.subList(start, end);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new PageAdapter(page));
        // The pager shows only views added to the container here, and it later hands the returned
        // object back to destroyItem.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void clickEmoji(String path) {
        // With a null callback, taps are ignored.
        if (resultEmoji != null) {
            resultEmoji.clickEmoji(path);
        }
    }

    /**
     * The emoji of one page, each an ImageView of item_emoji.
     */
    private class PageAdapter extends BaseAdapter {
        private List<String> page;

        PageAdapter(List<String> page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int i) {
            return page.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled item view is reused; only a missing one is inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
            }
            final String path = page.get(i);
            ImageView imEmoji = view.findViewById(R.id.im_item_emoji);
            Glide.with(context).load(new File(path)).into(imEmoji);
            // The listener is set on every bind because a recycled view would otherwise keep the
            // path of the emoji it showed before.
            imEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickEmoji(path);
                }
            });
            return view;
        }
    }
}
