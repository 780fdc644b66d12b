/*
 * Presses the screenShot button on the ledger, the inverse ledger and the hisab. capture clears
 * notifications and toasts, clicks, and returns the toast plus notification 1's text, or null when
 * nothing was posted. With the three media permissions granted, each screen saves and notifies;
 * without them, each requests those three.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.admin.turboadmin.Hisab.HisabPage;
import com.admin.turboadmin.Ledger.InverseLedgerAct;
import com.admin.turboadmin.Ledger.LedgerItems;
import com.admin.turboadmin.Ledger.LedgerPage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The camera buttons of the ledger, the inverse ledger and the hisab. */
public class PicturesTest extends BackendTestCase {

    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO};

    private static String capture(Activity page) {
        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first ensures that notification 1, if present, comes from this click rather
        // than an earlier screen.
        manager.cancelAll();
        ShadowToast.reset();
        page.findViewById(R.id.screenShot).performClick();
        Notification notification = shadowOf(manager).getNotification(1);
        return notification == null ? null
                : ShadowToast.getTextOfLatestToast() + " / " + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    private static Activity loaded(Class<? extends Activity> screen) {
        loggedInAs("1", "0", "admin1");
        Activity page = Robolectric.buildActivity(screen).setup().get();
        // Waiting for progressD to hide means the picture is taken of a loaded page.
        waitFor(() -> page.findViewById(R.id.progressD).getVisibility() == View.GONE);
        return page;
    }

    private static InverseLedgerAct inverse() {
        Bundle bundle = new Bundle();
        // InverseLedgerAct is built straight from a BUNDLE extra holding an ARRAYLIST of
        // LedgerItems, here 47 with 130 and 12 empty.
        bundle.putSerializable("ARRAYLIST", new ArrayList<>(Arrays.asList(new LedgerItems("47", "130"), new LedgerItems("12", ""))));
        return Robolectric.buildActivity(InverseLedgerAct.class, new Intent().putExtra("BUNDLE", bundle)).setup().get();
    }

    @Test
    public void withThePermissionsEachCameraSavesThePictureAndNotifies() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        assertEquals("Captured View and saved to Gallery / Ledger Image Captured", capture(loaded(LedgerPage.class)));
        assertEquals("Captured View and saved to Gallery / Ledger Image Captured", capture(inverse()));
        // The hisab notification text differs from that of the two ledger screens.
        assertEquals("Captured View and saved to Gallery / Hisab Image Captured", capture(loaded(HisabPage.class)));
    }

    @Test
    public void withoutThemEachCameraAsksForThem() {
        for (Activity page : new Activity[]{loaded(LedgerPage.class), inverse(), loaded(HisabPage.class)}) {
            assertNull(capture(page));
            // The last request must list the three media permissions in MEDIA order.
            assertEquals(Arrays.asList(MEDIA), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        }
    }
}
