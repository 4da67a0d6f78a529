/*
 * Gathers static helpers that the messaging app calls from several places; the class keeps no
 * state of its own, and the settings it reads and writes live in ShareController. They cover
 * becoming the default SMS app, converting string lists to and from JSON with Gson, sorting
 * threads newest first, drawing the message background from a stored wallpaper, a theme image or a
 * theme gradient, and styling the system bars. initNotification and cancelNotification work as a
 * pair: the first posts under AConstant.ID_NOTIFICATION and stores the thread id, and the second
 * cancels only when that stored id matches. The rest check permissions, read the mobile data
 * setting by reflection and wake the screen.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AOtherUntil {
    /**
     * Returns true only when this package is the default SMS app. Otherwise it starts the system
     * request to become default and returns false at once, before the user answers, so only a
     * later call reflects the user's choice.
     */
    public static boolean checkDefaultApp(Context mContext) {
        String myPackageName = mContext.getPackageName();
        if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
            Intent intent =
                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    myPackageName);
            mContext.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Serialises the list as a JSON array, for example ["123","456"], so it can be stored as one
     * string; stringToArr reverses it.
     */
    public static String arrToString(ArrayList<String> arr) {
        Gson gson = new Gson();
        return gson.toJson(arr);
    }

    public static ArrayList<String> stringToArr(String str) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic type that erasure removes, so Gson builds an
        // ArrayList of String.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(str, type);
    }

    public static void arrangementArrayList(ArrayList<ItemThreadMessage> arrMessage) {
        Collections.sort(arrMessage, new Comparator<ItemThreadMessage>() {
            @Override
            public int compare(ItemThreadMessage o1, ItemThreadMessage o2) {
                // Putting o2 before o1 gives newest first. Dates compare as strings, which matches
                // numeric order only while both have the same digit count, for example two
                // 13-digit millisecond values.
                return ("" + o2.realmGet$date()).compareTo("" + o1.realmGet$date());
            }
        });
    }

    public static void setBackgroundMessage(Context mContext, ImageView imageView) {
        // A stored wallpaper wins; the theme's bg_all image is used only when none is stored.
        String uri = ShareController.init(mContext).getUriWallpaper();
        if (uri.isEmpty() && !(AThemeControllerTheme.aThemeMessage.bg_all.isEmpty())) {
            uri = AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.bg_all;
        }
        // With neither a stored wallpaper nor a theme image, the theme gradient is drawn. With no
        // color_start either, only the alpha is changed.
        if (uri.isEmpty()) {
            if (!AThemeControllerTheme.aThemeMessage.color_start.isEmpty()) {
                int[] color;
                // Without a center color the gradient has two stops. Colors are listed end first,
                // so color_end sits at the start edge of the orientation, for example at the top
                // for TOP_BOTTOM.
                if (AThemeControllerTheme.aThemeMessage.color_center.isEmpty()) {
                    color = new int[]{Color.parseColor(AThemeControllerTheme.aThemeMessage.color_end),
                            Color.parseColor(AThemeControllerTheme.aThemeMessage.color_start)};
                } else {
                    color = new int[]{Color.parseColor(AThemeControllerTheme.aThemeMessage.color_end),
                            Color.parseColor(AThemeControllerTheme.aThemeMessage.color_center),
                            Color.parseColor(AThemeControllerTheme.aThemeMessage.color_start)};
                }

                GradientDrawable.Orientation orientation;
                // "trbl" runs top-right to bottom-left, "tlbr" runs top-left to bottom-right, and
                // any other value runs top to bottom.
                switch (AThemeControllerTheme.aThemeMessage.rote_gradien) {
                    case "trbl": {
                        orientation = GradientDrawable.Orientation.TR_BL;

                        break;
                    }
                    case "tlbr": {
                        orientation = GradientDrawable.Orientation.TL_BR;
                        break;
                    }
                    default: {
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        break;
                    }
                }

                GradientDrawable drawable = new GradientDrawable(orientation, color);
                drawable.setShape(GradientDrawable.RECTANGLE);
                imageView.setImageDrawable(drawable);
            }
        } else {
            Bitmap bitmap = AUntilSoundAndImage.getBitmapFromPath(uri);
            // The image is blurred by the stored blur setting before it is shown.
            imageView.setImageBitmap(AUntilSoundAndImage.blurImage(mContext, bitmap, ShareController.init(mContext).getBlur()));
        }
        // The stored alpha is applied in every branch, including the gradient.
        imageView.setAlpha(ShareController.init(mContext).getAlpha());
    }

    public static void cancelNotification(Context mContext, long threadId) {
        // Cancels only when the shown notification belongs to this thread; -1 marks that none is
        // shown. The id AConstant.ID_NOTIFICATION is shared with initNotification, so at most one
        // such notification exists.
        if (ShareController.init(mContext).getNumberNotification() == threadId) {
            ShareController.init(mContext).putNumberNotification(-1L);
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(AConstant.ID_NOTIFICATION);
        }
    }

    public static boolean checkPermission(Context mContext) {
        // Returns true only when all six permissions are granted; any single missing one gives
        // false.
        int READ_SMS = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
        int READ_CONTACTS = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        int READ_PHONE_STATE = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int READ_EXTERNAL_STORAGE = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int RECORD_AUDIO = mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        int CALL_PHONE = mContext.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
        return (READ_SMS == PackageManager.PERMISSION_GRANTED
                && READ_CONTACTS == PackageManager.PERMISSION_GRANTED
                && READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED
                && READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED
                && RECORD_AUDIO == PackageManager.PERMISSION_GRANTED
                && CALL_PHONE == PackageManager.PERMISSION_GRANTED);
    }

    public static void setColorNotibar(Activity activity, AThemeMessage aThemeMessage) {
        Window window = activity.getWindow();
        // From Lollipop the window colors both bars itself, which needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(aThemeMessage.color_noti));
            window.setNavigationBarColor(Color.parseColor(aThemeMessage.color_noti));
        } else {
            RelativeLayout rlMain = (RelativeLayout) activity.findViewById(R.id.rl_main);
            // The status bar height comes from the framework dimen resource, or is 0 when that
            // resource is absent. rl_main is padded by it because the translucent bar draws over
            // the content.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            rlMain.setPadding(0, statusBarHeight, 0, 0);
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            // Older versions tint both bars through SystemBarTintManager with the same theme
            // color.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor(aThemeMessage.color_noti));
        }
    }

    public static boolean isMobileDataEnable(Context context) {
        boolean mobileDataEnabled = false; // Assume disabled
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getDeclaredMethod sees only methods declared on the runtime class itself. If the
            // method is absent or the call fails, the catch leaves the result false.
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return mobileDataEnabled;
    }

    public static void initNotification(Context mContext, ItemMessage itemMessage, ItemThreadMessage threadMessage) {
        Bitmap bitmap;
        // The large icon falls back to ic_contact_dark when the thread's photo URI is null, empty
        // or unreadable.
        if (threadMessage.realmGet$uriPhoto() != null) {
            if (!threadMessage.realmGet$uriPhoto().isEmpty()) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(threadMessage.realmGet$uriPhoto()));
                } catch (IOException e) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_contact_dark);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_contact_dark);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_contact_dark);
        }
        String title;
        // The title is the contact name, or the number when the name is null or empty.
        if (threadMessage.realmGet$name() != null) {
            if (threadMessage.realmGet$name().isEmpty()) {
                title = threadMessage.realmGet$number();
            } else {
                title = threadMessage.realmGet$name();
            }
        } else {
            title = threadMessage.realmGet$number();
        }
        String content;
        // Only typeMMS 0 and 3 show the body; other types show fixed text.
        if (itemMessage.realmGet$typeMMS() == 0 || itemMessage.realmGet$typeMMS() == 3) {
            content = itemMessage.realmGet$body();
        } else {
            content = "this is mms messenger";
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.message)
                .setContentTitle(title)
                .setLargeIcon(bitmap)
                .setContentText(content);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        // Moves events into the expanded layout
        inboxStyle.addLine(content);
        // Moves the expanded layout object into the notification object.
        mBuilder.setStyle(inboxStyle);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.putExtra(AConstant.THREAD_ID, itemMessage.realmGet$threadId());
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and drops any screens
        // already open.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(AConstant.ID_NOTIFICATION, mBuilder.build());
        // Stored so that cancelNotification can tell which thread the shown notification belongs
        // to.
        ShareController.init(mContext).putNumberNotification(threadMessage.realmGet$threadId());
    }

    public static void turnOnScreen(Context context) {
        PowerManager powerManager =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on immediately, not just keeping it on. The lock
        // releases itself after 10 seconds.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire(10000L);
    }

}
