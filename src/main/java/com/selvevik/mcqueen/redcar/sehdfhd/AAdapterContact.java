/*
 * Lists contacts with their name and number in themed colors and fonts. A search filter rebuilds
 * the visible list from the full copy taken at construction.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.AItemContact;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;

import java.util.ArrayList;
import java.util.Locale;

/**
 * arrContact is the caller's list and is filtered in place, so the caller sees the filtered
 * contents. arrAllContact is a full copy taken at construction.
 */
public class AAdapterContact extends ArrayAdapter<AItemContact> {
    private LayoutInflater layoutInflater;
    private ArrayList<AItemContact> arrContact;
    private ArrayList<AItemContact> arrAllContact;

    public AAdapterContact(Context context, int resource, ArrayList<AItemContact> objects) {
        super(context, resource, objects);
        layoutInflater = LayoutInflater.from(context);
        this.arrContact = objects;
        arrAllContact = new ArrayList<>(objects);
    }

    @Override
    public AItemContact getItem(int position) {
        return arrContact.get(position);
    }

    @Override
    public int getCount() {
        return arrContact.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same contact gets a different id once the list is filtered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AItemContact aItemContact = getItem(position);
        ViewHolder viewHolder;
        // Theme colors and fonts are applied only when a row is inflated, and recycled rows keep
        // them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_contact, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvItemContact);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvItemNumber);
            viewHolder.tvName.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_text_name));
            viewHolder.tvNumber.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_text_number));
            viewHolder.tvName.setTypeface(AThemeControllerTheme.typeBold);
            viewHolder.tvNumber.setTypeface(AThemeControllerTheme.typeNomal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(aItemContact.getName());
        viewHolder.tvNumber.setText(aItemContact.getNumber());
        return convertView;
    }

    /**
     * Keeps a contact when the text, lower-cased in the default locale, is a substring of its
     * number or name. With "an", both "Anna" and "Dan" match. Matches are added in the order of
     * the full list, and empty text restores every contact.
     */
    public void filterContact(String text) {
        arrContact.clear();
        if (text.isEmpty()) {
            arrContact.addAll(arrAllContact);
        } else {
            String query = text.toLowerCase(Locale.getDefault());
            for (AItemContact contact : arrAllContact) {
                if (contact.getNumber().toLowerCase(Locale.getDefault()).contains(query)
                        || contact.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    arrContact.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the internal full list itself, so changes made by a caller also change what later
     * filters search.
     */
    public ArrayList<AItemContact> getArrAllContact() {
        return arrAllContact;
    }
    class ViewHolder {
        TextView tvName, tvNumber;
    }
}
