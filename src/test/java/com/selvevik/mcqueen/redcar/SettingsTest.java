/*
 * Drives the settings screen of MainActivity in Robolectric and checks both the stored settings
 * and what the screen shows: wallpaper, blur and transparency bars, text size, sound list and
 * reset, passcode, banners and the policy row. Each test starts from openSettings, which fills the
 * phone, syncs it, starts MainActivity and opens the settings tab. Stored values are read back
 * through ShareController. The helpers lay out lists so rows get child views, read which resource
 * an icon was made from, and feed synthetic touches to the bars, idling the main looper after each
 * event so posted work has run before the next assert.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AActivityLock;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

public class SettingsTest extends AppTestBase {
    /**
     * Indexed by digit value: type() uses digit - '0', so '7' selects R.id.tv_7; any non-digit
     * character would fall outside the array.
     */
    private static final int[] DIGITS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    @Test
    public void pickedWallpaperThenBlurAndTransparencyBars() throws Exception {
        MainActivity main = openSettings();
        click(main, R.id.rlBackground);
        // The click on rlBackground must have started a request for a result; the same intent is
        // handed back to receiveResult below, which matches it to that request.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(6, pick.requestCode);
        File png = new File(context.getCacheDir(), "picked.png");
        // TYPE_INT_RGB starts all black, and -1 has every bit set, so only pixel (0,0) becomes
        // white; corner() reads exactly that pixel.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, -1);
        ImageIO.write(image, "png", png);
        // Returns the file as the picker's result; the activity must store a path that names an
        // existing file, which the next assert checks.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(new File(prefs().getUriWallpaper()).isFile());
        Drawable picked = main.imBackground.getDrawable();
        assertTrue(picked instanceof BitmapDrawable);
        // Legacy graphics decode a picked image blank: from here the wallpaper has a white corner.
        prefs().putUriWallpaper(png.getPath());

        // Two clicks are needed: rlBlur shows the blur panel, and tv_blur then shows its bar.
        click(main, R.id.rlBlur);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_blur).getVisibility());
        click(main, R.id.tv_blur);
        View blur = main.findViewById(R.id.seekBlur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // The test expects a drag to half the track to store 13 and to replace the background
        // drawable with a new one.
        drag(blur, 0.5f);
        assertEquals(13, prefs().getBlur());
        assertNotSame(picked, main.imBackground.getDrawable());
        click(main, R.id.tv_alpha);
        drag(main.findViewById(R.id.seekAlpha), 0.5f);
        // One half drag both stores 0.5 and applies it to imBackground, each within 0.01.
        assertEquals(0.5f, prefs().getAlpha(), 0.01f);
        assertEquals(0.5f, main.imBackground.getAlpha(), 0.01f);
        // The next start blurs the wallpaper as the bar left it.
        assertEquals(corner(main), corner(startMain()));
    }

    @Test
    public void textSizeBarStoresSizeUsedByBubbles() throws Exception {
        MainActivity main = openSettings();
        click(main, R.id.rlTextSize);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutTextSize).getVisibility());
        // Step 2 of the bar's three steps; the test expects it to store 17 and to resize the
        // sample text to 17 sp.
        slide(main.findViewById(R.id.seekSize), 2);
        assertEquals(17, prefs().getTextSize());
        assertEquals(sp(main, 17), ((TextView) main.findViewById(R.id.tvTextSize)).getTextSize(), 0.01f);

        // Two back presses leave the text-size panel and then settings, returning to the home
        // list.
        main.onBackPressed();
        main.onBackPressed();
        // A ListView builds row views only when laid out, so it is laid out before getChildAt.
        ListView home = layout(main.findViewById(R.id.lvFragmentHome));
        // Position 1 is the first thread; row 0 of the home list is not a thread.
        home.performItemClick(home.getChildAt(1), 1, 0);
        ListView content = main.findViewById(R.id.lvContent);
        // The thread's adapter is set later, so the test polls until it is there before reading
        // the first bubble.
        waitFor(() -> content.getAdapter() != null);
        TextView bubble = layout(content).getChildAt(0).findViewById(R.id.tv_item_message_sms);
        assertEquals(sp(main, 17), bubble.getTextSize(), 0.01f);
    }

    @Test
    public void soundListPreviewSwitchesAndReset() throws Exception {
        // Every sound reports a 1000 ms duration with no preparation delay, so a preview ends well
        // within the 2 s idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Non-default blur, transparency and a wallpaper path that names no file give the reset
        // something to undo.
        prefs().putBlur(20);
        prefs().putAlpha(0.5f);
        prefs().putUriWallpaper("/none.png");
        MainActivity main = openSettings();
        click(main, R.id.rlSound);
        ListView sounds = layout(main.findViewById(R.id.lvSound));
        assertEquals(27, sounds.getCount());
        // Row 1 is expected to be the bird sound.
        sounds.performItemClick(sounds.getChildAt(1), 1, 1);
        assertEquals(R.raw.bird, prefs().getIdSound());
        sounds.getChildAt(1).findViewById(R.id.imPlay).performClick();
        // The list is laid out again because the click redraws the row; image() compares icons by
        // the resource they came from.
        assertEquals(R.drawable.pause, image(layout(sounds).getChildAt(1), R.id.imPlay));
        // Two seconds pass the 1 s preview, so completion swaps the pause icon back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.play, image(layout(sounds).getChildAt(1), R.id.imPlay));

        main.onBackPressed();
        click(main, R.id.imEnableSound);
        click(main, R.id.imEnableVibrate);
        assertFalse(prefs().getEnableSound());
        assertFalse(prefs().getEnableVibrate());
        assertEquals(R.drawable.switch_off, image(main, R.id.imEnableSound));
        // The reset row restores the defaults asserted below and destroys the activity, so a fresh
        // start is needed to see the list.
        click(main, R.id.rlDefault);
        assertTrue(main.isDestroyed());
        assertTrue(prefs().getEnableSound() && prefs().getEnableVibrate());
        assertEquals(0, prefs().getIdSound());
        assertEquals("", prefs().getUriWallpaper());
        assertEquals(1, prefs().getBlur());
        assertEquals(1f, prefs().getAlpha(), 0f);

        MainActivity again = startMain();
        click(again, R.id.imTabSetting);
        click(again, R.id.rlSound);
        // Row 26 is the last of the 27 rows; it must read Default and carry the chosen mark,
        // matching sound id 0.
        View defaultRow = layout(again.findViewById(R.id.lvSound)).getChildAt(26);
        assertEquals("Default", ((TextView) defaultRow.findViewById(R.id.tvItemSound)).getText().toString());
        assertEquals(View.VISIBLE, defaultRow.findViewById(R.id.imChooseSound).getVisibility());
    }

    @Test
    public void passcodeSetTwiceThenAskedAtStart() throws Exception {
        MainActivity main = openSettings();
        click(main, R.id.imEnableLock);
        IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, set.requestCode);
        // The extra defaults to true here, so the assert passes only when the intent carries
        // KEY_LOGIN set to false: this start sets a code rather than asking for one.
        assertFalse(set.intent.getBooleanExtra(AConstant.KEY_LOGIN, true));
        // Robolectric records started activities without running them, so the lock screen is built
        // from the recorded intent.
        AActivityLock lock = Robolectric.buildActivity(AActivityLock.class, set.intent).setup().get();
        type(lock, "1234");
        type(lock, "1235");
        assertEquals("These passwords don't match.", ShadowToast.getTextOfLatestToast());
        // After a mismatch the dots are cleared to four blanks.
        assertEquals(" _  _  _  _ ", passText(lock));
        // Only one more entry is needed: the first code is kept after the mismatch and the retry
        // is compared with it.
        type(lock, "1234");
        // The lock screen finishes after a delay, so a second of idle time is passed first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("1234", prefs().getPassword());
        // The passcode is turned on only when the result reaches MainActivity.
        shadowOf(main).receiveResult(set.intent, Activity.RESULT_OK, null);
        assertTrue(prefs().isEnablePass());
        assertEquals(R.drawable.switch_on, image(main, R.id.imEnableLock));

        MainActivity next = startMain();
        // With a passcode set, the next start asks for it at once.
        IntentForResult ask = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(AActivityLock.class.getName(), ask.intent.getComponent().getClassName());
        assertTrue(ask.intent.getBooleanExtra(AConstant.KEY_LOGIN, false));
        AActivityLock login = Robolectric.buildActivity(AActivityLock.class, ask.intent).setup().get();
        type(login, "999");
        // The fourth digit comes by its own click; four wrong digits show four stars and shake the
        // dots, then a second later clear them while the screen stays open.
        login.findViewById(R.id.tv_9).performClick();
        assertEquals(" *  *  *  * ", passText(login));
        assertNotNull(login.findViewById(R.id.tv_pass).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(" _  _  _  _ ", passText(login));
        assertFalse(login.isFinishing());
        type(login, "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(next).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertFalse(next.isFinishing());

        // A second lock screen from the same intent tests refusal: back cancels it, and a
        // cancelled result makes MainActivity finish.
        AActivityLock back = Robolectric.buildActivity(AActivityLock.class, ask.intent).setup().get();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(next).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(next.isFinishing());
    }

    @Test
    public void bannersStayHiddenAndPolicyOpensLink() throws Exception {
        MainActivity main = openSettings();
        click(main, R.id.rlTextSize);
        // Both banner views must stay GONE, checked with the text-size panel open.
        assertEquals(View.GONE, main.findViewById(R.id.av_banner_setting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.av_banner_textsize).getVisibility());
        click(main, R.id.rlPolicy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        // The policy row opens its link as an ACTION_VIEW intent for another app.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy-policy.example", policy.getDataString());
    }

    private MainActivity openSettings() throws Exception {
        // Filling and syncing the phone first lets startMain land on the home screen instead of
        // the first-start permission request.
        samplePhone();
        syncPhone();
        MainActivity main = startMain();
        click(main, R.id.imTabSetting);
        return main;
    }

    private ShareController prefs() {
        return ShareController.init(context);
    }

    private static ListView layout(ListView list) {
        // The raw ints are read as UNSPECIFIED measure specs; the layout that follows is tall
        // enough for rows as deep as 26 to get child views.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static int image(Object parent, int id) {
        // Accepts either an activity or a view as the parent; it returns the resource id the
        // ImageView's drawable was created from, so icons are compared as R.drawable ids.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static int corner(MainActivity main) {
        // Reads the pixel made white in the picked image; it fails with a ClassCastException if
        // the background is not a bitmap.
        return ((BitmapDrawable) main.imBackground.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static float sp(Activity activity, int sp) {
        // getTextSize returns pixels, so sizes in sp are converted with the activity's own display
        // metrics before comparing.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
    }

    private static String passText(Activity lock) {
        return ((TextView) lock.findViewById(R.id.tv_pass)).getText().toString();
    }

    private static void type(Activity lock, String code) {
        for (char digit : code.toCharArray()) {
            click(lock, DIGITS[digit - '0']);
        }
    }

    /** Drags the vertical bar from its bottom up to the given share of its track. */
    private static void drag(View bar, float share) {
        // For example, height 100 and paddings of 10: track 80, so share 0.5 gives y = 100 - 10 -
        // 40 = 50; the finger goes down at 100, moves to 75 and lifts at 50.
        int track = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
        float y = bar.getHeight() - bar.getPaddingLeft() - share * track;
        touch(bar, MotionEvent.ACTION_DOWN, 1, bar.getHeight());
        touch(bar, MotionEvent.ACTION_MOVE, 1, (bar.getHeight() + y) / 2);
        touch(bar, MotionEvent.ACTION_UP, 1, y);
    }

    /** Taps the horizontal bar at the given step. */
    private static void slide(View bar, int step) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // For example, width 330 and paddings of 15: track 300, so step 2 taps at x = 15 + 200 =
        // 215, at half the height.
        float x = bar.getPaddingLeft() + track * step / 3f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both 0 and there are no modifier keys; the event goes back to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idling runs whatever the view posted, so the stored value is in place before the next
        // event or assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
