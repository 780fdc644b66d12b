/*
 * Follows start-up and sign-in. A fresh MainActivity sends the user to the permission page with
 * toWhere "login", and its next button opens LogIn. A correct ID and password store userid, staff
 * and uid in the login preferences and open home. Other tests check that the permission page
 * refuses to go on and that the login form refuses an empty or wrong password.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Home.LatestDrawPage;
import com.admin.turboadmin.Registration.LogIn;
import com.admin.turboadmin.Utils.PermissionPageAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and sign in. */
public class LogInTest extends BackendTestCase {

    private static void typeAndSend(Activity logIn, String id, String password) {
        ((EditText) logIn.findViewById(R.id.logId)).setText(id);
        ((EditText) logIn.findViewById(R.id.logPassword)).setText(password);
        logIn.findViewById(R.id.logButton).performClick();
    }

    @Test
    public void fromTheLauncherThroughThePermissionsAndLogInToHome() {
        // Granting both permissions up front lets the permission page's next button move on;
        // without them it stays, as the second test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so next(launcher) below can still
        // start it.
        Intent toPermissions = shadowOf(launcher).peekNextStartedActivity();
        assertEquals("login", toPermissions.getStringExtra("toWhere"));
        Activity permissions = next(launcher);
        permissions.findViewById(R.id.nextfloat).performClick();
        Activity logIn = next(permissions);
        assertTrue(logIn instanceof LogIn);

        typeAndSend(logIn, "1", "admin123");
        Activity main = next(logIn);
        SharedPreferences login = logIn.getSharedPreferences(LogIn.login, 0);
        assertEquals("1", login.getString("userid", null));
        assertEquals("0", login.getString("staff", null));
        assertEquals("admin1", login.getString("uid", null));

        TextView homeName = main.findViewById(R.id.homeName);
        RecyclerView resultView = main.findViewById(R.id.resultView);
        // Both the profile name and the three result rows come back asynchronously, so both are
        // awaited.
        waitFor(() -> homeName.getText().length() > 0 && resultView.getChildCount() == 3);
        assertEquals("Main Admin", homeName.getText().toString());
        // texts flattens each row into name and result. Only the morning game has a result; the
        // others show '-'.
        assertEquals("[Morning 11:00 AM, 47, Evening 05:00 PM, -, Night 10:00 PM, -]", texts(resultView).toString());

        // a second launch with the login stored goes straight to HomePage
        assertEquals(LatestDrawPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No started activity means the stored login skips both the permission page and LogIn.
        assertNull(shadowOf(again).getNextStartedActivity());
        TextView againName = again.findViewById(R.id.homeName);
        waitFor(() -> againName.getText().length() > 0);
    }

    @Test
    public void withoutThePermissionsNextAsksForThem() {
        Activity permissions = Robolectric.buildActivity(PermissionPageAct.class,
                new Intent().putExtra("toWhere", "login")).setup().get();
        permissions.findViewById(R.id.nextfloat).performClick();
        assertEquals("Allow these Permissions first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permissions).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordShowsTheServersMessage() {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        typeAndSend(logIn, "1", "");
        // The empty password is refused on the click itself, so the toast is read with no wait.
        assertEquals("Enter ID and Password", ShadowToast.getTextOfLatestToast());

        typeAndSend(logIn, "1", "wrong");
        // The server's message arrives asynchronously, so the toast is awaited rather than read at
        // once.
        waitFor(() -> "Invalid admin ID or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(logIn).getNextStartedActivity());
        // A failed login leaves the preferences empty.
        assertTrue(logIn.getSharedPreferences(LogIn.login, 0).getAll().isEmpty());
    }
}
