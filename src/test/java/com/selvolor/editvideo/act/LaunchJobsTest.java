/*
 * Drives the app's launch, remote-config, update, more-apps, exit and back-counter flows under
 * Robolectric. startApp builds SplashIntroActivity and pumps the main looper until
 * QueryFlurry.listMAObject fills, since the config is fetched off the main thread. Other tests
 * fill QueryFlurry's static lists directly through addUpdate and addApp. Those lists and
 * FlurryConfig's cached instance are static and outlive a test, so forgetConfig resets them before
 * and after each one. Dialogs are found through lastShown, the newest shown dialog of a type, and
 * their views are read and clicked.
 */
package com.selvolor.editvideo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.SplashActivity;
import com.flurry.android.FlurryConfig;
import com.selvolor.editvideo.dial.LoadingsDialog;
import com.selvolor.editvideo.exit.ExitDialog;
import com.selvolor.editvideo.man.ControllerAds;
import com.selvolor.editvideo.man.QueryFlurry;
import com.selvolor.editvideo.more.MAppDialog;
import com.selvolor.editvideo.more.MAppObject;
import com.selvolor.editvideo.more.MAppUtils;
import com.selvolor.editvideo.update.UADialog;
import com.selvolor.editvideo.update.UAObject;
import com.selvolor.editvideo.utils.ActionUtils;
import com.videos.selvolor.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    /**
     * Used both as the URL in each update entry and as the data the update's view intent must
     * carry.
     */
    private static final String UPDATE_URL = "market://details?id=com.videos.selvolor";

    @Before
    @After
    public void forgetConfig() {
        // Clears the static field by reflection so the next start reads the config afresh.
        ReflectionHelpers.setStaticField(FlurryConfig.class, "instance", null);
        QueryFlurry.listMAObject.clear();
        QueryFlurry.mListUpdateVersion.clear();
    }

    @Test
    public void startGoesFromSplashThroughTheAdAnswerToIntroText() {
        Activity splash = startApp();

        // The first splash starts SplashActivity and finishes itself at once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Advances the looper clock by 1500 ms so work posted with up to that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent third = shadowOf(second).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), third.getComponent().getClassName());
        assertTrue(second.isFinishing());
        IntroTextActivity intro = Robolectric.buildActivity(IntroTextActivity.class, third).setup().get();
        // Prints the launch chain to the test output; nothing is asserted here.
        System.out.println("App started: " + splash.getLocalClassName() + " -> " + second.getLocalClassName()
                + " -> " + intro.getLocalClassName() + ", showing \"" + intro.getTitle() + "\"");
    }

    @Test
    public void remoteConfigFillsUpdateMoreAppsAndAdIds() {
        Activity splash = startApp();

        // These values come from the config read during startApp; the lists were empty before it.
        assertEquals(1, QueryFlurry.mListUpdateVersion.size());
        UAObject update = QueryFlurry.mListUpdateVersion.get(0);
        assertEquals(2, update.getVersionCode());
        assertEquals(1, update.getStatus());
        assertFalse(update.isForce());
        assertEquals(UPDATE_URL, update.getUrl());
        assertEquals(2, QueryFlurry.listMAObject.size());
        MAppObject first = QueryFlurry.listMAObject.get(0);
        assertEquals("org.example.textstudio", first.getPkm());
        assertEquals("Text Studio", first.getName());
        assertEquals(1, first.getPriority());
        assertEquals("10K+", first.getmTotalDownload());
        assertEquals("local-fb-native", QueryFlurry.getIdNativeFB(splash));
        assertEquals("local-admob-native", QueryFlurry.getIdNativeAdMob(splash));
        assertEquals("local-fb-banner", QueryFlurry.getIdBannerFB(splash));
        assertEquals("fb", QueryFlurry.getTypeFB(splash));
    }

    @Test
    public void withoutRemoteConfigTheAppStillStartsAndHasNoData() {
        // clearProperty returns the old value, which finally restores so later tests still reach
        // the config; if none was set, nothing is restored.
        String url = System.clearProperty(FlurryConfig.URL_PROPERTY);
        try {
            SplashIntroActivity splash = Robolectric.buildActivity(SplashIntroActivity.class).setup().get();
            // One idle without waiting, since no config fetch can fill the lists.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(SplashActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(QueryFlurry.mListUpdateVersion.isEmpty());
            assertTrue(QueryFlurry.listMAObject.isEmpty());
        } finally {
            if (url != null) System.setProperty(FlurryConfig.URL_PROPERTY, url);
        }
    }

    @Test
    public void updateDialogShowsNewerVersionAndOkOpensItsUrl() {
        // Version code 2 is newer than the installed app; the next test shows that code 1 brings
        // up no dialog.
        addUpdate(2, false);
        // Setting up IntroTextActivity is enough to show the update dialog; the test never asks
        // for it.
        IntroTextActivity intro = Robolectric.buildActivity(IntroTextActivity.class).setup().get();

        UADialog dialog = lastShown(UADialog.class);
        assertTrue(dialog.isShowing());
        assertEquals("Intro Maker 1.1", text(dialog, R.id.tv_name_app));
        assertEquals("More templates.", text(dialog, R.id.tv_content_update_version_dialog));
        dialog.findViewById(R.id.btn_oke_update_version_dialog).performClick();
        Intent open = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(UPDATE_URL, open.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCancelClosesUnlessForcedAndNoDialogForTheInstalledVersion() {
        Activity activity = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        addUpdate(1, false);
        UADialog.showDialogUpdate(activity);
        // lastShown returning null also shows that no UADialog appeared earlier in this test.
        assertNull(lastShown(UADialog.class));

        // showDialogUpdate reads the shared list, so each case starts with only its own entry.
        QueryFlurry.mListUpdateVersion.clear();
        addUpdate(2, false);
        UADialog.showDialogUpdate(activity);
        UADialog optional = lastShown(UADialog.class);
        optional.findViewById(R.id.btn_cancel_update_version_dialog).performClick();
        assertFalse(optional.isShowing());

        QueryFlurry.mListUpdateVersion.clear();
        addUpdate(2, true);
        UADialog.showDialogUpdate(activity);
        UADialog forced = lastShown(UADialog.class);
        forced.findViewById(R.id.btn_cancel_update_version_dialog).performClick();
        // When forced, neither cancel nor back closes the dialog.
        assertTrue(forced.isShowing());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void moreAppsShowsTheCheckedAppAndInstallOpensItsStorePage() {
        Activity activity = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        addApp("org.example.textstudio", "Text Studio");
        addApp("org.example.slideshow", "Slideshow Maker");

        MAppUtils.showMoreApp(activity);

        // the app is picked at random; the dialog shows and opens that one
        MAppDialog dialog = lastShown(MAppDialog.class);
        String title = text(dialog, R.id.txt_title_app);
        // The app is chosen at random, so the expected package is worked out from the title shown.
        String pkm = title.equals("Text Studio") ? "org.example.textstudio" : "org.example.slideshow";
        assertEquals("About " + title, text(dialog, R.id.txt_shortdes_app));
        assertEquals("4.6", text(dialog, R.id.tv_number_rating));
        assertEquals("10K+", text(dialog, R.id.tv_install_app));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imv_cover).getVisibility());
        dialog.findViewById(R.id.btn_ad_call_to_action).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkm, store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreAppsForAnInstalledAppShowsNoDialog() {
        Activity activity = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        // The test's own package name counts as installed.
        addApp(activity.getPackageName(), "Installed");

        MAppUtils.showMoreApp(activity);

        assertNull(lastShown(MAppDialog.class));
    }

    @Test
    public void backOnIntroTextAsksToExitWhereCancelStaysAndExitCloses() {
        IntroTextActivity intro = Robolectric.buildActivity(IntroTextActivity.class).setup().get();

        intro.onBackPressed();
        ExitDialog dialog = lastShown(ExitDialog.class);
        dialog.findViewById(R.id.btn_cancel_exit_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(intro.isFinishing());

        intro.onBackPressed();
        lastShown(ExitDialog.class).findViewById(R.id.btn_exit_dialog).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void mainIntroAdRequestEndsOnNoFillRateOpensThreeAndBackAsksToExit() {
        startApp();
        MainIntroActivity main = Robolectric.buildActivity(MainIntroActivity.class).setup().get();

        // The loading dialog is dismissed from another thread once the ad request ends; idleUntil
        // waits for that.
        main.findViewById(R.id.tv_show_act).performClick();
        final LoadingsDialog loading = lastShown(LoadingsDialog.class);
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());

        main.findViewById(R.id.rate_app).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroThreeActivity.class.getName(), rate.getComponent().getClassName());
        IntroThreeActivity three = Robolectric.buildActivity(IntroThreeActivity.class, rate).setup().get();
        three.onBackPressed();
        assertTrue(three.isFinishing());

        // Back here shows the exit dialog instead of finishing.
        main.onBackPressed();
        assertTrue(lastShown(ExitDialog.class).isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void removeAdsImageHidesOnlyWhenBought() {
        Activity splash = startApp();
        View image = splash.findViewById(R.id.img_remove_ads);

        // Before purchase the click leaves the image visible; isBuy reads key "a" from preferences
        // "pref_a".
        image.performClick();
        assertFalse(ControllerAds.isBuy(splash, "a"));
        assertEquals(View.VISIBLE, image.getVisibility());

        // commit writes synchronously, so the next click sees the purchase.
        splash.getSharedPreferences("pref_a", Context.MODE_PRIVATE).edit().putBoolean("a", true).commit();
        image.performClick();
        assertTrue(ControllerAds.isBuy(splash, "a"));
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void backCounterFinishesTwiceThenOpensMoreApps() {
        addApp("org.example.textstudio", "Text Studio");
        // Each pass builds a fresh activity, but the counter persists: the first call leaves it at
        // 2 and the second at 3.
        for (int back = 1; back <= 2; back++) {
            Activity activity = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
            ActionUtils.numberBackVideo(activity);
            assertTrue(activity.isFinishing());
            assertEquals(back + 1, QueryFlurry.getNumberBackApp(activity));
        }
        // The third call shows the more-apps dialog, which needs the app added above, and resets
        // the counter to 1 instead of finishing.
        Activity third = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        ActionUtils.numberBackVideo(third);
        assertFalse(third.isFinishing());
        assertTrue(lastShown(MAppDialog.class).isShowing());
        assertEquals(1, QueryFlurry.getNumberBackApp(third));
    }

    /** Starts the app as the launcher does and waits until the remote config has been read. */
    private static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashIntroActivity.class).setup().get();
        idleUntilConfigured();
        return splash;
    }

    private static void idleUntilConfigured() {
        // The config serves two apps, so a non-empty list marks the config as read.
        idleUntil(() -> !QueryFlurry.listMAObject.isEmpty());
    }

    /** Runs the main looper until the condition holds; the config fetch and dismissals use other threads. */
    private static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of idle plus a 10 ms sleep, roughly 5 s plus idle time, before the
        // final check fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep is skipped once the condition holds, so a done wait returns at once.
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt becomes a test failure rather than being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void addUpdate(int versionCode, boolean force) {
        UAObject update = new UAObject();
        update.setTitle("Intro Maker 1.1");
        update.setDes("More templates.");
        update.setStatus(1);
        update.setUrl(UPDATE_URL);
        update.setForce(force);
        update.setVersionCode(versionCode);
        QueryFlurry.mListUpdateVersion.add(update);
    }

    private static void addApp(String pkm, String title) {
        // One resource Uri serves as both icon and cover; rating "4.6", downloads "10K+" and
        // priority 1 are what the more-apps tests expect.
        String icon = "android.resource://com.videos.selvolor/mipmap/ic_launcher";
        QueryFlurry.listMAObject.add(new MAppObject(pkm, icon, "About " + title, icon, title, 1, "4.6", "10K+"));
    }

    private static <T extends Dialog> T lastShown(Class<T> type) {
        // Shown dialogs are kept in the order shown; walking from the end finds the newest of the
        // type, and null means none, which tests assert.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
