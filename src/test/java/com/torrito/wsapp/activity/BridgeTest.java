/*
 * Drives the bridge object that MainTabActivity registers on its selected web view under the name
 * demo, calling its methods directly as page script would. Results are checked through Robolectric
 * shadows: toasts, started activities, URLs loaded into the web view, notifications and dialogs.
 * Each test gets a fresh activity from the field initialisers. Most checks first idle the main
 * looper, because the effects appear only once it runs. Tests that reach the shop server start it
 * and poll with ShopStandIn.await, since uploads and payment finish off the main thread.
 */
package com.torrito.wsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrito.util.SecureUtil;
import com.torrito.wsapp.ShopStandIn;
import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.activity.launch.LoginActivity;
import com.torrito.wsapp.fourfive.R;
import com.torrito.wsapp.fourfive.wxapi.WXPayEntryActivity;
import com.torrito.wsapp.ui.NotifycationApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() runs create, start and resume, so curSelectedWebView and its interface exist when
     * the next fields read them; these fields depend on their order.
     */
    private final ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
    private final MainTabActivity main = controller.get();
    private final BaseWebView web = main.curSelectedWebView;
    /**
     * Taken from the shadow's registry under the name page script uses, so each call matches what
     * the page would make.
     */
    private final JavaScriptInterfaceObj demo = (JavaScriptInterfaceObj) shadowOf(web).getJavascriptInterface("demo");

    /**
     * Turns the static paid answer back off after every test, so a paid reply set in one test
     * cannot reach another.
     */
    @After
    public void unpaid() {
        WXAPIFactory.answerPaidForTest(false);
    }

    /**
     * Idles the main looper so posted work runs, then returns the last URL loaded into the web
     * view. Tests also call it only to flush the looper.
     */
    private String page() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Flushes the main looper and takes the next started activity off the application's queue, so
     * each call uses up one intent; it returns null when none was started.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void plainCallsWorkAsTheirBodiesSay() {
        demo.clickOnAndroid();
        page();
        assertEquals("测试一下", ShadowToast.getTextOfLatestToast());
        demo.onJsAlert("hello");
        page();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals("1", demo.getVersionCode());
        demo.putSystemString("token", "abc");
        assertEquals("abc", demo.getSystemString("token"));
        // A key that was never stored reads back as an empty string, not null.
        assertEquals("", demo.getSystemString("none"));
        demo.clearHistory();
        page();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals(WsApplication.getAliasID(), demo.getJPushAliasID());
        assertEquals(JPushInterface.getRegistrationID(app), demo.getJPushRegistrationID());

        demo.goLoginPage();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        demo.goHomePage();
        assertEquals(MainTabActivity.class.getName(), started().getComponent().getClassName());
        demo.finishActivity();
        assertTrue(main.isFinishing());
    }

    @Test
    public void encodePwdSaltsTwiceAndRefusesEmptyArguments() {
        // The digest is 32 characters long and depends on the salt. encodePwd is expected to hash
        // the password with the user id, then hash that digest again with the key.
        String once = SecureUtil.encodeMD5("secret", "u1");
        assertEquals(32, once.length());
        assertEquals(SecureUtil.encodeMD5(once, "key"), demo.encodePwd("u1", "secret", "key"));
        assertFalse(once.equals(SecureUtil.encodeMD5("secret", "u2")));
        // An empty password or a null user id makes encodePwd return null instead of a hash.
        assertNull(demo.encodePwd("u1", "", "key"));
        assertNull(demo.encodePwd(null, "secret", "key"));
    }

    /**
     * Finds the action sheet by its fragment tag and returns the first view in it showing the
     * given text. A missing sheet or button throws, which fails the test.
     */
    private View sheetButton(String title) {
        page();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("actionSheet");
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        sheet.getView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The device's media scanner, which Android asks about the camera's file:// output. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call by wrapping the argument as a file Uri under EXTRA_STREAM. The other
         * methods return empty values and only satisfy the abstract class.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        /**
         * Returning true reports the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
        public String getType(Uri uri) {
            return null;
        }
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoFromCameraOrGalleryIsUploadedAndHandedToThePage() throws Exception {
        ShopStandIn.start();
        // Registered under the MediaStore authority, so MediaStore calls made during the photo
        // flow reach MediaScanner above.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        demo.pickPhoto("onPhoto");
        // Cancelling must close the sheet and start no activity, which the next two asserts check.
        sheetButton("取消").performClick();
        page();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("actionSheet"));
        assertNull(started());

        demo.takePhoto("onPhoto");
        sheetButton("拍照上传").performClick();
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names cameraPath as its output. The test therefore writes a small 8x8
        // JPEG there itself before reporting success.
        assertEquals(Uri.fromFile(new File(MainTabActivity.cameraPath)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(MainTabActivity.cameraPath)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent matches a camera that wrote to EXTRA_OUTPUT. The upload
        // then runs in the background, so the test polls until the page callback carries the
        // server's upload URL.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        String prefix = "javascript:onPhoto('" + UrlContext.BASE_URL + "upload/";
        ShopStandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith(prefix));

        demo.pickPhoto("onPicked");
        sheetButton("从相册选择").performClick();
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result hands back the JPEG written above as the picked data Uri.
        Uri picked = Uri.fromFile(new File(MainTabActivity.cameraPath));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        ShopStandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onPicked('" + UrlContext.BASE_URL + "upload/"));
    }

    @Test
    public void qrScanDecodesACameraFrameForThePageOrGoesBackEmpty() throws Exception {
        demo.startQrcodeUI();
        page();
        // The scanner is started for a result, so it sits in the for-result queue, not the plain
        // started list.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanUI.class.getName(), scan.getComponent().getClassName());

        QRCodeScanUI back = Robolectric.buildActivity(QRCodeScanUI.class, scan).setup().get();
        back.findViewById(R.id.btn_back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // Records the URL after the cancelled scan. It must stay the same until main receives the
        // successful result below.
        String before = page();

        QRCodeScanUI ui = Robolectric.buildActivity(QRCodeScanUI.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) ui.findViewById(R.id.preview_view);
        ui.surfaceCreated(preview.getHolder());
        // The camera field is private, so reflection reads it to reach the camera that
        // surfaceCreated opened.
        Field field = QRCodeScanUI.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(ui);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame holds width*height luminance bytes plus half as many chroma
        // bytes; a 640x480 preview, for example, takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte at 128 gives a flat grey frame with no code in it, so the scanner must keep
        // running.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(ui.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("order-42", BarcodeFormat.QR_CODE, size.width, size.height);
        // Only the luminance plane is overwritten: dark modules become 0 and light ones 255, while
        // the chroma bytes stay at 128.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(ui.isFinishing());
        Intent result = shadowOf(ui).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        // Finishing the scanner alone leaves the page unchanged; only the result delivered to main
        // makes it call the page.
        assertEquals(before, page());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("javascript:app_receiveScanResult('order-42');", page());
    }

    @Test
    public void pushMessageReachesThePageAndItsNotificationBringsItBack() {
        // The message's data object is what the page receives, while its title and alert go into
        // the notification.
        demo.testCallMsg("{\"title\":\"Sale\",\"alert\":\"It's on\",\"data\":{\"goods\":7}}");
        assertEquals("javascript:app_receiveMsg('{\"goods\":7}');", page());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tip = shadowOf(nm).getNotification(NotifycationApi.APP_ID);
        assertEquals("Sale", shadowOf(tip).getContentTitle().toString());
        assertEquals("It's on", shadowOf(tip).getContentText().toString());

        // The page is first moved away, so the second app_receiveMsg load can only come from the
        // notification's intent.
        web.loadUrl("about:blank");
        Intent open = shadowOf(tip.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("notify", false));
        // Delivering the saved notify intent as a new intent replays the message to the page and
        // removes the notification.
        controller.newIntent(open);
        assertEquals("javascript:app_receiveMsg('{\"goods\":7}');", page());
        assertNull(shadowOf(nm).getNotification(NotifycationApi.APP_ID));
    }

    /**
     * Runs one payment and returns the callback URL the page gets. The order request runs in the
     * background, so it waits for an activity to start. It checks that the loading dialog was
     * shown and already closed. It then builds the started entry activity, which must finish at
     * once after answering the page.
     */
    private String payThroughWeChat(String orderid) throws Exception {
        demo.wxpay(orderid, "u7", null, "payDone");
        ShopStandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertSame(main.mLoadingDialog, ShadowDialog.getLatestDialog());
        assertFalse(main.mLoadingDialog.isShowing());
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The entry activity must live at the package name plus .wxapi.
        assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        return page();
    }

    @Test
    public void weChatPayAnswersUnpaidUnlessATestPaysAndShowsARefusal() throws Exception {
        ShopStandIn.start();
        // Written into the folder the server serves, before any order is placed.
        java.nio.file.Files.write(new File(ShopStandIn.DATA, "wxpay.properties").toPath(),
                "appid=YOUR_WX_APP_ID\npartnerid=YOUR_WX_PARTNER_ID\nkey=k\n".getBytes());
        // Without answerPaidForTest the reply is code -2 with its message; after it, the reply is
        // code 1 with no message.
        assertEquals("javascript:payDone('-2', 'user cancelled');", payThroughWeChat("o7"));
        WXAPIFactory.answerPaidForTest(true);
        assertEquals("javascript:payDone('1');", payThroughWeChat("o8"));

        // An empty order id is refused with a toast: the dialog stays closed and no activity is
        // started.
        demo.wxpay("", "u7", "1", "payDone");
        ShopStandIn.await(() -> "orderid and userid are required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.mLoadingDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareOpensTheShareSheetAndCallsThePageBack() {
        // The share sheet is a chooser around an ACTION_SEND whose text is the description and
        // link joined by one space. The page callback then gets '1'.
        demo.shareSdk("Deal", "Half price", "http://127.0.0.1/deal", "img.png", "shared");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Deal", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Half price http://127.0.0.1/deal", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("javascript:shared('1');", page());
    }
}
