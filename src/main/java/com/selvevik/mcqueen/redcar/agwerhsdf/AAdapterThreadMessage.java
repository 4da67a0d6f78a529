/*
 * Feeds the home screen's conversation list from a set of Realm thread rows. The rows passed in
 * are the source, and arrFilter is a separate list copied from them and sorted by
 * AOtherUntil.arrangementArrayList; the row count and every row drawn come from that copy. Only
 * the constructor, filterMessage and changeData rebuild the copy, so new or changed threads do not
 * show until one of those runs. Theme colours, fonts and images are applied once per inflated row
 * in ViewHolder.initView, while getView fills in each thread's photo, name, date, text and icons.
 * flagDel switches every row between delete-selection mode and unread mode.
 */
package com.selvevik.mcqueen.redcar.agwerhsdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilTextEdittex;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import io.realm.RealmResults;

import java.util.ArrayList;

public class AAdapterThreadMessage extends BaseAdapter {

    private Context context;
    private RealmResults<ItemThreadMessage> arrThreadMessage;
    private boolean flagDel;
    /**
     * Rows actually displayed; getCount and getItem index this list, never arrThreadMessage.
     */
    private ArrayList<ItemThreadMessage> arrFilter;

    public AAdapterThreadMessage(RealmResults<ItemThreadMessage> arr, Context context) {
        arrThreadMessage = arr;
        this.context = context;
        // A copy rather than the Realm results themselves, so filtering and sorting never touch
        // the query's own order; if the results are still loading asynchronously the copy starts
        // empty.
        arrFilter = new ArrayList<>(arrThreadMessage);
        AOtherUntil.arrangementArrayList(arrFilter);
    }

    @Override
    public int getCount() {
        return arrFilter.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever filtering or sorting moves a row.
        return i;
    }

    @Override
    public ItemThreadMessage getItem(int position) {
        return arrFilter.get(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ItemThreadMessage messageItem = getItem(i);
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_thread_message, viewGroup, false);
            holder.imAttach = (ImageView) view.findViewById(R.id.imHomeAttach);
            holder.imNew = (ImageView) view.findViewById(R.id.imHomeNewMessage);
            holder.imNext = (ImageView) view.findViewById(R.id.imNext);
            holder.imDel = (ImageView) view.findViewById(R.id.imHomeDelMessage);
            holder.imTitle = (SelectableRoundedImageView) view.findViewById(R.id.imHomeMessage);
            holder.tvName = (TextView) view.findViewById(R.id.tvHomeName);
            holder.tvContent = (TextView) view.findViewById(R.id.tvHomeContent);
            holder.tvDate = (TextView) view.findViewById(R.id.tvHomeDate);
            holder.viewDivider = view.findViewById(R.id.view_divider);
            holder.imBackground = (ImageView) view.findViewById(R.id.rl_bg_thread_message);
            // Styling runs only for a newly inflated row; a recycled view keeps the look it was
            // given and only its per-thread content is rewritten below.
            holder.initView();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An empty uriPhoto falls back to the theme's no-contact image, read from the theme folder
        // at PATH.
        if (messageItem.realmGet$uriPhoto().isEmpty()) {
            holder.imTitle.setImageURI(Uri.parse(AThemeControllerTheme.PATH
                    + AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_no_contact));
        } else {
            holder.imTitle.setImageURI(Uri.parse(messageItem.realmGet$uriPhoto()));
        }
        //Name number
        if (messageItem.realmGet$name().isEmpty()) {
            holder.tvName.setText(messageItem.realmGet$number());
        } else {
            holder.tvName.setText(messageItem.realmGet$name());
        }
        //Icon Attach
        if (messageItem.realmGet$hasAttach() == 0) {
            // INVISIBLE rather than GONE keeps the icon's space so the row layout does not shift.
            holder.imAttach.setVisibility(View.INVISIBLE);
        } else {
            holder.imAttach.setVisibility(View.VISIBLE);
        }
        //Check valua del or not
        if (flagDel) {
            holder.imDel.setVisibility(View.VISIBLE);
            holder.imNew.setVisibility(View.INVISIBLE);
            if (messageItem.realmGet$isDel()) {
                holder.imDel.setImageURI(Uri.parse(AThemeControllerTheme.PATH
                        + AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_ticked));
            } else {
                holder.imDel.setImageURI(Uri.parse(AThemeControllerTheme.PATH
                        + AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_not_tick));
            }
        } else {
            holder.imDel.setVisibility(View.GONE);

            if (messageItem.realmGet$read() == 0) {
                holder.imNew.setVisibility(View.VISIBLE);
            } else {
                holder.imNew.setVisibility(View.INVISIBLE);
            }
        }
        holder.tvDate.setText(AUntilTextEdittex.timeAgo(messageItem.realmGet$date()));
        // A null body shows nothing, while an empty body shows a fixed placeholder marking the
        // thread as MMS.
        if (messageItem.realmGet$body() != null) {
            if (messageItem.realmGet$body().isEmpty()) {
                holder.tvContent.setText("<This is message MMS>");
            } else {
                holder.tvContent.setText(messageItem.realmGet$body());
            }
        } else {
            holder.tvContent.setText("");
        }
        return view;
    }

