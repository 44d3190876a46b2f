package com.belralia.newyear;

import static com.belralia.newyear.TestSupport.colourOf;
import static com.belralia.newyear.TestSupport.serverBreaksOff;
import static com.belralia.newyear.TestSupport.serverCount;
import static com.belralia.newyear.TestSupport.startServer;
import static com.belralia.newyear.TestSupport.visible;
import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.example.favorite.FavDatabaseHandler;
import com.example.favorite.NotiDatabaseHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The notification screen, for item 4 of the stub server (gold.png). */
@RunWith(RobolectricTestRunner.class)
public class ActivityNotiTest {

    private static final int GOLD = 0xFBC02D;
    private int notid;
    private ActivityNoti activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        // As on a device, where this app (target SDK 29, legacy storage) may set _data, the media
        // store's inserts are only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // The push service stores the notification row with the handler's own schema.
        ContentValues row = new ContentValues();
        row.put("itemid", 4);
        row.put("filename", "gold.png");
        row.put("catid", 1);
        NotiDatabaseHandler notifications = new NotiDatabaseHandler(RuntimeEnvironment.getApplication());
        notid = (int) notifications.getWritableDatabase().insert(NotiDatabaseHandler.TABLE_NOTI, null, row);
        notifications.close();
        // FileProvider keeps its roots across tests; each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        open();
    }

    private void open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNoti.class)
                .putExtra("notid", notid)
                .putExtra("from", "notification");
        activity = Robolectric.buildActivity(ActivityNoti.class, intent).setup().get();
        waitUntil(() -> visible(activity.findViewById(R.id.buttons)));
    }

    /** Opens the screen as a device with Android 7.1 (API 25) does. */
    private void openOnApi25() throws InterruptedException {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            open();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void waitForTheDownload() throws InterruptedException {
        waitUntil(() -> !visible(activity.findViewById(R.id.progress_bar_progress_wallpaper)));
    }

    private File saved() {
        return new File(Environment.getExternalStorageDirectory(), "NewYearGreetings/gold.png");
    }

    private Intent chooserTarget() throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belralia.newyear.fileprovider", stream.getAuthority());
        return send;
    }

    @Test
    public void showsTheStoredImageAndMarksTheRowRead() {
        assertEquals(GOLD, colourOf((ImageView) activity.findViewById(R.id.imgDisplay)));
        NotiDatabaseHandler notifications = new NotiDatabaseHandler(activity);
        Cursor cursor = notifications.getReadableDatabase()
                .rawQuery("SELECT status FROM noti WHERE id = ?", new String[]{String.valueOf(notid)});
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        notifications.close();
    }

    @Test
    public void likeStoresTheFavouriteAndRaisesTheServerCountUnlikeRemovesIt() throws Exception {
        int likes = serverCount("4", "sms_likes");
        FavDatabaseHandler favourites = new FavDatabaseHandler(activity);

        activity.findViewById(R.id.bt_likes).performClick();
        assertEquals(1, favourites.getFavRow(4).size());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> {
            try {
                return serverCount("4", "sms_likes") == likes + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        activity.findViewById(R.id.bt_likes).performClick();
        assertEquals(0, favourites.getFavRow(4).size());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, serverCount("4", "sms_likes"));
    }

    @Test
    public void downloadAsksForStorageThenSavesTheFileWithAMediaEntryThenSaysAlreadyDownloaded() throws Exception {
        activity.findViewById(R.id.bt_downloads).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.bt_downloads).performClick();
        waitUntil(() -> "Saved Succesfully in NewYearGreetings Folder".equals(ShadowToast.getTextOfLatestToast()));
        byte[] served = Files.readAllBytes(Path.of(System.getProperty("stubserver.data"), "upload", "gold.png"));
        assertArrayEquals(served, Files.readAllBytes(saved().toPath()));
        ContentValues media = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved().getAbsolutePath(), media.getAsString("_data"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        activity.findViewById(R.id.bt_downloads).performClick();
        assertEquals("Image already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppShareDownloadsFirstOpensAChooserLimitedToWhatsAppAndCountsTheShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int shares = serverCount("4", "sms_shares");

        activity.findViewById(R.id.bt_whatsapps).performClick();
        Intent send = chooserTarget();
        assertEquals("com.whatsapp", send.getPackage());
        File shared = new File(activity.getCacheDir(), "shared_image/image_to_share.gif");
        assertTrue(shared.length() > 0);
        assertEquals(shares + 1, serverCount("4", "sms_shares"));
    }

    @Test
    public void shareOfADownloadedImageOpensAChooserForAnyApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.bt_downloads).performClick();
        waitUntil(() -> saved().length() > 0 && ShadowToast.getTextOfLatestToast().startsWith("Saved"));

        activity.findViewById(R.id.bt_shares).performClick();
        assertNull(chooserTarget().getPackage());
    }

    @Test
    public void onApi25EveryShareHandsOnAContentUriWithAReadGrant() throws Exception {
        openOnApi25();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        activity.findViewById(R.id.bt_shares).performClick();
        Intent send = chooserTarget();
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(saved().length() > 0);

        activity.findViewById(R.id.bt_whatsapps).performClick();
        send = chooserTarget();
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.findViewById(R.id.bt_shares).performClick();
        assertTrue((chooserTarget().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFileAndNeitherSavesNorSharesIt() throws Exception {
        openOnApi25();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serverBreaksOff("the first bytes of the image");

        activity.findViewById(R.id.bt_downloads).performClick();
        waitForTheDownload();
        assertEquals("Connection error, Unable to Download image", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().exists());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        activity.findViewById(R.id.bt_shares).performClick();
        waitForTheDownload();
        assertEquals("Connection error, Unable to Download image", ShadowToast.getTextOfLatestToast());
        assertFalse(saved().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesToTheMainScreen() {
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
