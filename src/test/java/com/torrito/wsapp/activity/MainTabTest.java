/*
 * Checks MainTabActivity's tab screen under Robolectric. It covers which of the four web views is
 * selected and what it loads, and the icons and label colours that mark the selection. It also
 * covers the services started on opening, the bridge and clients on each web view, the login
 * activity's move to the home screen, and the loading dialog. Each test gets a fresh activity
 * built through setup, and state is read through shadows rather than by drawing.
 */
package com.torrito.wsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.activity.launch.LoginActivity;
import com.torrito.wsapp.activity.webview.MyWebChromeClient;
import com.torrito.wsapp.fourfive.R;
import com.torrito.wsapp.service.AutoUpdateService;
import com.torrito.wsapp.service.ResourceSynService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    private final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();

    private static String url(BaseWebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Reads back which drawable resource an ImageView was given, so icon checks compare resource
     * ids rather than pixels.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingSelectsHomeLoadsItAndStartsTheServicesOnce() {
        assertSame(main, MainTabActivity.getInstance());
        assertSame(main.oneWebView, main.curSelectedWebView);
        // Tab pages carry a randomid query parameter whose value the test does not fix, so only
        // the prefix is compared.
        assertTrue(url(main.oneWebView).startsWith(UrlContext.HOME_PAGE + "?randomid="));
        assertEquals(R.drawable.menu_home_active, icon(R.id.home_img));
        assertEquals(R.drawable.menu_user, icon(R.id.user_img));

        // Started services are queued in order: the resource sync first, then the update check
        // with checkversion 1, and nothing after them.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ResourceSynService.class.getName(), sync.getComponent().getClassName());
        assertEquals(AutoUpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("1", update.getStringExtra("checkversion"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void tappingOrSwipingToATabLoadsItsPageAndMarksIt() {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tablayout);
        // The second child of the tab layout is the cart tab; its own second child is the label
        // whose colour marks the selection.
        ViewGroup cart = (ViewGroup) tabs.getChildAt(1);
        cart.performClick();
        assertSame(main.twoWebView, main.curSelectedWebView);
        assertTrue(url(main.twoWebView).startsWith(UrlContext.SHOPCAR_PAGE + "?randomid="));
        assertEquals(R.drawable.menu_shopcart_active, icon(R.id.shopcart_img));
        assertEquals(R.drawable.menu_home, icon(R.id.home_img));
        int active = main.getResources().getColor(R.color.active);
        assertEquals(active, ((TextView) cart.getChildAt(1)).getCurrentTextColor());
        assertFalse(active == ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getCurrentTextColor());

        ((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(3);
        assertSame(main.fourWebView, main.curSelectedWebView);
        assertTrue(url(main.fourWebView).startsWith(UrlContext.NEWS_PAGE + "?randomid="));
        assertEquals(R.drawable.menu_news_active, icon(R.id.news_img));

        // Tapping the third tab loads the user page into threeWebView.
        tabs.getChildAt(2).performClick();
        assertTrue(url(main.threeWebView).startsWith(UrlContext.USER_PAGE + "?randomid="));
    }

    @Test
    public void webViewsCarryTheBridgeKeepLinksInsideAndGoBack() {
        BaseWebView web = main.curSelectedWebView;
        assertSame(web.getJavascriptInterfaceObj(), shadowOf(web).getJavascriptInterface("demo"));
        assertTrue(shadowOf(web).getWebChromeClient() instanceof MyWebChromeClient);
        // Returning true means the client handled the link itself, loading it into the same web
        // view, as the next assert shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.do"));
        assertEquals("http://127.0.0.1/next.do", url(web));

        // With history, back goes back and is consumed. With none, goBack must not run again, so
        // the count stays at one.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(web).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(web).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void loginPageLoadsAndItsPageGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseWebView web = (BaseWebView) login.findViewById(R.id.webview);
        // The login page is loaded exactly as SERVER_URL, with no randomid suffix.
        assertEquals(UrlContext.SERVER_URL, url(web));

        ((JavaScriptInterfaceObj) shadowOf(web).getJavascriptInterface("demo")).goHomePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loadingDialogTurnsItsIconAndClosesHarmlessly() {
        // Dismiss runs before any show and again after closing at the end; both must pass without
        // error.
        main.dismissCustomDialog();
        main.showCustomDialog();
        assertTrue(main.mLoadingDialog.isShowing());
        Animation turning = main.mLoadingDialog.findViewById(R.id.loadingdialog_fiv_icon).getAnimation();
        // The icon's animation repeats forever while the dialog shows.
        assertEquals(Animation.INFINITE, turning.getRepeatCount());
        main.dismissCustomDialog();
        assertFalse(main.mLoadingDialog.isShowing());
        main.dismissCustomDialog();
    }
}