    /**
     * Keeps threads whose lowercased number or name starts with query, e.g. "jo" keeps "john". An
     * empty query restores every thread. Either way the list is sorted newest first.
     */
    public void filterMessage(String query) {
        arrFilter.clear();
        if (query.isEmpty()) {
            arrFilter.addAll(arrThreadMessage);
        } else {
            for (int i = 0; i < arrThreadMessage.size(); i++) {
                // Only the stored number and name are lowercased, so the query must already be
                // lowercase to match: "jo" keeps "John" but "Jo" keeps nothing. regionMatches also
                // fails when the query is longer than the value.
                if (arrThreadMessage.get(i).realmGet$number().toLowerCase().regionMatches(0, query, 0, query.length())
                        || arrThreadMessage.get(i).realmGet$name().toLowerCase().regionMatches(0, query, 0, query.length())) {
                    arrFilter.add(arrThreadMessage.get(i));
                }
            }
        }
        AOtherUntil.arrangementArrayList(arrFilter);
        notifyDataSetChanged();
    }

    public void changeData() {
        // Drops any active filter and rebuilds the full sorted list from the current Realm
        // results.
        arrFilter.clear();
        arrFilter.addAll(arrThreadMessage);
        AOtherUntil.arrangementArrayList(arrFilter);
        notifyDataSetChanged();
    }

    public boolean isFlagDel() {
        return flagDel;
    }

    public void setFlagDel(boolean flagDel) {
        // Redraws every row so each one switches between delete and unread mode at once.
        this.flagDel = flagDel;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views in the row's tag so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        SelectableRoundedImageView imTitle;
        ImageView imNew, imNext;
        ImageView imAttach;
        TextView tvName;
        ImageView imDel;
        TextView tvContent;
        TextView tvDate;
        ImageView imBackground;
        View viewDivider;

        void initView() {
            String bg = AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_bg_message;
            // A background image named by the theme wins; an empty name falls back to a plain
            // colour.
            if (bg.isEmpty()) {
                imBackground.setBackgroundColor(Color.parseColor(
                        AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_bg_message));
            } else {
                imBackground.setImageURI(Uri.parse(AThemeControllerTheme.PATH + bg));
            }
            // The unread marker is drawn as a 50 by 50 oval in the theme's new-message colour
            // rather than loaded from an image.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_new_messeger));
            gd.setSize(50, 50);
            gd.setShape(GradientDrawable.OVAL);
            imNew.setImageDrawable(gd);
            imAttach.setImageURI(Uri.parse(AThemeControllerTheme.PATH
                    + AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_icon_attach));
            imNext.setImageURI(Uri.parse(AThemeControllerTheme.PATH
                    + AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.img_next));
            tvName.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_name_user));
            tvContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_text_content));
            tvDate.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_text_date));
            tvDate.setTypeface(AThemeControllerTheme.typeNomal);
            tvName.setTypeface(AThemeControllerTheme.typeBold);
            tvContent.setTypeface(AThemeControllerTheme.typeNomal);
            viewDivider.setBackgroundColor(Color.parseColor(
                    AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_divider));
        }
    }
}
