/*
 * Checks the latest-draw screen. After login, MainActivity started with type "yes" opens it, and
 * it shows the newest result with per-user winners; its close button finishes it. A second test
 * checks that its Volley requests leave no extra network threads behind and that a broken reply
 * raises an error toast.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admin.turboadmin.Home.LatestDrawPage;
import com.android.volley.NetworkDispatcher;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LatestDrawPageTest extends BackendTestCase {

    @Test
    public void afterLoginItShowsTheLatestResultAndItsWinnersAndCloses() {
        loggedInAs("1", "0", "admin1");
        // The type extra "yes" is what leads MainActivity to start the draw page next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "yes")).setup().get();
        Activity draw = next(main);
        assertTrue(draw instanceof LatestDrawPage);

        TextView drawResult = draw.findViewById(R.id.drawResult);
        RecyclerView passingView = draw.findViewById(R.id.passingView);
        waitFor(() -> drawResult.getText().length() > 0 && passingView.getAdapter() != null);
        assertEquals(3, passingView.getAdapter().getItemCount());
        assertEquals("Morning 11:00 AM", ((TextView) draw.findViewById(R.id.drawGame)).getText().toString());
        assertEquals("47", drawResult.getText().toString());
        assertTrue(((TextView) draw.findViewById(R.id.drawTime)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
        // Amit bet 100 on 47, 30 on A4 and 20 on B7 at jodi 90, A/B 9: harup 30 + 20, harup win 270 + 180
        assertEquals("[Amit, BET: 200, 100, 9000, 50, 450]", texts(passingView.getChildAt(0)).toString());
        assertEquals("[Bhavna, BET: 60, 20, 1600, 0, 0]", texts(passingView.getChildAt(1)).toString());

        draw.findViewById(R.id.closeBtn).performClick();
        assertTrue(draw.isFinishing());
    }

    private static Set<Thread> volleyThreads() {
        // NotificationManager is not involved here: NetworkDispatcher is Volley's worker thread
        // class, so after filtering, the set holds only the Volley threads alive at this moment.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !(thread instanceof NetworkDispatcher));
        return threads;
    }

    @Test
    public void itsRequestsLeaveNoThreadsAndABrokenReplyIsReported() {
        loggedInAs("1", "0", "admin1");
        Set<Thread> before = volleyThreads();
        LatestDrawPage draw = Robolectric.buildActivity(LatestDrawPage.class).setup().get();
        RecyclerView passingView = draw.findViewById(R.id.passingView);
        // before.containsAll passes only once every dispatcher started for this page has ended.
        waitFor(() -> passingView.getAdapter() != null && before.containsAll(volleyThreads()));

        backend.replies.put("latest_result", "Service Unavailable");
        // Resetting first prevents an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        // This second page is built after latest_result has been set to a non-JSON body, and the
        // failure must surface as the generic toast.
        Robolectric.buildActivity(LatestDrawPage.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Some error occurred. Please Try Again!", ShadowToast.getTextOfLatestToast());
    }
}
