/*
 * Drives the hisab screen through Robolectric against the backend. open logs in as the main admin,
 * builds HisabPage and waits until the user spinner and both lists are filled. The tests then
 * compare row texts and the four totals. To feed the page other data, some tests change the
 * backend's stored replies before clicking, and some count the requests in backend.calls.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.admin.turboadmin.Hisab.HisabPage;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HisabPageTest extends BackendTestCase {

    private static HisabPage open() {
        loggedInAs("1", "0", "admin1");
        HisabPage page = Robolectric.buildActivity(HisabPage.class).setup().get();
        Spinner users = page.findViewById(R.id.addSalesUser);
        RecyclerView hisab = page.findViewById(R.id.gameView);
        RecyclerView games = page.findViewById(R.id.gHisabView);
        // Both the adapter counts and the laid-out child counts must reach 3, because row() reads
        // children by index and would fail on a list that has data but no views yet.
        waitFor(() -> users.getCount() == 4 && rows(page, R.id.gameView) == 3 && rows(page, R.id.gHisabView) == 3
                && hisab.getChildCount() == 3 && games.getChildCount() == 3);
        return page;
    }

    private static int rows(Activity page, int id) {
        RecyclerView list = page.findViewById(id);
        // Returning -1 for a missing adapter keeps it apart from an empty one, so a wait for 0 or
        // 1 rows cannot pass before the first reply arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String totals(Activity page) {
        // Joins tBet, tCom, tPatti and tProfit in that order with single spaces, which is the form
        // the asserts compare.
        return ((TextView) page.findViewById(R.id.tBet)).getText() + " " + ((TextView) page.findViewById(R.id.tCom)).getText() + " "
                + ((TextView) page.findViewById(R.id.tPatti)).getText() + " " + ((TextView) page.findViewById(R.id.tProfit)).getText();
    }

    private static String row(Activity page, int id, int index) {
        // Reads the laid-out child at that index, not the adapter position, so the index is only
        // valid for rows currently on screen.
        return texts(((RecyclerView) page.findViewById(id)).getChildAt(index)).toString();
    }

    @Test
    public void showsEveryUsersHisabTheTotalsAndTheGames() {
        // Amit's row traces as 200 - 20 - 9000 - 450 = -9270. Its 5% patti is -463.50, the net is
        // -9270 + 463.50 = -8806.50, and adding -5155.65 gives -13962.15.
        HisabPage page = open();
        // Amit: 200 bet (150 jodi, 50 A/B), 10% commission, 100 on the result 47 at 90, 30 on A4
        // and 20 on B7 at 9, 5% patti; his grand total carries yesterday's -5155.65
        assertEquals("[1, Amit, 5000, " + LocalDate.now() + ", 200, 150, 9000, 50, 450, 20, -9270, -463.50, -8806.50, -8806.50, -13962.15]",
                row(page, R.id.gameView, 0));
        // The totals show one decimal place (-463.5), while the user rows show two.
        assertEquals("365.0 24.3 -463.5 -16301.4", totals(page));
        // A game row reads name, bet, jodi, jodi win, A/B, A/B win and result. Here 250 + 90 make
        // the 340 bet.
        assertEquals("[Morning 11:00 AM, BET: 340, 250, 11500, 90, 450, 47]", row(page, R.id.gHisabView, 0));
        // The evening game shows '-' for its result and zero wins.
        assertEquals("[Evening 05:00 PM, BET: 25, 25, 0, 0, 0, -]", row(page, R.id.gHisabView, 1));
    }

    @Test
    public void oneUserAndAnotherDate() throws Exception {
        HisabPage page = open();
        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(2);
        // pressed twice at once: the second answer replaces the first, its totals are not added
        page.findViewById(R.id.logButton).performClick();
        page.findViewById(R.id.logButton).performClick();
        // Both requests must reach the backend before the row wait, or a late second answer could
        // change the totals after they are read.
        waitFor(() -> backend.calls.stream().filter(call -> call.startsWith("user_hisab")).count() == 2);
        // Gives the later of the two replies time to be applied before the single row and its
        // totals are checked.
        Thread.sleep(300);
        waitFor(() -> rows(page, R.id.gameView) == 1);
        assertEquals("85.0 4.3 0.0 -1519.3", totals(page));

        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(0);
        // On yesterday's data Amit's profit is the -5155.65 carried into today's grand total, and
        // the totals show it rounded to one decimal as -5155.7.
        pickDate(page.findViewById(R.id.ledDate), LocalDate.now().minusDays(1));
        page.findViewById(R.id.logButton).performClick();
        RecyclerView games = page.findViewById(R.id.gHisabView);
        // The child count alone also matches today's list, so the wait needs values that only
        // yesterday's data has.
        waitFor(() -> totals(page).startsWith("70.0") && games.getChildCount() == 3 && texts(games.getChildAt(1)).contains("5400"));
        assertEquals("70.0 7.0 -271.4 -5155.7", totals(page));
        // 5400 = 60 × 90 and 90 = 10 × 9, at the jodi and A/B rates noted above.
        assertEquals("[Evening 05:00 PM, BET: 70, 60, 5400, 10, 90, 23]", row(page, R.id.gHisabView, 1));
    }

    @Test
    public void theDetailsSwitchShowsEachUsersPageWithTheirWinners() {
        HisabPage page = open();
        ((Switch) page.findViewById(R.id.detailsSwitch)).setChecked(true);
        // Checking the switch hides horView and gHisabView and shows the gymImage pager, with one
        // page per hisab row.
        assertEquals(View.GONE, page.findViewById(R.id.horView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gHisabView).getVisibility());
        ViewPager pager = page.findViewById(R.id.gymImage);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // Pager pages exist only after layout, so the wait also needs a non-zero height before the
        // first page is read.
        waitFor(() -> pager.getChildCount() > 0 && pager.getHeight() > 0);
        View first = pager.getChildAt(0);
        assertEquals("Amit", ((TextView) first.findViewById(R.id.sName)).getText().toString());
        RecyclerView winners = first.findViewById(R.id.gymView);
        assertEquals(1, winners.getAdapter().getItemCount());
    }

    @Test
    public void eachRowOfAUsersHisabKeepsItsOwnWinners() throws Exception {
        HisabPage page = open();
        // Takes user 101's reply from the backend and appends a copy of its first row. It then
        // stores the result as the next user_hisab reply, so the page receives two identical rows.
        JSONObject reply = backend.api("user_hisab", Map.of("date", LocalDate.now().toString(), "userid", "101"), Map.of());
        reply.getJSONArray("data").put(new JSONObject(reply.getJSONArray("data").getJSONObject(0).toString()));
        backend.replies.put("user_hisab", reply.toString());
        ((Spinner) page.findViewById(R.id.addSalesUser)).setSelection(1);
        page.findViewById(R.id.logButton).performClick();
        waitFor(() -> rows(page, R.id.gameView) == 2);
        ((Switch) page.findViewById(R.id.detailsSwitch)).setChecked(true);
        ViewPager pager = page.findViewById(R.id.gymImage);
        waitFor(() -> pager.getChildCount() > 0);
        // Each page must keep its own single winner; if the rows shared one winner list, the copy
        // would make the first page show two.
        assertEquals(1, ((RecyclerView) pager.getChildAt(0).findViewById(R.id.gymView)).getAdapter().getItemCount());
    }

    @Test
    public void theLogButtonWaitsForTheUserList() {
        loggedInAs("1", "0", "admin1");
        // With allusers failing, the user spinner never fills, so the click is refused with a
        // toast.
        backend.replies.put("allusers", "Service Unavailable");
        HisabPage page = Robolectric.buildActivity(HisabPage.class).setup().get();
        page.findViewById(R.id.logButton).performClick();
        assertEquals("Please select a user!", ShadowToast.getTextOfLatestToast());
    }
}
