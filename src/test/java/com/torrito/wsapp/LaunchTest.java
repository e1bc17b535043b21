/*
 * Robolectric tests for app start-up. They cover push alias registration, which is governed by the
 * ConstantKey.JPUSH_SET_TAG flag, and its delayed retry. They also cover the launcher's
 * GuideActivity, with its start button and its synced welcome image. Each test uses the shared
 * Application and idles the main looper, so work posted during onCreate has run before anything is
 * checked.
 */
package com.torrito.wsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torrito.util.FileUtils;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.activity.context.ConstantKey;
import com.torrito.wsapp.activity.launch.GuideActivity;
import com.torrito.wsapp.fourfive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final WsApplication app = (WsApplication) RuntimeEnvironment.getApplication();

    /**
     * The private "jpush" preferences, where the registered alias is expected to appear.
     */
    private SharedPreferences push() {
        return app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    @Test
    public void appStartRegistersTheAliasOnceAndHandsOnTheRegistrationId() {
        // The application was created before the test, and idling runs the registration it posted;
        // afterwards the flag is "true" and the registration id matches JPushInterface's.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", SharedPreferencesUtil.getString(ConstantKey.JPUSH_SET_TAG, ""));
        assertFalse(WsApplication.getRegistrationID().isEmpty());
        assertEquals(JPushInterface.getRegistrationID(app), WsApplication.getRegistrationID());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Clearing the flag and calling onCreate again forces a fresh registration, this time with
        // ANDROID_ID "device-1" as the alias.
        SharedPreferencesUtil.putString(ConstantKey.JPUSH_SET_TAG, "");
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device-1", push().getString("alias", null));
        assertEquals("device-1", WsApplication.getAliasID());

        // The previous run left the flag at "true", so a further onCreate must not register again,
        // and the removed alias stays absent.
        push().edit().remove("alias").commit();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(push().contains("alias"));
    }

    @Test
    public void aliasTimeoutRetriesAfterAMinuteOnlyWhenOnline() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The callback field is private, so reflection reaches it and results can be fed to it
        // directly.
        Field field = WsApplication.class.getDeclaredField("mAliasCallback");
        field.setAccessible(true);
        TagAliasCallback callback = (TagAliasCallback) field.get(app);
        SharedPreferencesUtil.putString(ConstantKey.JPUSH_SET_TAG, "");

        // After result code 6002 with alias "retry-alias", nothing may change within 59 seconds.
        // By 61 seconds the retry has run, setting the flag and storing the alias.
        callback.gotResult(6002, "retry-alias", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("", SharedPreferencesUtil.getString(ConstantKey.JPUSH_SET_TAG, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("true", SharedPreferencesUtil.getString(ConstantKey.JPUSH_SET_TAG, ""));
        assertEquals("retry-alias", push().getString("alias", null));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same result code must not retry even after two minutes, so
        // the stored alias stays "retry-alias".
        shadowOf(cm).setActiveNetworkInfo(null);
        callback.gotResult(6002, "offline-alias", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("retry-alias", push().getString("alias", null));
    }

    @Test
    public void launcherGuideStartButtonOpensTheMainTabs() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // There is only one page, so it is also the last page and carries the start button that
        // ViewPagerAdapter wires up.
        assertEquals(1, pager.getAdapter().getCount());

        // The click must start MainTabActivity and leave the guide finishing.
        pager.findViewById(R.id.iv_start_weibo).performClick();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideShowsTheSyncedWelcomeImage() throws Exception {
        // The synced resource JSON names res/2/w.png, but there is no local image yet, so the
        // welcome view shows no bitmap.
        SharedPreferencesUtil.putString(ConstantKey.APP_SYN_RES_JSON, "{\"version\":2,\"welcomepager\":\"res/2/w.png\"}");
        GuideActivity before = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(((ImageView) before.findViewById(R.id.welcomeImg)).getDrawable() instanceof BitmapDrawable);

        File dir = new File(FileUtils.getPath(FileUtils.FolderType.GUIDE));
        dir.mkdirs();
        // The local copy lives in the guide folder under the last path segment plus "t", so
        // res/2/w.png becomes w.pngt. A 4x4 PNG is enough to produce a BitmapDrawable.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "w.pngt"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(((ImageView) guide.findViewById(R.id.welcomeImg)).getDrawable() instanceof BitmapDrawable);
    }
}
