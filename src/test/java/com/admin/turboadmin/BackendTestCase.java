package com.admin.turboadmin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.backend.Backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app against the backend stand-in: one server per Robolectric sandbox, started before
 * the app's Constants are read (the "turbo.backend" setting points them at it), seeded afresh
 * before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected static Backend backend;

    @Before
    public void seedBackend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            System.setProperty("turbo.backend", backend.url());
        } else {
            backend.reset();
        }
    }

    /** Stores a login as LogIn does. */
    protected static void loggedInAs(String adminId, String staff, String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences(LogIn.login, Context.MODE_PRIVATE).edit()
                .putString("userid", adminId).putString("staff", staff).putString("uid", uid).commit();
    }

    /** Runs the main looper until the condition holds (Volley answers on it), for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one, and starts that one as Android would. */
    protected static Activity next(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks a date in the date picker that clicking view opens. */
    protected static void pickDate(View view, LocalDate date) {
        view.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a time in the time picker that clicking view opens. */
    protected static void pickTime(View view, int hour, int minute) {
        view.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the alert dialog shown last. */
    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                list.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    list.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return list;
    }
}
