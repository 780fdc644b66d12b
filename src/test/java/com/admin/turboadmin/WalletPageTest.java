/*
 * Tests the wallet screen, where an admin moves points between their own wallet and a user's.
 * Adding takes points from the admin and gives them to the user, and deducting does the reverse.
 * Staff cannot deduct or give more than they hold, and a row opens the user's history. shown waits
 * until the admin's points text, the three user wallets and the three-entry user spinner are all
 * loaded, then joins them into one string. move selects a user, types an amount into the given
 * field and presses the given button.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Wallet.SingleWallet;
import com.admin.turboadmin.Wallet.WalletPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletPageTest extends BackendTestCase {

    /**
     * The third login value is "admin" plus the ID, for example admin1.
     */
    private static WalletPage open(String adminId, String staff) {
        loggedInAs(adminId, staff, "admin" + adminId);
        WalletPage page = Robolectric.buildActivity(WalletPage.class).setup().get();
        shown(page);
        return page;
    }

    /** The admin's points and the users' wallets, once both and the user choice are loaded. */
    private static String shown(Activity page) {
        TextView walletText = page.findViewById(R.id.walletText);
        RecyclerView wallets = page.findViewById(R.id.ledgerView);
        Spinner users = page.findViewById(R.id.addSalesUser);
        // The three parts load separately, so waiting on only one of them could read the others
        // half-filled.
        waitFor(() -> walletText.getText().length() > 0 && wallets.getChildCount() == 3 && users.getCount() == 3);
        return walletText.getText() + " " + texts(wallets);
    }

    private static void move(Activity page, int user, int field, int button, String amount) {
        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(user);
        ((EditText) page.findViewById(field)).setText(amount);
        page.findViewById(button).performClick();
    }

    @Test
    public void addingAndDeductingMovesPointsBetweenTheAdminAndTheUser() {
        WalletPage page = open("1", "0");
        assertEquals("Points: 95000 [Amit, 5000, Bhavna, 3000, Demo Dev, 1000]", shown(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.dedView).getVisibility());

        // Adding 500 to Bhavna at index 1 moves the admin from 95000 to 94500 and Bhavna from 3000
        // to 3500.
        move(page, 1, R.id.logAm, R.id.logAdd, "500");
        Activity added = next(page);
        assertEquals("Points: 94500 [Amit, 5000, Bhavna, 3500, Demo Dev, 1000]", shown(added));

        // Deducting 1000 from Amit at index 0 moves Amit from 5000 to 4000 and the admin from
        // 94500 to 95500.
        move(added, 0, R.id.logAmDeduct, R.id.logDeduct, "1000");
        assertEquals("Points: 95500 [Amit, 4000, Bhavna, 3500, Demo Dev, 1000]", shown(next(added)));
    }

    @Test
    public void moreThanTheAdminHoldsIsRefusedAndStaffCannotDeduct() {
        // Staff member 2 sees no deduct section. It holds 5000 points, so adding 5001 is refused.
        WalletPage page = open("2", "1");
        assertEquals(View.GONE, page.findViewById(R.id.dedView).getVisibility());
        move(page, 0, R.id.logAm, R.id.logAdd, "5001");
        assertEquals("Wallet amount is low", ShadowToast.getTextOfLatestToast());
        // backend.calls records each request, so the absence of an add_wallet entry shows nothing
        // was sent.
        assertTrue(backend.calls.stream().noneMatch(call -> call.startsWith("add_wallet")));
    }

    @Test
    public void aRowOpensTheUsersHistory() {
        WalletPage page = open("1", "0");
        // Adding 250 to Amit first gives his history a received entry.
        move(page, 0, R.id.logAm, R.id.logAdd, "250");
        Activity added = next(page);
        shown(added);
        ((RecyclerView) added.findViewById(R.id.ledgerView)).getChildAt(0).findViewById(R.id.walletLay).performClick();
        Activity single = next(added);
        assertTrue(single instanceof SingleWallet);
        RecyclerView history = single.findViewById(R.id.walletView);
        // Amit's 5000 plus the 250 gives the 5250 shown. Row 1 is the 250 received, and row 2 is
        // the 200 spent on slip 5001, the same 200 total the search tests show for that slip.
        waitFor(() -> history.getChildCount() == 4);
        assertEquals("Amit", ((TextView) single.findViewById(R.id.pointHead)).getText().toString());
        assertEquals("5250", ((TextView) single.findViewById(R.id.walletText)).getText().toString());
        assertEquals("[Main Admin, Points received from Main Admin, ", texts(history.getChildAt(0)).toString().substring(0, 46));
        assertTrue(texts(history.getChildAt(1)).toString().contains("+ \u20b9 250, Received"));
        assertTrue(texts(history.getChildAt(2)).toString().contains("Points spent on Morning 11:00 AM in Slip No. 5001"));
        assertTrue(texts(history.getChildAt(2)).toString().contains("- \u20b9 200, Sent"));
    }

    @Test
    public void addAndDeductWaitForTheUsersAndTheAdminsWallet() {
        loggedInAs("1", "0", "admin1");
        // With the users request failing, no user can be selected, so both add and deduct refuse
        // with the same toast.
        backend.replies.put("allusers", "Service Unavailable");
        WalletPage page = Robolectric.buildActivity(WalletPage.class).setup().get();
        for (int button : new int[]{R.id.logAdd, R.id.logDeduct}) {
            ShadowToast.reset();
            page.findViewById(button).performClick();
            assertEquals("Please select a user!", ShadowToast.getTextOfLatestToast());
        }

        // Clearing the replies lets the users load while get_admin fails. A user can then be
        // chosen, but the admin's wallet is unknown, so adding is refused with a different toast.
        backend.replies.clear();
        backend.replies.put("get_admin", "Service Unavailable");
        WalletPage withoutWallet = Robolectric.buildActivity(WalletPage.class).setup().get();
        Spinner users = withoutWallet.findViewById(R.id.addSalesUser);
        // shown cannot be used here because the points text stays empty, so only the spinner is
        // waited for.
        waitFor(() -> users.getCount() == 3);
        move(withoutWallet, 1, R.id.logAm, R.id.logAdd, "100");
        assertEquals("Wallet not loaded. Please Try Again!", ShadowToast.getTextOfLatestToast());
    }
}
