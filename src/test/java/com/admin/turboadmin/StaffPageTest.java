/*
 * Covers the staff screens: creating a staff member with chosen feature permissions, opening and
 * editing a member's details, and deleting a member. Each outcome is checked both on screen and in
 * the backend's admins list. staffList waits for a given number of drawn rows in gameView before
 * returning it. The first test then logs in as the new member and checks that the home screen
 * hides the tiles whose features were switched off.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Staff.StaffDetails;
import com.admin.turboadmin.Staff.StaffPage;
import com.admin.turboadmin.Users.UsersPage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StaffPageTest extends BackendTestCase {

    /**
     * Waits until the adapter, the item count and the drawn children all equal rows, so rows can
     * be read or clicked by index.
     */
    private static RecyclerView staffList(Activity page, int rows) {
        RecyclerView gameView = page.findViewById(R.id.gameView);
        waitFor(() -> gameView.getAdapter() != null && gameView.getAdapter().getItemCount() == rows && gameView.getChildCount() == rows);
        return gameView;
    }

    @Test
    public void createsAStaffMemberWhoSeesOnlyTheEnabledTiles() throws Exception {
        loggedInAs("1", "0", "admin1");
        UsersPage users = Robolectric.buildActivity(UsersPage.class).setup().get();
        // The staff page is reached from the users page's staff button. The seed holds one member,
        // ID 2.
        users.findViewById(R.id.staffBtn).performClick();
        Activity page = next(users);
        assertEquals("[2, Ravi Staff, staff123, 5000, DELETE]", texts(staffList(page, 1).getChildAt(0)).toString());

        ((EditText) page.findViewById(R.id.logName)).setText("Sunil");
        ((EditText) page.findViewById(R.id.logPhone)).setText("9000000003");
        ((EditText) page.findViewById(R.id.logPassword)).setText("sunil33");
        ((EditText) page.findViewById(R.id.logCom)).setText("2000");
        // Pressing create opens a sheet of feature toggles. Clicking wallet and chat switches
        // those two off, as the stored features below show, while games stays enabled.
        page.findViewById(R.id.logButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.walletLl).performClick();
        sheet.findViewById(R.id.chatLl).performClick();
        // Sending the sheet creates the member, and the reply is an alert that shows the new ID
        // and password.
        sheet.findViewById(R.id.sendButton).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The new member is the third entry in admins, after admin 1 and staff member 2.
        JSONObject staff = backend.admins.get(2);
        String id = staff.getString("adminID");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("User ID: " + id + "\nPassword: sunil33", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("disable disable enable", staff.getString("feature_wallet") + " " + staff.getString("feature_chat") + " " + staff.getString("feature_games"));

        // Logging in with the new ID, staff flag 1 and the stored uid makes the home screen load
        // that member's name and permissions.
        loggedInAs(id, "1", staff.getString("uid"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView homeName = home.findViewById(R.id.homeName);
        waitFor(() -> homeName.getText().length() > 0);
        assertEquals("Sunil", homeName.getText().toString());
        // The disabled features are hidden with GONE rather than INVISIBLE, while the notify tile
        // stays VISIBLE.
        assertEquals(View.GONE, home.findViewById(R.id.walletRl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.chatRl).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notifyRl).getVisibility());
    }

    @Test
    public void aRowOpensTheDetailsWhichSaveChangedPermissions() throws Exception {
        loggedInAs("1", "0", "admin1");
        StaffPage page = Robolectric.buildActivity(StaffPage.class).setup().get();
        // Clicking a row's userView opens StaffDetails for member 2.
        staffList(page, 1).getChildAt(0).findViewById(R.id.userView).performClick();
        Activity details = next(page);
        assertTrue(details instanceof StaffDetails);
        TextView logId = details.findViewById(R.id.logId);
        waitFor(() -> logId.getText().length() > 0);
        // The first five texts are the ID label, the name, the phone, the password and the number
        // 5000.
        assertEquals("[USER ID: 2, Ravi Staff, 9000000002, staff123, 5000]",
                texts(details.findViewById(android.R.id.content)).subList(0, 5).toString());
        // The checkboxes are ImageViews whose drawable resource shows their state: ledger starts
        // checked and wallet unchecked.
        assertEquals(R.drawable.check_box_checked,
                shadowOf(((ImageView) details.findViewById(R.id.ledgerCbImg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.check_box_outline,
                shadowOf(((ImageView) details.findViewById(R.id.walletCbImg)).getDrawable()).getCreatedFromResId());

        // Clicking flips each toggle, so wallet becomes enabled and search disabled. Saving then
        // returns to MainActivity.
        details.findViewById(R.id.walletLl).performClick();
        details.findViewById(R.id.searchLl).performClick();
        details.findViewById(R.id.logButton).performClick();
        assertTrue(next(details) instanceof MainActivity);
        // Index 1 of admins is member 2, whose stored flags must reflect both flips.
        JSONObject staff = backend.admins.get(1);
        assertEquals("enable disable", staff.getString("feature_wallet") + " " + staff.getString("feature_search"));
    }

    @Test
    public void deleteAfterYesRemovesTheMember() {
        loggedInAs("1", "0", "admin1");
        StaffPage page = Robolectric.buildActivity(StaffPage.class).setup().get();
        // userDeleteFull asks for confirmation. The positive answer deletes the member and reopens
        // the page with an empty list.
        staffList(page, 1).getChildAt(0).findViewById(R.id.userDeleteFull).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity reloaded = next(page);
        RecyclerView gameView = reloaded.findViewById(R.id.gameView);
        // Only the adapter is waited for, because an empty list has no rows to count.
        waitFor(() -> gameView.getAdapter() != null);
        assertEquals(0, gameView.getAdapter().getItemCount());
        // Looking up adminID 2 must give null once the member is deleted.
        assertNull(com.admin.turboadmin.backend.Backend.find(backend.admins, "adminID", "2"));
    }
}
