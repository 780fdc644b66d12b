/*
 * Drives the results screen in Robolectric against the backend reached through BackendTestCase. It
 * checks what the results list shows for a date and a game, what adding and deleting a result
 * change, and which toasts refuse bad input. Most tests log in as admin 1 and open the page
 * through open, which waits until the game spinner and the list have loaded. shown then waits for
 * a given row count before reading the row texts. The expected strings rest on the seed data: 47
 * today, 85 and 23 the day before, and three stored results.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Result.MonthResultPage;
import com.admin.turboadmin.Result.ResultPage;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ResultPageTest extends BackendTestCase {

    /**
     * Row texts expected for today, flattened into one list by texts: each game's label followed
     * by its number, with a dash where no result is stored.
     */
    private static final String TODAY = "[Morning 11:00 AM, 47, Evening 05:00 PM, -, Night 10:00 PM, -]";

    /**
     * Returns the page only once the spinner holds 4 entries and 3 rows are drawn. The tests pick
     * spinner entries by index, so without this wait a selection could happen before the games
     * arrive. Index 0 is the entry that is refused as no game.
     */
    private static ResultPage open() {
        loggedInAs("1", "0", "admin1");
        ResultPage page = Robolectric.buildActivity(ResultPage.class).setup().get();
        Spinner games = page.findViewById(R.id.addSales);
        RecyclerView resultView = page.findViewById(R.id.resultView);
        waitFor(() -> games.getCount() == 4 && resultView.getChildCount() == 3);
        return page;
    }

    /**
     * Waits until the adapter exists and both its item count and its drawn children equal rows, so
     * a list left over from before a reload is not read.
     */
    private static String shown(Activity page, int rows) {
        RecyclerView resultView = page.findViewById(R.id.resultView);
        waitFor(() -> resultView.getAdapter() != null && resultView.getAdapter().getItemCount() == rows && resultView.getChildCount() == rows);
        return texts(resultView).toString();
    }

    @Test
    public void listsTodayThenAnotherDateThenOneGame() {
        ResultPage page = open();
        assertEquals(TODAY, shown(page, 3));

        // Picking yesterday and pressing the log button reloads the list for that date.
        pickDate(page.findViewById(R.id.resultDate), LocalDate.now().minusDays(1));
        page.findViewById(R.id.logButton).performClick();
        // The row count stays 3 across the reload, so the wait is on the new number appearing
        // rather than on the count.
        waitFor(() -> shown(page, 3).contains("85"));
        assertEquals("[Morning 11:00 AM, 85, Evening 05:00 PM, 23, Night 10:00 PM, -]", shown(page, 3));

        ((Spinner) page.findViewById(R.id.addSales)).setSelection(2);
        // With game index 2 selected, the list narrows to that single game, the Evening entry.
        page.findViewById(R.id.logButton).performClick();
        assertEquals("[Evening 05:00 PM, 23]", shown(page, 1));
    }

    @Test
    public void addsAResultThatTheListHomeAndTheMonthShow() {
        ResultPage page = open();
        ((Spinner) page.findViewById(R.id.addSales)).setSelection(2);
        ((EditText) page.findViewById(R.id.logResult)).setText("62");
        page.findViewById(R.id.logAdd).performClick();
        // Adding reopens the page, and the reopened list must show the new 62 beside today's 47.
        Activity reloaded = next(page);
        assertEquals("[Morning 11:00 AM, 47, Evening 05:00 PM, 62, Night 10:00 PM, -]", shown(reloaded, 3));

        // The home screen lists the same results, so the new number must also appear in its
        // resultView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView homeResults = main.findViewById(R.id.resultView);
        waitFor(() -> homeResults.getChildCount() == 3);
        assertEquals("[Morning 11:00 AM, 47, Evening 05:00 PM, 62, Night 10:00 PM, -]", texts(homeResults).toString());

        // The month page shows each entry as the date, two spaces and the game label, with the
        // number as a separate row text, so the label and the number are checked separately with
        // contains.
        reloaded.findViewById(R.id.monthBtn).performClick();
        Activity month = next(reloaded);
        assertTrue(month instanceof MonthResultPage);
        RecyclerView monthView = month.findViewById(R.id.resultView);
        waitFor(() -> monthView.getChildCount() > 0);
        List<String> rows = texts(monthView);
        String today = LocalDate.now().toString();
        assertTrue(rows.toString(), rows.contains(today + "  Evening 05:00 PM") && rows.contains("62"));
        assertTrue(rows.toString(), rows.contains(today + "  Morning 11:00 AM") && rows.contains("47"));
    }

    @Test
    public void noNumberOrNoGameIsRefused() {
        ResultPage page = open();
        ((Spinner) page.findViewById(R.id.addSales)).setSelection(1);
        // Index 1 is a real game but the number field is empty, so the add is refused.
        page.findViewById(R.id.logAdd).performClick();
        assertEquals("Please enter a winning number!", ShadowToast.getTextOfLatestToast());
        ((Spinner) page.findViewById(R.id.addSales)).setSelection(0);
        ((EditText) page.findViewById(R.id.logResult)).setText("62");
        page.findViewById(R.id.logAdd).performClick();
        assertEquals("Please select a game!", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the three seeded results in the backend untouched.
        assertEquals(3, backend.results.size());
    }

    @Test
    public void aRowsDeleteRemovesThatResult() {
        ResultPage page = open();
        RecyclerView resultView = page.findViewById(R.id.resultView);
        // The first row is Morning. Once deletion is confirmed, the reloaded list shows a dash for
        // it and the backend drops from three results to two.
        resultView.getChildAt(0).findViewById(R.id.resultDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity reloaded = next(page);
        assertEquals("[Morning 11:00 AM, -, Evening 05:00 PM, -, Night 10:00 PM, -]", shown(reloaded, 3));
        assertEquals(2, backend.results.size());
    }

    @Test
    public void withoutTheGameListShowAndAddAskForAGame() {
        loggedInAs("1", "0", "admin1");
        // With the admingames reply replaced by an error text, no game becomes selectable, so both
        // the show and the add buttons must refuse with the same toast.
        backend.replies.put("admingames", "Service Unavailable");
        ResultPage page = Robolectric.buildActivity(ResultPage.class).setup().get();
        for (int button : new int[]{R.id.logButton, R.id.logAdd}) {
            // Resetting before each click makes sure the toast that is read comes from that click.
            ShadowToast.reset();
            page.findViewById(button).performClick();
            assertEquals("Please select a game!", ShadowToast.getTextOfLatestToast());
        }
    }
}
