/*
 * Checks the settings screen: a password change after which only the new password logs in, the
 * refusal of an empty field or a wrong old password, and logging out. logIn runs the login screen
 * with ID 1. It returns the short class name of the activity the login starts, or the toast text
 * when none is started. A success therefore reads as .MainActivity and a failure as the error
 * message.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Setting.SettingPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingPageTest extends BackendTestCase {

    /**
     * Fills both password fields and presses change. Where the backend is involved, the result
     * arrives later as a toast, so callers wait for it.
     */
    private static void change(SettingPage page, String oldPassword, String newPassword) {
        ((EditText) page.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.newPassword)).setText(newPassword);
        page.findViewById(R.id.changeButton).performClick();
    }

    private static String logIn(String password) {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        ((EditText) logIn.findViewById(R.id.logId)).setText("1");
        ((EditText) logIn.findViewById(R.id.logPassword)).setText(password);
        logIn.findViewById(R.id.logButton).performClick();
        // Clearing toasts before the wait discards those left from earlier steps, so only a later
        // toast can end the wait.
        ShadowToast.reset();
        // Waits until either a toast or a started activity shows which way the login went.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(logIn).peekNextStartedActivity() != null);
        Intent next = shadowOf(logIn).getNextStartedActivity();
        // getNextStartedActivity consumes the intent peeked at above. When there is none, the
        // latest toast text is returned instead.
        return next != null ? next.getComponent().getShortClassName() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesThePasswordSoOnlyTheNewOneLogsIn() {
        loggedInAs("1", "0", "admin1");
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        // admin123 is admin 1's seeded password, as the second test confirms by still logging in
        // with it.
        change(page, "admin123", "fresh456");
        waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(".MainActivity", logIn("fresh456"));
        // After the change, the old password must fail with the login screen's error toast.
        assertEquals("Invalid admin ID or password", logIn("admin123"));
    }

    @Test
    public void aWrongOldPasswordOrAnEmptyFieldIsRefused() {
        loggedInAs("1", "0", "admin1");
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        // An empty old field is refused without waiting, so its toast is read immediately.
        change(page, "", "fresh456");
        assertEquals("Enter old and new password", ShadowToast.getTextOfLatestToast());
        change(page, "nope", "fresh456");
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored password unchanged.
        assertEquals(".MainActivity", logIn("admin123"));
    }

    @Test
    public void logOutClearsTheLoginAndGoesBackToLogIn() {
        loggedInAs("1", "0", "admin1");
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        page.findViewById(R.id.logoutButton).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LogIn.class.getName(), next.getComponent().getClassName());
        // Logout must start LogIn with FLAG_ACTIVITY_CLEAR_TASK set and must leave the login
        // preferences empty.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(page.getSharedPreferences(LogIn.login, 0).getAll().isEmpty());
    }
}
