package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.admin.turboadmin.Utils.PermissionPageAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withNothingStoredOpensThePermissionPageOnTheWayToLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionPageAct.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("toWhere"));
    }
}
