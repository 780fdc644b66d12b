/*
 * Drives the slip search screen against the backend. It lists today's slips for the first game,
 * narrows them by user, slip number, game and date, opens one slip's bets, and deletes a slip with
 * a refund. open logs in as admin 1, then waits for the user spinner to hold 4 entries and for 3
 * slips to be drawn. slips reads each row's slip number, customer and total into one string for
 * comparison. The last test checks the refusals when the games and users lists do not load.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Search.SearchPage;
import com.admin.turboadmin.Search.SlipDataPage;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Slips: search, a slip's bets, delete. */
public class SearchPageTest extends BackendTestCase {

    private static SearchPage open() {
        loggedInAs("1", "0", "admin1");
        SearchPage page = Robolectric.buildActivity(SearchPage.class).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        waitFor(() -> users.getCount() == 4);
        slips(page, 3);
        return page;
    }

    /** Slip number and customer of each listed slip. */
    private static String slips(Activity page, int rows) {
        RecyclerView betView = page.findViewById(R.id.betView);
        // Waiting on the adapter, the item count and the drawn children together keeps a list from
        // the previous query from being read.
        waitFor(() -> betView.getAdapter() != null && betView.getAdapter().getItemCount() == rows && betView.getChildCount() == rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            // Each row adds "slip customer total; ", for example "5001 Amit 200; ", so every
            // expected string ends with a trailing separator.
            shown.append(((TextView) betView.getChildAt(i).findViewById(R.id.betSlip)).getText()).append(' ')
                    .append(((TextView) betView.getChildAt(i).findViewById(R.id.betCustomer)).getText()).append(' ')
                    .append(((TextView) betView.getChildAt(i).findViewById(R.id.betTotal)).getText()).append("; ");
        }
        return shown.toString();
    }

    @Test
    public void listsTodaysSlipsOfTheFirstGameThenFiltersByGameDateUserAndSlip() {
        SearchPage page = open();
        assertEquals("5001 Amit 200; 5002 Bhavna 60; 5003 Demo Dev 80; ", slips(page, 3));
        TextView date = page.findViewById(R.id.betView).getRootView().findViewById(R.id.betDate);
        // The first slip's date is expected as today in dd/MM/yyyy form, with the seeded time
        // 10:00:00.
        assertEquals(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 10:00:00", date.getText().toString());

        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(1);
        // User index 1 is Amit. Index 0, the selection the page opens with, listed the slips of
        // all three users.
        page.findViewById(R.id.logButton).performClick();
        assertEquals("5001 Amit 200; ", slips(page, 1));

        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(0);
        ((EditText) page.findViewById(R.id.ledSlip)).setText("5003");
        // Slip number 5003 narrows the list to that slip alone.
        page.findViewById(R.id.logButton).performClick();
        assertEquals("5003 Demo Dev 80; ", slips(page, 1));

        ((EditText) page.findViewById(R.id.ledSlip)).setText("");
        ((Spinner) page.findViewById(R.id.addSales)).setSelection(1);
        // The slip field is cleared first, so the 5003 filter from the step before does not hide
        // the other game's slip 5004 from yesterday.
        pickDate(page.findViewById(R.id.ledDate), LocalDate.now().minusDays(1));
        page.findViewById(R.id.logButton).performClick();
        assertEquals("5004 Amit 70; ", slips(page, 1));
    }

    @Test
    public void aRowShowsTheSlipsBetsAndTotal() {
        SearchPage page = open();
        ((RecyclerView) page.findViewById(R.id.betView)).getChildAt(0).findViewById(R.id.linLay).performClick();
        // Tapping the first row's layout opens SlipDataPage for slip 5001.
        Activity slip = next(page);
        assertTrue(slip instanceof SlipDataPage);
        RecyclerView bets = slip.findViewById(R.id.betView);
        waitFor(() -> bets.getChildCount() == 4);
        // Each bet shows its index, number, amount and type. The amounts 100 + 50 + 30 + 20 add up
        // to the 200.0 total.
        assertEquals("[1, 47, 100, Cutting, 2, 12, 50, Crossing, 3, A4, 30, Ladi, 4, B7, 20, Ladi]", texts(bets).toString());
        assertEquals("Total: \u20b9 200.0", ((TextView) slip.findViewById(R.id.betTotal)).getText().toString());
    }

    @Test
    public void deleteAfterYesRemovesTheSlipAndRefundsTheUser() throws Exception {
        SearchPage page = open();
        ((RecyclerView) page.findViewById(R.id.betView)).getChildAt(1).findViewById(R.id.betDelete).performClick();
        // The second row is Bhavna's slip 5002 of 60. Once deletion is confirmed, her wallet at
        // users index 1 must read 3060, which is the 3000 the users page shows for her plus the 60
        // refunded.
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity reloaded = next(page);
        assertEquals("5001 Amit 200; 5003 Demo Dev 80; ", slips(reloaded, 2));
        assertEquals("3060", backend.users.get(1).getString("user_wallet"));
    }

    @Test
    public void withoutGamesOrUsersTheSearchAsksForThem() {
        loggedInAs("1", "0", "admin1");
        // The users request fails and the games request returns an empty list, so neither spinner
        // gets a usable entry.
        backend.replies.put("allusers", "Service Unavailable");
        backend.replies.put("admingames", "{\"status\": true, \"messages\": \"Games\", \"data\": {\"games\": []}}");
        SearchPage page = Robolectric.buildActivity(SearchPage.class).setup().get();
        // Both requests must have been made before the error toast from the failed users request
        // is read.
        waitFor(() -> ShadowToast.getLatestToast() != null && backend.calls.size() == 2);
        assertEquals("Some error occurred. Please Try Again!", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.logButton).performClick();
        assertEquals("Please select a game and a user!", ShadowToast.getTextOfLatestToast());
    }
}
