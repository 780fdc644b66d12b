/*
 * Exercises the users screen: the type tabs and name search that filter the list, creating a user,
 * refusing incomplete input, and editing a user through the details screen. open logs in as admin
 * 1 and waits for 3 users. listed waits for an exact row count before flattening the row texts.
 * type fills a text field by its ID. Rows show ID, name, phone and wallet, so the seed reads as
 * Amit 5000, Bhavna 3000 and Demo Dev 1000.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Users.UserDetails;
import com.admin.turboadmin.Users.UsersPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UsersPageTest extends BackendTestCase {

    private static UsersPage open() {
        loggedInAs("1", "0", "admin1");
        UsersPage page = Robolectric.buildActivity(UsersPage.class).setup().get();
        listed(page, 3);
        return page;
    }

    private static String listed(Activity page, int rows) {
        RecyclerView gameView = page.findViewById(R.id.gameView);
        // Waiting for matching item and child counts keeps a list from before a filter or reload
        // from being read.
        waitFor(() -> gameView.getAdapter() != null && gameView.getAdapter().getItemCount() == rows && gameView.getChildCount() == rows);
        return texts(gameView).toString();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void theTabsFilterByTypeAndTheSearchByName() {
        UsersPage page = open();
        assertEquals("[101, Amit, 9811111111, 5000, 102, Bhavna, 9822222222, 3000, 103, Demo Dev, 9833333333, 1000]", listed(page, 3));
        // The cancelText tab keeps only Bhavna, and the prevText tab keeps Amit and Demo Dev.
        page.findViewById(R.id.cancelText).performClick();
        assertEquals("[102, Bhavna, 9822222222, 3000]", listed(page, 1));
        page.findViewById(R.id.prevText).performClick();
        assertEquals("[101, Amit, 9811111111, 5000, 103, Demo Dev, 9833333333, 1000]", listed(page, 2));

        shadowOf(page).setCurrentFocus(page.findViewById(R.id.vendorSearch));
        // Typing DEMO in capitals still finds Demo Dev, so the name search ignores case.
        type(page, R.id.vendorSearch, "DEMO");
        page.findViewById(R.id.searchBtn).performClick();
        assertEquals("[103, Demo Dev, 9833333333, 1000]", listed(page, 1));
        // The cross button brings all three rows back.
        page.findViewById(R.id.crossBtn).performClick();
        listed(page, 3);
    }

    @Test
    public void createsAUserWithTheGeneratedPasswordAndEmptyRatesAsZero() throws Exception {
        UsersPage page = open();
        type(page, R.id.logName, "Chetan");
        type(page, R.id.logPhone, "9844444444");
        // logGen fills the password field with an 8-character generated password.
        page.findViewById(R.id.logGen).performClick();
        String password = ((TextView) page.findViewById(R.id.logPassword)).getText().toString();
        assertEquals(8, password.length());
        type(page, R.id.logJodi, "85");
        ((Spinner) page.findViewById(R.id.accountType)).setSelection(1);
        // Only jodi is typed. The other rate fields stay empty and are stored as 0, and account
        // type index 1 is stored as demo.
        page.findViewById(R.id.logButton).performClick();

        Activity reloaded = next(page);
        // The new row's wallet shows 0.
        assertTrue(listed(reloaded, 4).endsWith("Chetan, 9844444444, 0]"));
        // Index 3 is the newly added fourth user.
        org.json.JSONObject user = backend.users.get(3);
        assertEquals(password + " 0 0 0 85 0 demo", user.getString("password_text") + " " + user.getString("commision") + " "
                + user.getString("ha_commision") + " " + user.getString("hb_commision") + " " + user.getString("jodi") + " "
                + user.getString("patti") + " " + user.getString("account_type"));
    }

    @Test
    public void anEmptyNamePhoneOrPasswordIsRefused() {
        UsersPage page = open();
        type(page, R.id.logName, "Chetan");
        type(page, R.id.logPhone, "9844444444");
        // With the password field left empty, the add is refused with this toast and the backend
        // still holds three users.
        page.findViewById(R.id.logButton).performClick();
        assertEquals("Enter Name and Phone", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.users.size());
    }

    @Test
    public void aRowOpensTheDetailsWhichSaveTheirChanges() {
        UsersPage page = open();
        RecyclerView gameView = page.findViewById(R.id.gameView);
        // The second row is Bhavna, ID 102.
        gameView.getChildAt(1).performClick();
        Activity details = next(page);
        assertTrue(details instanceof UserDetails);
        TextView logId = details.findViewById(R.id.logId);
        waitFor(() -> logId.getText().length() > 0);
        // The texts are the ID label, name, phone, password, five number fields with patti last at
        // 0, the type UDHAAR, the account type Normal and the button text.
        assertEquals("[USER ID: 102, Bhavna, 9822222222, bhav22, 5, 9, 9, 80, 0, UDHAAR, Normal, UPDATE USER]",
                texts(details.findViewById(R.id.logButton).getRootView().findViewById(android.R.id.content)).toString());

        type(details, R.id.logName, "Bhavna K");
        type(details, R.id.logPatti, "3");
        ((Spinner) details.findViewById(R.id.logType)).setSelection(1);
        ((Spinner) details.findViewById(R.id.accountType)).setSelection(1);
        // Saving the new name, patti 3, type index 1 (CASH) and account index 1 (Demo) returns to
        // MainActivity.
        details.findViewById(R.id.logButton).performClick();
        assertTrue(next(details) instanceof MainActivity);

        // A fresh UserDetails built from the same intent must show the saved values, which shows
        // the edits reached the backend.
        UserDetails again = Robolectric.buildActivity(UserDetails.class, details.getIntent()).setup().get();
        TextView againId = again.findViewById(R.id.logId);
        waitFor(() -> againId.getText().length() > 0);
        assertEquals("[USER ID: 102, Bhavna K, 9822222222, bhav22, 5, 9, 9, 80, 3, CASH, Demo, UPDATE USER]",
                texts(again.findViewById(android.R.id.content)).toString());
    }
}
