package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.sjrtdf.AActivitySyncMessage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.phone.PhoneProvider;

/**
 * Puts the stand-in phone in place as the device would, and starts the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE};
    protected Context context;

    @Before
    public void setUpPhone() throws Exception {
        // The preferences singleton outlives Robolectric's application between tests.
        Field field = ShareController.class.getDeclaredField("shareController");
        field.setAccessible(true);
        field.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // The user allowed reading messages and contacts in the first start's permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms;mms-sms;com.android.contacts;media";
        Robolectric.buildContentProvider(PhoneProvider.class).create(info);
        smsService();
    }

    /**
     * The device's SMS service, as far as SmsManager.divideMessage asks it (subscription 1, no
     * IMS); Robolectric has none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void smsService() throws Exception {
        Class<?> type = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        IInterface service = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null);
        binder.attachInterface(service, type.getName());
        ShadowServiceManager.addBinderService("isms", (Class) type, service);
    }

    protected void phone(String sql) {
        PhoneProvider.runSql(context, sql);
    }

    protected void samplePhone() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("sample_phone.sql")) {
            phone(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the main looper, and lets background work go on, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First start without the permissions: MainActivity asks for them, and the user answers.
     */
    protected MainActivity firstStart(boolean grant) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        first.onRequestPermissionsResult(0, PERMISSIONS, results);
        return first;
    }

    /**
     * First start: the sync screen copies the phone into the store and opens MainActivity.
     */
    protected void syncPhone() {
        Activity sync = Robolectric.buildActivity(AActivitySyncMessage.class).setup().get();
        waitFor(() -> shadowOf(sync).getNextStartedActivity() != null);
    }

    /**
     * A later start: MainActivity on the home list, once the theme has loaded.
     */
    protected MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.isFinishing() || ((ListView) activity.findViewById(R.id.lvFragmentHome)).getAdapter() != null);
        return activity;
    }

    protected MainActivity startMain() {
        return startMain(new Intent(context, MainActivity.class));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
