/*
 * Drives the intro text, ratio, gallery, share and premium screens through Robolectric, one screen
 * task per test. setUp runs AsyncTask work inline, and start idles the main looper after setup, so
 * each screen's loading is done before any assertion. Storage permission stays denied until
 * grantStorage is called, which lets tests reach both the permission-dialog path and the granted
 * path. Text passes between screens through the "quotes" default preference. The gallery tests
 * create files under the saved-videos folder in DCIM and register a provider that answers the
 * app's id lookup and records deletes.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.media.loader.VideoFile;
import app.premium.AppUtils;
import app.premium.adapters.GalleryAdapter;
import app.premium.adapters.RatioAdapter;
import app.template.model.VideoInfo;

import com.videos.selvolor.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    /**
     * Both fields are reassigned in setUp, so each test works with the current application and its
     * default preferences.
     */
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Runnable::run makes each AsyncTask's background work run on the calling thread at
        // execute time; the main-thread parts then run on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void grantStorage() {
        // Until this call, permission checks for the storage permissions report denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the window visible; idling afterwards flushes
        // the work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static String text(Dialog dialog, int id) {
        // Fails with ClassCastException if the id is not a TextView, or with NullPointerException
        // if the dialog lacks it.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Job 1: counter, hint, warning at 80, the stored text restored.
    @Test
    public void typingCountsWarnsAndRestoresText() {
        // The stored "quotes" value is expected to fill the edit box on start.
        prefs.edit().putString("quotes", "Hello").commit();
        IntroTextActivity activity = start(IntroTextActivity.class, null);
        EditText edit = activity.findViewById(R.id.auto_fit_edit_text);
        TextView counter = activity.findViewById(R.id.text_char_count);
        View hint = activity.findViewById(R.id.hint_txt);
        assertEquals("Hello", edit.getText().toString());
        // The counter shows length/80: "Hello" is 5 characters.
        assertEquals("5/80", counter.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());

        edit.setText("");
        assertEquals("0/80", counter.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Clearing the text shows the hint and raises no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // new char[80] is 80 NUL characters; replacing them gives 80 'a' characters, which reaches
        // the limit and must raise the limit toast.
        edit.setText(new String(new char[80]).replace('\0', 'a'));
        assertEquals("80/80", counter.getText().toString());
        assertEquals(app.getString(R.string.text_limit_msg), ShadowToast.getTextOfLatestToast());
        // three lines make the box a full screen width tall
        edit.setText("a\nb\nc");
        // At three lines, the box height must equal the activity's screenWidth value.
        assertEquals((int) activity.screenWidth, edit.getLayoutParams().height);
    }

    // Job 2: blank alert, permission dialog, then the video-type dialog and its two choices.
    @Test
    public void doneShowsAlertPermissionOrVideoTypeChoices() {
        IntroTextActivity activity = start(IntroTextActivity.class, null);
        EditText edit = activity.findViewById(R.id.auto_fit_edit_text);
        View done = activity.findViewById(R.id.button_done);

        // Spaces alone count as blank, so Done shows the alert, and its text_report button
        // dismisses it.
        edit.setText("   ");
        done.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_msg), text(alert, R.id.text_msg));
        alert.findViewById(R.id.text_report).performClick();
        assertFalse(alert.isShowing());

        // Without storage permission, Done shows the permission dialog instead of the video-type
        // choices.
        edit.setText("My intro");
        done.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.permission_des));

        grantStorage();
        done.performClick();
        // The intro choice opens the video picker with the text and also stores it under "quotes"
        // for later screens.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_create_intro).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("My intro", intent.getStringExtra("text"));
        assertEquals("My intro", prefs.getString("quotes", null));

        done.performClick();
        // The text-only choice opens the ratio screen with the same text.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_create_text).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectRatioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("My intro", intent.getStringExtra("text"));
    }

    // Permission granted from the dialog: the flag is stored and the gallery action resumes.
    @Test
    public void permissionGrantResumesPendingGallery() {
        IntroTextActivity activity = start(IntroTextActivity.class, null);
        activity.findViewById(R.id.button_gallery).performClick();
        // Confirming the permission dialog must request the permissions with request code 100.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granted in the shadow as well as in the result array, so a later permission check also
        // reports granted.
        grantStorage();
        // Robolectric does not deliver permission results by itself, so the callback is invoked
        // directly.
        activity.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A grant must set "isDataStored" and resume the gallery action that was pending, with way
        // "intro".
        assertTrue(prefs.getBoolean("isDataStored", false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("intro", intent.getStringExtra("way"));
    }

    // Job 3: edit mode returns the trimmed text.
    @Test
    public void editModeReturnsTrimmedText() {
        grantStorage();
        // forChangeText with text "old" starts the screen in edit mode, prefilled with that text.
        Intent start = new Intent(app, IntroTextActivity.class).putExtra("forChangeText", true).putExtra("text", "old");
        IntroTextActivity activity = start(IntroTextActivity.class, start);
        assertEquals("old", ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.auto_fit_edit_text)).setText("  new text ");
        activity.findViewById(R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Surrounding spaces are trimmed: "  new text " comes back as "new text".
        assertEquals("new text", shadowOf(activity).getResultIntent().getStringExtra("text"));
        assertTrue(activity.isFinishing());
    }

    // Job 4: the context menu's Paste and Copy all.
    @Test
    public void contextMenuPastesAndCopies() {
        IntroTextActivity activity = start(IntroTextActivity.class, null);
        EditText edit = activity.findViewById(R.id.auto_fit_edit_text);
        final List<MenuItem> items = new ArrayList<>();
        // A dynamic proxy stands in for ContextMenu. Only the four-argument add(groupId, itemId,
        // order, title) is recorded, as a RoboMenuItem carrying the item id; every other call
        // returns null.
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ContextMenu.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("add") && args.length == 4) {
                        MenuItem item = new RoboMenuItem((Integer) args[1]).setTitle((CharSequence) args[3]);
                        items.add(item);
                        return item;
                    }
                    return null;
                });
        activity.onCreateContextMenu(menu, edit, null);
        // Two items are expected: index 0 is used as Paste and index 1 as Copy all.
        assertEquals(2, items.size());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "X"));
        edit.setText("abcd");
        // With the cursor after "ab", pasting "X" must give "abXcd".
        edit.setSelection(2);
        activity.onContextItemSelected(items.get(0));
        assertEquals("abXcd", edit.getText().toString());

        edit.setText("  hello  ");
        // Copy all must place the trimmed text on the clipboard and confirm with a toast.
        activity.onContextItemSelected(items.get(1));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    // Job 5: ratios listed, first applied, a tap applies another, Done hands the size on.
    @Test
    public void ratioSelectionResizesTileAndOpensEditor() {
        // The stored text must reach the editor as the "text" extra.
        prefs.edit().putString("quotes", "Hi").commit();
        SelectRatioActivity activity = start(SelectRatioActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_ratio_option);
        TextView ratioText = activity.findViewById(R.id.text_ratio);
        View tile = activity.findViewById(R.id.img_tile);
        assertEquals(AppUtils.ASPECT_RATIOS.length, list.getAdapter().getItemCount());
        String[] first = AppUtils.ASPECT_RATIOS[0].split(":");
        // Ratios are stored as "w:h" and shown as "w x h".
        assertEquals(first[0] + " x " + first[1], ratioText.getText().toString());

        // If "16:9" were absent, indexOf would give -1 and the holder lookup would return null.
        int index = java.util.Arrays.asList(AppUtils.ASPECT_RATIOS).indexOf("16:9");
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        assertEquals("16 x 9", ratioText.getText().toString());
        assertEquals("16:9", ((RatioAdapter) list.getAdapter()).selectedRatio);
        assertTrue(tile.getLayoutParams().width > 0);
        // The tile must take the chosen ratio: width over height near 16 / 9, about 1.78, within
        // 0.05.
        assertEquals(16.0 / 9, (double) tile.getLayoutParams().width / tile.getLayoutParams().height, 0.05);

        activity.findViewById(R.id.btn_done).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.setClassLoader(VideoInfo.class.getClassLoader());
        VideoInfo info = bundle.getParcelable("videoInfo");
        // The ratio's own numbers are passed as width and height, with an empty path since there
        // is no video.
        assertEquals(16, info.width);
        assertEquals(9, info.height);
        assertEquals("", info.path);
        assertEquals("Hi", intent.getStringExtra("text"));
    }

    /** MediaStore stand-in for the test: one video row, and the deletes it was asked for. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Set per test; only a query whose first selection argument equals this path gets a row.
         */
        static String path;
        static final List<Uri> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // The matching row has _id 7, which the delete test looks for at the end of the
            // deleted URI.
            if (args[0].equals(path)) cursor.addRow(new Object[]{7L});
            return cursor;
        }
        /**
         * Records each delete URI and reports one row removed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { deleted.add(uri); return 1; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    File savedDir() {
        // The folder is the saved-videos location inside DCIM; mkdirs leaves an existing folder as
        // it is.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.saved_video_loacation));
        dir.mkdirs();
        return dir;
    }

    File video(String name, long time) throws Exception {
        File file = new File(savedDir(), name);
        // createNewFile leaves an existing file untouched, and the last-modified time set next is
        // what the gallery sorts by.
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    // Job 6: newest first, Open goes to the share screen, Delete removes the media entry and row.
    @Test
    public void galleryListsOpensAndDeletes() throws Exception {
        // The .txt file is the newest, but it is not a video, so only the two .mp4 files are
        // listed, newest first.
        File older = video("a.mp4", 1000000L);
        File newer = video("b.mp4", 2000000L);
        video("notes.txt", 3000000L);
        FakeMediaProvider.path = newer.getAbsolutePath();
        FakeMediaProvider.deleted.clear();
        // The provider answers the newer file's path with _id 7.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");

        GalleryActivity activity = start(GalleryActivity.class, new Intent(app, GalleryActivity.class).putExtra("way", "intro"));
        RecyclerView grid = activity.findViewById(R.id.recycler_gallery);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals(newer.getPath(), ((VideoFile) adapter.items.get(0)).path);
        assertEquals(older.getPath(), ((VideoFile) adapter.items.get(1)).path);

        // Tapping a row opens a dialog; Open starts the share screen with the file path and
        // fromEditor false.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(newer.getPath(), intent.getStringExtra("uri"));
        assertFalse(intent.getBooleanExtra("fromEditor", true));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Delete asks for confirmation first. Yes must delete exactly one media entry, ending in
        // /7, and drop that row, leaving the older file.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_confirm), text(confirm, R.id.msg));
        confirm.findViewById(R.id.yes).performClick();
        assertEquals(1, FakeMediaProvider.deleted.size());
        assertTrue(FakeMediaProvider.deleted.get(0).toString().endsWith("/7"));
        assertEquals(1, adapter.getItemCount());
        assertEquals(older.getPath(), ((VideoFile) adapter.items.get(0)).path);
    }

    @Test
    public void galleryWithoutVideosSaysSo() throws Exception {
        // The saved folder exists but holds no files.
        savedDir();
        GalleryActivity activity = start(GalleryActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
        // a saved-videos path that cannot be listed shows as empty too
        File dir = savedDir();
        // Replaces the folder with a plain file of the same name. File.listFiles returns null for
        // a non-directory, and that case must also show the empty message.
        assertTrue(dir.delete() && dir.createNewFile());
        activity = start(GalleryActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
    }

    // Job 7: saved dialog, playback, mute, share through the FileProvider, home.
    @Test
    public void sharePlaysMutesSharesAndGoesHome() throws Exception {
        // as on a device, DCIM lies in the external storage the FileProvider's paths name
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // setExternalStorageDirectory above puts DCIM inside external storage, so the FileProvider
        // can build a URI for this file.
        File file = video("c.mp4", 1000000L);
        ShareActivity activity = start(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("uri", file.getPath()));
        // On start, the saved dialog shows text ending in the file's path.
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(text(saved, R.id.txt_free).endsWith(file.getPath()));

        VideoView videoView = activity.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(Uri.parse(file.getPath()).toString(), video.getVideoURIString());
        // The shadow never prepares media itself, so the test fires the prepared listener with a
        // new MediaPlayer; playback must then start.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        saved.findViewById(R.id.btn_ok).performClick();
        assertFalse(saved.isShowing());

        View mute = activity.findViewById(R.id.btn_mute);
        // Mute toggles the activity's muted flag and swaps the button background to ic_mute; a
        // second tap unmutes.
        mute.performClick();
        assertTrue(activity.muted);
        assertEquals(R.drawable.ic_mute, shadowOf(mute.getBackground()).getCreatedFromResId());
        mute.performClick();
        assertFalse(activity.muted);

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());

        activity.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), home.getComponent().getClassName());
        // Only the two flags are masked, so any other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(activity.isFinishing());
    }

    // The rating panel: each choice shows its own answer; the tabs open mail or the store page.
    @Test
    public void ratingPanelAnswersEachChoice() throws Exception {
        File file = video("d.mp4", 1000000L);
        ShareActivity activity = start(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("uri", file.getPath()).putExtra("fromEditor", false));
        // Each row holds a choice's click target, its answer panel and its label.
        int[][] choices = {{R.id.lay_bad, R.id.lay_UseBad, R.id.txt_b}, {R.id.lay_good_Hide, R.id.lay_UseGood, R.id.txt_g},
                {R.id.lay_excellent, R.id.lay_UseExcellent, R.id.txt_e}};
        // The arrays are compared by reference, so other == choice is true only for the row just
        // clicked. That row's panel shows with the selected colour; the others are gone with the
        // normal colour.
        for (int[] choice : choices) {
            activity.findViewById(choice[0]).performClick();
            for (int[] other : choices) {
                int shown = other == choice ? View.VISIBLE : View.GONE;
                assertEquals(shown, activity.findViewById(other[1]).getVisibility());
                int colour = app.getColor(other == choice ? R.color.rating_text_selected : R.color.rating_text_normal);
                assertEquals(colour, ((TextView) activity.findViewById(other[2])).getCurrentTextColor());
            }
        }
        // The excellent tab opens the store page for this package and sets "feedBack".
        activity.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));
        assertTrue(prefs.getBoolean("feedBack", false));

        // The bad tab opens a mailto to the support address; a cancelled result must hide the
        // feedback help and show the more-apps panel.
        activity.findViewById(R.id.lay_TabBad).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + app.getString(R.string.support_email_id)));
        shadowOf(activity).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_helpFeedback).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moreAppAd_rel).getVisibility());
    }

    // Job 8: prices shown, both plans stay unpaid, restore finds nothing, close finishes.
    @Test
    public void premiumStaysUnpaid() {
        PremiumActivity activity = start(PremiumActivity.class, null);
        idle();
        // The monthly and annual texts must contain 149.0 and 499.0.
        assertTrue(((TextView) activity.findViewById(R.id.month_amount_txt)).getText().toString().contains("149.0"));
        assertTrue(((TextView) activity.findViewById(R.id.annual_amount_txt)).getText().toString().contains("499.0"));
        TextView restore = activity.findViewById(R.id.txt_restorePurchase);
        assertEquals(View.VISIBLE, restore.getVisibility());

        // Tapping either plan must leave every purchase and ads preference false and keep the
        // screen open.
        activity.findViewById(R.id.monyhly_plan_lay).performClick();
        activity.findViewById(R.id.annual_plan_lay).performClick();
        idle();
        assertFalse(prefs.getBoolean("isAdsDisabled", false));
        assertFalse(prefs.getBoolean("isPMSPurchased", false) || prefs.getBoolean("isPYSPurchased", false));
        assertFalse(activity.isFinishing());

        // Restore must report that no purchase was found and leave ads enabled.
        restore.performClick();
        assertEquals(app.getString(R.string.no_purchase_found), text(ShadowDialog.getLatestDialog(), R.id.msg));
        assertFalse(prefs.getBoolean("isAdsDisabled", false));

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumFromVideoAdsOffersRemoveWatermark() {
        PremiumActivity activity = start(PremiumActivity.class,
                new Intent(app, PremiumActivity.class).putExtra("showVideoAds", true));
        // Opened with showVideoAds, dismiss offers watermark removal instead of closing; Yes then
        // finishes the screen.
        activity.findViewById(R.id.lay_dismiss).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.remove_watermark), text(dialog, R.id.header_text));
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
