/*
 * Checks AppActivity's static helpers that the script calls for facts and small actions: an alert
 * dialog, package and version details, a Play Games install check, saving a screenshot to the
 * public pictures folder, and the alert shown when the storage permission is refused. Each test
 * launches a fresh activity first, because the static methods act on it. Robolectric shadows let
 * the tests read back dialogs, install packages, grant the permission and see the scanned paths.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityFactsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void alertShowsTitleAndMessage() {
        AppActivity.showAlertDialog("Title", "Message");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
    }

    @Test
    public void appFactsComeFromTheInstalledApp() {
        // The values come from the installed app's own package: a name ending in _17, versionCode
        // 17 and versionName 1.0.17.
        assertEquals("com.human.dino.king_17", AppActivity.getPackageAppName());
        assertEquals(Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE, AppActivity.getSDKVersion());
        assertEquals(17, AppActivity.getversionCode(""));
        assertEquals("1.0.17", AppActivity.getversionName());
        // The check answers with the strings "installed" or "not_installed" rather than a boolean,
        // and its answer changes as soon as the package manager lists the package.
        assertEquals("not_installed", AppActivity.isGooglePlayGameAppInstalled());
        shadowOf(activity.getPackageManager()).installPackage(
                AppActivityMoreGamesTest.installed("com.google.android.play.games"));
        assertEquals("installed", AppActivity.isGooglePlayGameAppInstalled());
    }

    @Test
    public void screenshotIsSavedAsJpegUnderDinoAndScanned() throws Exception {
        // A small 8×8 PNG is the input; the saved copy must come out as JPEG, so the test later
        // reads its first two bytes and expects the JPEG start marker FF D8.
        File shot = tmp.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Grants the write permission up front, so saveInternalStorage has it when it writes to
        // shared storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppActivity.saveInternalStorage(shot.getPath());

        // Exactly one file is expected in Pictures/dino, and its name must end in .jpg.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dino").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The saved path must also be handed to the media scanner so the gallery lists the
        // picture.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
    }

    @Test
    public void refusedPermissionShowsTheAlert() {
        // Request code 100 with a denied result for the storage permission is the case that raises
        // the refusal alert.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("권한 요청 취소", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
