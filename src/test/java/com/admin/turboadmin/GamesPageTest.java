/*
 * Checks the games screen: listing games, adding one through two time pickers, refusing incomplete
 * input, and editing a game from its row. Each save starts a new activity, which next() builds so
 * the reloaded list can be checked. The backend's games list confirms when nothing was stored.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Games.GameEdit;
import com.admin.turboadmin.Games.GamesPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GamesPageTest extends BackendTestCase {

    private static RecyclerView listed(Activity page, int rows) {
        RecyclerView gameView = page.findViewById(R.id.gameView);
        // Counts laid-out children, so rows must be bound and measured, not only present in the
        // adapter.
        waitFor(() -> gameView.getChildCount() == rows);
        return gameView;
    }

    @Test
    public void addsAGameThroughTheTimePickersAndListsIt() {
        loggedInAs("1", "0", "admin1");
        GamesPage page = Robolectric.buildActivity(GamesPage.class).setup().get();
        RecyclerView gameView = listed(page, 3);
        // A row shows the game number, name, and start and end times in 12-hour form with
        // upper-case AM or PM.
        assertEquals("[1, Morning, 09:00 AM, 11:00 AM]", texts(gameView.getChildAt(0)).toString());

        ((EditText) page.findViewById(R.id.logName)).setText("Noon");
        pickTime(page.findViewById(R.id.logTime), 12, 0);
        pickTime(page.findViewById(R.id.logTimeEnd), 14, 5);
        page.findViewById(R.id.logButton).performClick();
        Activity reloaded = next(page);
        // The new game becomes the fourth row, and 14:05 reads 02:05 PM.
        assertEquals("[4, Noon, 12:00 PM, 02:05 PM]", texts(listed(reloaded, 4).getChildAt(3)).toString());
    }

    @Test
    public void withoutANameOrATimeNothingIsSent() {
        loggedInAs("1", "0", "admin1");
        GamesPage page = Robolectric.buildActivity(GamesPage.class).setup().get();
        listed(page, 3);
        // Both times set but no name still gives the toast.
        pickTime(page.findViewById(R.id.logTime), 12, 0);
        pickTime(page.findViewById(R.id.logTimeEnd), 14, 0);
        page.findViewById(R.id.logButton).performClick();
        assertEquals("Enter Name and Time", ShadowToast.getTextOfLatestToast());

        GamesPage fresh = Robolectric.buildActivity(GamesPage.class).setup().get();
        ((EditText) fresh.findViewById(R.id.logName)).setText("Noon");
        pickTime(fresh.findViewById(R.id.logTime), 12, 0);
        // Clearing toasts makes sure the next toast comes from this click, not from the first
        // activity.
        ShadowToast.reset();
        fresh.findViewById(R.id.logButton).performClick();
        assertEquals("Enter Name and Time", ShadowToast.getTextOfLatestToast());
        // Nothing was stored: no activity started and the backend still holds three games.
        assertNull(shadowOf(fresh).getNextStartedActivity());
        assertEquals(3, backend.games.size());
    }

    @Test
    public void aRowsButtonEditsThatGame() {
        loggedInAs("1", "0", "admin1");
        GamesPage page = Robolectric.buildActivity(GamesPage.class).setup().get();
        // The button with this id on the second row opens the edit screen for that game.
        listed(page, 3).getChildAt(1).findViewById(R.id.gameDelete).performClick();
        Activity edit = next(page);
        EditText name = edit.findViewById(R.id.logName);
        assertEquals(GameEdit.class, edit.getClass());
        assertEquals("Evening", name.getText().toString());

        name.setText("Late Evening");
        pickTime(edit.findViewById(R.id.logTime), 16, 0);
        pickTime(edit.findViewById(R.id.logTimeEnd), 18, 30);
        edit.findViewById(R.id.logButton).performClick();
        Activity games = next(edit);
        // The list keeps three rows with the second one changed; this reloaded screen shows
        // lower-case am and pm.
        assertEquals("[2, Late Evening, 04:00 pm, 06:30 pm]", texts(listed(games, 3).getChildAt(1)).toString());
    }
}
