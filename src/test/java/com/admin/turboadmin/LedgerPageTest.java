/*
 * Checks the ledger grid. show logs in, opens LedgerPage, waits for both spinners and for
 * progressD to hide, picks a user and clicks load. The tests read the bet total and the amounts in
 * the 120-cell grid, and apply the up, down and percent filters through filter. They also open the
 * inverse ledger and check the toasts raised when a filter is incomplete or before the lists load.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Ledger.InverseLedgerAct;
import com.admin.turboadmin.Ledger.LedgerPage;
import com.admin.turboadmin.backend.Backend;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LedgerPageTest extends BackendTestCase {

    /** Opens the ledger, waits for its first load, then shows the chosen user's (0: All) ledger of the first game today. */
    private static LedgerPage show(Intent intent, int user) {
        loggedInAs("1", "0", "admin1");
        LedgerPage page = Robolectric.buildActivity(LedgerPage.class, intent).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        Spinner games = page.findViewById(R.id.addSales);
        waitFor(() -> users.getAdapter() != null && games.getAdapter() != null
                && page.findViewById(R.id.progressD).getVisibility() == View.GONE);
        users.setSelection(user);
        page.findViewById(R.id.logButton).performClick();
        // The second wait covers the ledger request started by the click.
        waitFor(() -> page.findViewById(R.id.progressD).getVisibility() == View.GONE);
        return page;
    }

    private static String total(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The shown amount of the cell labelled number. */
    private static String cell(Activity page, String number) {
        RecyclerView grid = page.findViewById(R.id.ledgerView);
        // cell() searches laid-out children, so every one of the 120 cells must be present, or a
        // number not laid out would look absent.
        assertEquals(120, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.ledNum)).getText().toString().equals(number)) {
                return ((TextView) grid.getChildAt(i).findViewById(R.id.ledAmt)).getText().toString();
            }
        }
        // Reached only when no laid-out cell has that label.
        throw new AssertionError("no cell " + number);
    }

    @Test
    public void sumsTheBetsOfAllUsersOrOneUserIntoTheGrid() {
        LedgerPage page = show(new Intent(), 0);
        // 340 is the sum of all users' bets for the first game, the same figure as the morning BET
        // on the hisab.
        assertEquals("Total: 340.0", total(page, R.id.betTotal));
        // A cell with no bets shows an empty amount, hence the trailing space left by cell 01.
        assertEquals("130 50 30 20 40 70 ", cell(page, "47") + " " + cell(page, "12") + " " + cell(page, "A4") + " "
                + cell(page, "B7") + " " + cell(page, "A1") + " " + cell(page, "55") + " " + cell(page, "01"));

        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(1);
        page.findViewById(R.id.logButton).performClick();
        // User 1's total of 200 and 100 on 47 match Amit's bets in the hisab.
        waitFor(() -> total(page, R.id.betTotal).equals("Total: 200.0"));
        assertEquals("100", cell(page, "47"));
    }

    @Test
    public void theDemoTileShowsOnlyDemoAccounts() {
        // The demo extra cuts the spinner to two entries and the totals to their bets: 10 + 70 =
        // 80.
        LedgerPage page = show(new Intent().putExtra("dataType", "demo"), 0);
        assertEquals(2, ((Spinner) page.findViewById(R.id.addSalesUser)).getCount());
        assertEquals("Total: 80.0", total(page, R.id.betTotal));
        assertEquals("10 70", cell(page, "47") + " " + cell(page, "55"));
    }

    private static void filter(LedgerPage page, int type, String value) {
        // Clicking a type layout chooses the filter type before the value is set and applied.
        // Idling the main looper for 100 ms lets the refreshed grid lay out before it is read.
        page.findViewById(type).performClick();
        ((EditText) page.findViewById(R.id.cFilterEt)).setText(value);
        page.findViewById(R.id.filterBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theFiltersChangeTheTotalAndTheCellsAndTheInverseTakesTheOtherSide() {
        LedgerPage page = show(new Intent(), 0);
        filter(page, R.id.upLl, "50");
        // Up 50 adds 50 to each of the six cells with bets: 340 + 6 × 50 = 640, and 47 goes from
        // 130 to 180.
        assertEquals("Total: 640.0", total(page, R.id.betTotal));
        assertEquals("180", cell(page, "47"));
        filter(page, R.id.downLl, "50");
        // Down 50 keeps only what is left above 50: 47 keeps 130 - 50 = 80 and 55 keeps 70 - 50 =
        // 20, giving 100. Cell 12 drops to empty.
        assertEquals("Total: 100.0", total(page, R.id.betTotal));
        assertEquals("80 ", cell(page, "47") + " " + cell(page, "12"));
        filter(page, R.id.percentLl, "10");
        // Percent 10 takes a tenth: 340 → 34 and 130 → 13.
        assertEquals("Total: 34.0", total(page, R.id.betTotal));
        assertEquals("13", cell(page, "47"));

        filter(page, R.id.upLl, "50");
        page.findViewById(R.id.inverseLedgerBtn).performClick();
        Activity inverse = next(page);
        assertTrue(inverse instanceof InverseLedgerAct);
        assertEquals("Total: 90.0", total(inverse, R.id.betTotalInv));
        // The inverse ledger receives the filter value 50 in its own field.
        assertEquals("50", ((EditText) inverse.findViewById(R.id.cFilterEtInv)).getText().toString());
    }

    @Test
    public void aFilterNeedsAValueAndAType() {
        LedgerPage page = show(new Intent(), 0);
        page.findViewById(R.id.filterBtn).performClick();
        assertEquals("Please provide filter value!", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.cFilterEt)).setText("50");
        page.findViewById(R.id.filterBtn).performClick();
        assertEquals("Please provide filter type!", ShadowToast.getTextOfLatestToast());
        // Neither refused filter changed the total.
        assertEquals("Total: 340.0", total(page, R.id.betTotal));
    }

    @Test
    public void pointsWithADecimalPartAddUpAndShowUnfiltered() throws Exception {
        // Sets the first bet of slip 5002 to the string "20.5" before the page loads; that bet
        // lies in cell 47.
        Backend.find(backend.slips, "slip", "5002").getJSONArray("bets").getJSONArray(0).put(1, "20.5");
        LedgerPage page = show(new Intent(), 0);
        // 340 + 0.5 = 340.5, and 47 goes from 130 to 130.5.
        assertEquals("Total: 340.5", total(page, R.id.betTotal));
        assertEquals("130.5", cell(page, "47"));
        filter(page, R.id.upLl, "50");
        // Under up 50, cell 12 becomes 100 while 130.5 stays as it was, because an amount with a
        // decimal part is shown unfiltered.
        assertEquals("130.5 100", cell(page, "47") + " " + cell(page, "12"));
    }

    @Test
    public void beforeTheListsLoadTheButtonsAskForThem() {
        loggedInAs("1", "0", "admin1");
        backend.replies.put("allusers", "Service Unavailable");
        backend.replies.put("admingames", "Service Unavailable");
        LedgerPage page = Robolectric.buildActivity(LedgerPage.class).setup().get();
        // With both lists failing, a type click and a load click must still leave the page
        // working, and the load is refused with the toast.
        page.findViewById(R.id.upLl).performClick();
        page.findViewById(R.id.logButton).performClick();
        assertEquals("Please select a game and a user!", ShadowToast.getTextOfLatestToast());
    }
}
