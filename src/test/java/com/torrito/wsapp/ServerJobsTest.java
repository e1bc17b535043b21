/*
 * Robolectric tests of the jobs that talk to the server: resource sync, the update check and APK
 * download, photo upload, pay order signing and plain form requests. The files under
 * ShopStandIn.DATA decide what the requests find, and each test writes them with dataFile.
 * Background work is awaited with ShopStandIn.await on a condition, while work posted to the
 * looper is run by idling the main looper.
 */
package com.torrito.wsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.torrito.util.FileUtils;
import com.torrito.util.FormatTools;
import com.torrito.util.SecureUtil;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.util.WebUtils;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.activity.NewVersionUI;
import com.torrito.wsapp.activity.context.ConstantKey;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.entity.Version;
import com.torrito.wsapp.fourfive.R;
import com.torrito.wsapp.service.AutoUpdateService;
import com.torrito.wsapp.service.ImgUploadTask;
import com.torrito.wsapp.service.ResourceSynService;
import com.torrito.wsapp.wxpay.SendWxPayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private final WsApplication app = (WsApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startShop() throws Exception {
        // Runs before each test, so every test begins with ShopStandIn started.
        ShopStandIn.start();
    }

    /** Writes a file of the stand-in's data folder, in place of the others in its folder. */
    private static void dataFile(String path, byte[] content) throws Exception {
        File file = new File(ShopStandIn.DATA, path);
        file.getParentFile().mkdirs();
        // Only plain files are deleted and subfolders stay, so a second call in the same folder
        // replaces the first; apk/1_1.0.apk replaces apk/7_2.0.apk this way.
        for (File old : file.getParentFile().listFiles(File::isFile)) {
            old.delete();
        }
        Files.write(file.toPath(), content);
    }

    @Test
    public void resourceSyncDownloadsANewerWelcomeImageBeforeStoringIt() throws Exception {
        byte[] image = "welcome image 3".getBytes();
        dataFile("res/3/welcome.png", image);
        // Starting the service runs the sync in the background, and the await waits until
        // APP_SYN_RES_JSON has been stored.
        Robolectric.buildService(ResourceSynService.class).create().startCommand(0, 1);
        ShopStandIn.await(() -> !SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, "").isEmpty());
        File local = new File(FileUtils.getPath(FileUtils.FolderType.GUIDE) + "welcome.pngt");
        // The image is already on disk when the JSON appears. It is stored in the guide folder as
        // welcome.png plus "t".
        assertArrayEquals(image, Files.readAllBytes(local.toPath()));
        assertEquals(3, JSON.parseObject(SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, "")).getIntValue("version"));

        String newer = "{\"version\":5,\"welcomepager\":\"res/5/other.png\"}";
        // A stored version 5 is newer than the 3 on offer. A second run must therefore neither
        // download, leaving the deleted file absent, nor change the stored JSON.
        SharedPreferencesUtil.putString(ConstantKey.APP_SYN_RES_JSON, newer);
        local.delete();
        new ResourceSynService().run();
        assertFalse(local.exists());
        assertEquals(newer, SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, ""));

        File missing = new File(ShopStandIn.DATA, "res/6/gone.png");
        // A folder in place of res/6/gone.png yields a version 6 whose image cannot be fetched as
        // a file. That run must store no image and must keep the version 5 JSON.
        missing.mkdirs();
        new ResourceSynService().run();
        missing.delete();
        assertFalse(new File(FileUtils.getPath(FileUtils.FolderType.GUIDE) + "gone.pngt").exists());
        assertEquals(newer, SharedPreferencesUtil.getString(ConstantKey.APP_SYN_RES_JSON, ""));
    }

    @Test
    public void updateCheckOpensTheNewVersionScreenOnlyForAHigherVersion() throws Exception {
        // The file name carries the version and the name: 7_2.0.apk means version 7 with name
        // "2.0", at the address BASE_URL + "apk/7_2.0.apk".
        dataFile("apk/7_2.0.apk", "apk 7".getBytes());
        Intent check = new Intent(app, AutoUpdateService.class).putExtra("checkversion", "1");
        AutoUpdateService service = Robolectric.buildService(AutoUpdateService.class, check).create().get();
        service.onStartCommand(check, 0, 1);
        // peek does not consume the started intent, so getNextStartedActivity below still returns
        // it.
        ShopStandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewVersionUI.class.getName(), opened.getComponent().getClassName());
        Version version = (Version) opened.getSerializableExtra("version");
        assertEquals(7, version.version);
        assertEquals("2.0", version.versionname);
        assertEquals(UrlContext.BASE_URL + "apk/7_2.0.apk", version.downloadurl);

        // Only version 1 is on offer now; it is not higher, so a direct run() must start no
        // activity.
        dataFile("apk/1_1.0.apk", "apk 1".getBytes());
        service.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newVersionScreenDownloadsAndInstallsOrCloses() {
        Version version = new Version();
        version.version = 7;
        version.versionname = "2.0";
        version.downloadurl = UrlContext.BASE_URL + "apk/7_2.0.apk";
        Intent intent = new Intent(app, NewVersionUI.class).putExtra("version", version);
        NewVersionUI screen = Robolectric.buildActivity(NewVersionUI.class, intent).setup().get();
        assertEquals("2.0", ((TextView) screen.findViewById(R.id.versionname_tv)).getText().toString());
        assertEquals("7", ((TextView) screen.findViewById(R.id.version_tv)).getText().toString());

        // The update button queues one download and closes the screen.
        screen.findViewById(R.id.update_btn).performClick();
        assertTrue(screen.isFinishing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(Uri.parse(version.downloadurl), shadowOf(request).getUri());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A completion broadcast for another id (id + 1) is ignored. Only the queued id leads to
        // the install intent: a VIEW of the destination URI with the APK MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(shadowOf(request).getDestination(), install.getData());

        NewVersionUI other = Robolectric.buildActivity(NewVersionUI.class, intent).setup().get();
        // Cancel closes the screen without queuing anything, so the request count stays 1.
        other.findViewById(R.id.cancel_btn).performClick();
        assertTrue(other.isFinishing());
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photoUploadPostsTheJpegAndHandsOnTheAnswer() throws Exception {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A one-element array lets the anonymous callback store the answer.
        String[] answer = new String[1];
        new ImgUploadTask() {
            @Override
            public void callback(String result) {
                answer[0] = result;
            }
        }.execute(photo);
        ShopStandIn.await(() -> answer[0] != null);
        JSONObject reply = JSON.parseObject(answer[0]);
        assertEquals("1", reply.getString("type"));
        String address = reply.getString("data");
        // The answer's data is an address under BASE_URL + "upload/". Stripping BASE_URL gives the
        // stored file's path under ShopStandIn.DATA, and that file's bytes must equal FormatTools'
        // JPEG of the same bitmap.
        assertTrue(address.startsWith(UrlContext.BASE_URL + "upload/"));
        File stored = new File(ShopStandIn.DATA, address.substring(UrlContext.BASE_URL.length()));
        assertArrayEquals(FormatTools.getInstance().Bitmap2InputStream(photo).readAllBytes(), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void payOrderKeepsTheServersSignedOrderOrShowsItsRefusal() throws Exception {
        // The properties file supplies appid, partnerid and the signing key "test-key".
        dataFile("wxpay.properties", "appid=YOUR_WX_APP_ID\npartnerid=YOUR_WX_PARTNER_ID\nkey=test-key\n".getBytes());
        // MainTabActivity is set up first, which sets MainTabActivity.instance.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        new SendWxPayTask("o1", "u1", "0", "paid").execute();
        PayReq req = app.getPayReq();
        ShopStandIn.await(() -> req.sign != null);
        // The expected sign joins the fields in alphabetical key order with &, ending in "&key=".
        // encodeMD5 then appends "test-key" as salt, so the hashed text ends "&key=test-key", and
        // its uppercase hex must equal req.sign.
        String signed = "appid=YOUR_WX_APP_ID&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=YOUR_WX_PARTNER_ID"
                + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=";
        assertEquals(SecureUtil.encodeMD5(signed, "test-key").toUpperCase(), req.sign);

        // An empty order id must not be signed; the refusal text must appear as a toast.
        new SendWxPayTask("", "u1", "0", "paid").execute();
        ShopStandIn.await(() -> "orderid and userid are required".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formRequestsGiveNullWhenTheAnswerIsNoJsonOrNoServer() {
        assertNull(WebUtils.sendReqJson(UrlContext.BASE_URL + "missing.do", new HashMap<String, String>()));
        assertNull(WebUtils.sendReqJson("http://127.0.0.1:1/fourFivePro/appUpdate.do", new String[] { "clientOsType" }, "1"));
    }
}
