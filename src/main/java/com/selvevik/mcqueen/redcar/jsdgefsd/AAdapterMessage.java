/*
 * Binds a conversation's Realm messages to a list, with one layout for received messages and one
 * for all others. getItemViewType splits rows on message type, and getView reuses row views
 * through a ViewHolder, then fills the date header, time, text body, an MMS thumbnail and a themed
 * bubble. Colors, fonts and images come from the static theme in AThemeControllerTheme and files
 * under its PATH. setChangeLayout stores a pixel offset that shifts the time label and the sent
 * row's content, then redraws. Images fetched by Glide are written back to Realm so later binds
 * read stored bytes.
 */
package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AActivityShowMMS;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilTextEdittex;
import com.selvevik.mcqueen.redcar.sehdfhd.ANinePatchBitmapFactory;

import io.realm.RealmResults;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AAdapterMessage extends ArrayAdapter<ItemMessage> {
    private Context mContext;
    /**
     * Equals Telephony.Sms.MESSAGE_TYPE_INBOX, which is 1, so received messages get the inbox
     * layout.
     */
    private final int TYPE_YOU = 1;
    /**
     * Pixel offset set through setChangeLayout; zero until then, so no shift is applied.
     */
    private int changeLayout;

    public AAdapterMessage(@NonNull Context context, int resource, RealmResults<ItemMessage> objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
       // Returns 1 for received messages and 0 for all others, including sent, outbox and failed;
       // with a view type count of 2 the list recycles a view only into a row of the same kind, so
       // holder fields always match the inflated layout.
       return getItem(position).realmGet$type() == TYPE_YOU ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        final ItemMessage message = getItem(position);

        // A row is inflated only when there is no view to recycle; the holder is kept as the
        // view's tag and read back on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_YOU) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_inbox, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                holder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                holder.initView(Color.BLACK);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sent, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                holder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                // rlChange, imError and tvSending exist only in the sent layout, so they stay null
                // in holders of received rows and are used only in the sent branch below.
                holder.rlChange = (RelativeLayout) convertView.findViewById(R.id.rl_item_message_change);
                holder.imError = (ImageView) convertView.findViewById(R.id.im_send_false);
                holder.tvSending=(TextView)convertView.findViewById(R.id.tv_sending);

                holder.initView(Color.WHITE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set again on each bind because a recycled view may now show another position; the item
        // is read at click time and its id and typeMMS go to AActivityShowMMS.
        holder.imMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemMessage itemMessage = getItem(position);
                Intent i = new Intent(mContext, AActivityShowMMS.class);
                i.putExtra("data", itemMessage.realmGet$id());
                i.putExtra("type", itemMessage.realmGet$typeMMS());
                mContext.startActivity(i);
            }
        });

        // A date header shows on the first row. On later rows it shows when isOtherDay, comparing
        // with the previous row's date, returns true.
        if (position == 0) {
            holder.tvDate.setText(AUntilTextEdittex.timeAgo(message.realmGet$date()));
            holder.tvDate.setVisibility(View.VISIBLE);
        } else {
            if (AUntilTextEdittex.isOtherDay(message.realmGet$date(), getItem(position - 1).realmGet$date())) {
                holder.tvDate.setText(AUntilTextEdittex.timeAgo(message.realmGet$date()));
                holder.tvDate.setVisibility(View.VISIBLE);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
        }
        holder.tvTime.setText(AUntilTextEdittex.longToHour(message.realmGet$date()));

        // The right margin is changeLayout plus margin_text_date, so an offset of 40 px and a
        // dimension of 8 px give 48 px; it is set on every bind so recycled rows pick up the
        // current offset.
        RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) holder.tvTime.getLayoutParams();
        paramsText.setMargins(0, 0, (int) (changeLayout + mContext.getResources().getDimension(R.dimen.margin_text_date)), 0);
        holder.tvTime.setLayoutParams(paramsText);

        // A null or empty body hides the text view, leaving only the MMS image, if any.
        if (message.realmGet$body() != null) {
            if (!message.realmGet$body().isEmpty()) {
                holder.tvContent.setText(message.realmGet$body());
                holder.tvContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }


        // typeMMS 3 uses stored bytes first, then the link. Width is fixed to width_mms and height
        // keeps the image's aspect ratio. The tag names the link this row shows now.
        holder.imMms.setTag(message.realmGet$linkMMS());
        if (message.realmGet$typeMMS() == 3) {
            final int width = (int) mContext.getResources().getDimension(R.dimen.width_mms);
            final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) holder.imMms.getLayoutParams();
            paramsImage.width = width;
            if (message.realmGet$dataMMS() != null) {
                if (message.realmGet$isImage()) {
                    Bitmap image = AUntilSoundAndImage.byteToBitmap(message.realmGet$dataMMS());
                    // Example: with width_mms at 200 px and a 400 by 300 bitmap, height is 200 *
                    // 300 / 400 = 150; multiplying before dividing keeps integer precision.
                    paramsImage.height = width * image.getHeight() / image.getWidth();
                    holder.imMms.setImageBitmap(image);
                } else {
                    // Non-image attachments show the theme's sound image, scaled the same way.
                    Bitmap image = BitmapFactory.decodeFile(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_sound);
                    paramsImage.height = width * image.getHeight() / image.getWidth();
                    holder.imMms.setImageBitmap(image);
                }
                holder.imMms.setLayoutParams(paramsImage);
                holder.imMms.setVisibility(View.VISIBLE);
            } else if (message.realmGet$linkMMS() != null) {
                if (message.realmGet$isImage()) {
                    // Glide loads asynchronously. The row stays hidden until the bitmap arrives,
                    // and shows it only while still bound to this link. Its bytes are saved
                    // through updateDataMmsMessage, so later binds take the dataMMS branch.
                    holder.imMms.setVisibility(View.GONE);
                    Glide.with(mContext).load(message.realmGet$linkMMS()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (message.realmGet$linkMMS().equals(holder.imMms.getTag())) {
                                paramsImage.height = width * bitmap.getHeight() / bitmap.getWidth();
                                holder.imMms.setLayoutParams(paramsImage);
                                holder.imMms.setVisibility(View.VISIBLE);
                                holder.imMms.setImageBitmap(bitmap);
                            }
                            // This write runs whether or not the row still shows this link, so the
                            // message gains its bytes either way.
                            RealmController realmController = new RealmController();
                            realmController.updateDataMmsMessage(message.realmGet$id(), AUntilSoundAndImage.bitmapToByte(bitmap));
                            realmController.closeRealm();
                        }
                    });
                } else {
                    Bitmap image = BitmapFactory.decodeFile(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_sound);
                    paramsImage.height = width * image.getHeight() / image.getWidth();
                    holder.imMms.setLayoutParams(paramsImage);
                    holder.imMms.setImageBitmap(image);
                    holder.imMms.setVisibility(View.VISIBLE);
                }

            } else {
                // typeMMS 3 with neither bytes nor a link shows no image.
                holder.imMms.setVisibility(View.GONE);
            }
        } else {
            // Outside type 3, 0 hides the image, 1 decodes the stored dataMMS bytes, and any other
            // value shows the theme's sound image.
            if (message.realmGet$typeMMS() == 0) {
                holder.imMms.setVisibility(View.GONE);
            } else {
                Bitmap image;
                if (message.realmGet$typeMMS() == 1) {
                    holder.imMms.setVisibility(View.VISIBLE);
                    image = AUntilSoundAndImage.byteToBitmap(message.realmGet$dataMMS());
                } else {
                    image = BitmapFactory.decodeFile(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_sound);
                }

                int height = image.getHeight();
                int width = image.getWidth();
                int widthMms=(int) mContext.getResources().getDimension(R.dimen.width_mms);
                final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) holder.imMms.getLayoutParams();
                paramsImage.width =widthMms ;
                // Same scaling as above: width is fixed to width_mms and height follows the
                // bitmap's aspect ratio.
                paramsImage.height = widthMms* height / width;
                holder.imMms.setLayoutParams(paramsImage);
                holder.imMms.setImageBitmap(image);
                holder.imMms.setVisibility(View.VISIBLE);
            }
        }

        // Text color is set from the theme on every bind, replacing the color given in initView.
        if (type == TYPE_YOU) {
            holder.tvContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_tv_inbox));
            String pathBubble = AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_bubble_inbox;
            // An empty theme path falls back to the bundled bubble_you drawable tinted with the
            // theme's inbox bubble color; the throwaway ImageView applies the tint to its
            // drawable, which then becomes the background.
            if (pathBubble.isEmpty()) {
                ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_you);
                im.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_buble_inbox));
                holder.tvContent.setBackground(im.getDrawable());
            } else {
                // A file bubble is decoded and turned into a nine-patch. Inbox padding halves the
                // bottom edge while the sent branch halves the top: with _5dp at 10 px this gives
                // 10, 10, 10, 5.
                int w = (int) mContext.getResources().getDimension(R.dimen._5dp);
                holder.tvContent.setPadding(w, w, w, w / 2);
                try {
                    InputStream is = new FileInputStream(AThemeControllerTheme.PATH + pathBubble);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    NinePatchDrawable drawable = ANinePatchBitmapFactory.createNinePatchDrawable(mContext.getResources(), bitmap);
                    is.close();
                    holder.tvContent.setBackground(drawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            holder.tvContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_tv_send));
            // Sent rows with typeMMS 3 get the plain bubble_me resource, with neither the theme
            // tint nor a bubble file.
            if (message.realmGet$typeMMS() == 3) {
                holder.tvContent.setBackgroundResource(R.drawable.bubble_me);
            } else {
                if (AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_bubble_sent.isEmpty()) {
                    ImageView im = new ImageView(mContext);
                    im.setImageResource(R.drawable.bubble_me);
                    im.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_buble_send));
                    holder.tvContent.setBackground(im.getDrawable());
                } else {
                    int w = (int) mContext.getResources().getDimension(R.dimen._5dp);
                    holder.tvContent.setPadding(w, w / 2, w, w);
                    try {
                        InputStream is = new FileInputStream(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_bubble_sent);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        NinePatchDrawable drawable = ANinePatchBitmapFactory.createNinePatchDrawable(mContext.getResources(), bitmap);
                        is.close();
                        holder.tvContent.setBackground(drawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed message shows the theme's error icon and hides the sending label; an outbox
            // message shows the label; other types hide both.
            if (message.realmGet$type() == Telephony.Sms.MESSAGE_TYPE_FAILED) {
                holder.imError.setVisibility(View.VISIBLE);
                holder.imError.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_error));
                holder.tvSending.setVisibility(View.GONE);
            } else{
                if(holder.imError!=null){
                    holder.imError.setVisibility(View.GONE);
                }

                if(message.realmGet$type()==Telephony.Sms.MESSAGE_TYPE_OUTBOX){
                    holder.tvSending.setVisibility(View.VISIBLE);
                }else{
                    if(holder.tvSending!=null) {
                        holder.tvSending.setVisibility(View.GONE);
                    }
                }
            }



            // Shifts the sent content block left by changeLayout: an offset of 50 gives margins of
            // -50 left and 50 right.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rlChange.getLayoutParams();
            params.setMargins(-changeLayout, 0, changeLayout, 0);
            holder.rlChange.setLayoutParams(params);
        }
        return convertView;
    }


    public void setChangeLayout(int change) {
        this.changeLayout = change;
        // Rebinds the rows so the new offset reaches the time labels and the sent blocks.
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so rebinding a recycled view skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvTime;
        TextView tvDate;
        RelativeLayout rlChange;
        ImageView imMms;
        TextView tvContent;
        ImageView imError;
        TextView tvSending;

        /**
         * Runs once per inflated row. Text size, in sp, is read from ShareController only here, so
         * a recycled row keeps the size it had when it was inflated.
         */
        void initView(int color) {
            int size = ShareController.init(mContext).getTextSize();
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tvContent.setTextColor(color);
            tvContent.setTypeface(AThemeControllerTheme.typeNomal);

            tvDate.setTypeface(AThemeControllerTheme.typeNomal);
            tvTime.setTypeface(AThemeControllerTheme.typeNomal);
            tvDate.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_date));
            tvTime.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_date));
            // tvSending is null in the inbox layout, hence the check.
            if(tvSending != null){
                tvSending.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_tv_sending));
                tvSending.setTypeface(AThemeControllerTheme.typeNomal);
            }
        }
    }
}
