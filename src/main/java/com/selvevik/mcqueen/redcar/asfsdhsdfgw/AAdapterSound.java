/*
 * Binds a list of sound items to rows showing a name, a chosen marker and a play/pause button, and
 * plays a sound when its button is tapped. Play state lives in each item's isPlay flag: a tap
 * clears every flag, sets the tapped one and starts playback through AMediaPlaySms. That player
 * calls complete() back, which clears all flags again. Each change calls notifyDataSetChanged so
 * the rows redraw their icons.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.sehdfhd.AItemSound;
import com.selvevik.mcqueen.redcar.sehdfhd.AMediaPlaySms;

import java.util.ArrayList;

public class AAdapterSound extends ArrayAdapter<AItemSound> implements AMediaPlaySms.PlayComplete {
    private Context mContext;
    private ArrayList<AItemSound> arrSound;
    private AMediaPlaySms aMediaPlaySms;

    public AAdapterSound(@NonNull Context context, int resource, @NonNull ArrayList<AItemSound> objects) {
        super(context, resource, objects);
        this.mContext = context;
        // Keeps the same list the ArrayAdapter was given, so flag changes made here show on the
        // next redraw.
        this.arrSound = objects;
        aMediaPlaySms = new AMediaPlaySms(this);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the holder stored in the tag saves the
        // findViewById lookups on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_sound, parent, false);
            viewHolder.imChoose = (ImageView) convertView.findViewById(R.id.imChooseSound);
            viewHolder.imPlay = (ImageView) convertView.findViewById(R.id.imPlay);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvItemSound);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (arrSound.get(position).isChoose()) {
            viewHolder.imChoose.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imChoose.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(arrSound.get(position).getName());
        if (arrSound.get(position).isPlay()) {
            viewHolder.imPlay.setImageResource(R.drawable.pause);
        } else {
            viewHolder.imPlay.setImageResource(R.drawable.play);
        }
        // A new listener is set on every bind because a recycled row must capture its current
        // position, not the one it was first built for.
        viewHolder.imPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags first means at most one row shows the pause icon at a time.
                for (AItemSound sound : arrSound) {
                    sound.setPlay(false);
                }
                arrSound.get(position).setPlay(true);
                notifyDataSetChanged();
                aMediaPlaySms.play(mContext, arrSound.get(position).getId());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imChoose, imPlay;
        TextView tvName;
    }

    @Override
    public void complete() {
        for (AItemSound sound : arrSound) {
            sound.setPlay(false);
        }
        notifyDataSetChanged();
    }
}
