package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Registration.LogIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends BackendTestCase {

    private LogIn typeAndSend(String id, String password) {
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        ((EditText) logIn.findViewById(R.id.logId)).setText(id);
        ((EditText) logIn.findViewById(R.id.logPassword)).setText(password);
        logIn.findViewById(R.id.logButton).performClick();
        return logIn;
    }

    @Test
    public void theSeededAdminLandsOnHomeWithNameAndTodaysResults() {
        LogIn logIn = typeAndSend("1", "admin123");
        Activity main = next(logIn);
        SharedPreferences login = logIn.getSharedPreferences(LogIn.login, 0);
        assertEquals("1", login.getString("userid", null));
        assertEquals("0", login.getString("staff", null));
        assertEquals("admin1", login.getString("uid", null));

        TextView homeName = main.findViewById(R.id.homeName);
        RecyclerView resultView = main.findViewById(R.id.resultView);
        waitFor(() -> homeName.getText().length() > 0 && resultView.getChildCount() == 3);
        assertEquals("Main Admin", homeName.getText().toString());
        assertEquals("[Morning 11:00 AM, 47, Evening 05:00 PM, -, Night 10:00 PM, -]", texts(resultView).toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LogIn logIn = typeAndSend("1", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid admin ID or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(logIn).getNextStartedActivity());
        assertTrue(logIn.getSharedPreferences(LogIn.login, 0).getAll().isEmpty());
    }
}
