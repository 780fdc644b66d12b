/*
 * Checks the home screen. home builds MainActivity and waits for the name to fill, and shownTiles
 * lists the visible tiles by resource entry name in TILES order. The tests compare that list for
 * the main admin and for a staff account, and check that each tile's layout starts its screen.
 */
package com.admin.turboadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.admin.turboadmin.Chat.Users.UsersListAct;
import com.admin.turboadmin.Games.GamesPage;
import com.admin.turboadmin.Hisab.HisabPage;
import com.admin.turboadmin.Ledger.LedgerPage;
import com.admin.turboadmin.Notify.NotifyActivity;
import com.admin.turboadmin.Result.ResultPage;
import com.admin.turboadmin.Search.SearchPage;
import com.admin.turboadmin.Setting.SettingPage;
import com.admin.turboadmin.Users.UsersPage;
import com.admin.turboadmin.Wallet.WalletPage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends BackendTestCase {

    /**
     * shownTiles walks this array, so the expected strings must list tiles in this order.
     */
    private static final int[] TILES = {R.id.cutView, R.id.userView, R.id.resultRl, R.id.ledgerRl, R.id.ledgerDemoRl,
            R.id.searchView, R.id.walletRl, R.id.hisabRl, R.id.settingRl, R.id.chatRl, R.id.notifyRl};

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView homeName = main.findViewById(R.id.homeName);
        // Waiting for a non-empty name makes the date and tile checks run after the home data has
        // loaded.
        waitFor(() -> homeName.getText().length() > 0);
        return main;
    }

    private static String shownTiles(MainActivity main) {
        StringBuilder shown = new StringBuilder();
        for (int tile : TILES) {
            if (main.findViewById(tile).getVisibility() == View.VISIBLE) {
                // getResourceEntryName turns an id back into its XML name, for example
                // R.id.hisabRl into hisabRl.
                shown.append(main.getResources().getResourceEntryName(tile)).append(' ');
            }
        }
        return shown.toString().trim();
    }

    @Test
    public void theMainAdminSeesEveryTileAndEachOpensItsScreen() {
        loggedInAs("1", "0", "admin1");
        MainActivity main = home();
        // The day and month are formatted with the default locale from today's date, the same way
        // they are expected on screen.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), ((TextView) main.findViewById(R.id.homeDate)).getText().toString());
        assertEquals(new SimpleDateFormat("MMM").format(new Date()), ((TextView) main.findViewById(R.id.homeMonth)).getText().toString());
        assertEquals("cutView userView resultRl ledgerRl ledgerDemoRl searchView walletRl hisabRl settingRl chatRl notifyRl", shownTiles(main));

        // lays and screens are parallel arrays, where index i pairs a clickable layout with the
        // activity it must start. Both ledger tiles open LedgerPage.
        int[] lays = {R.id.cuttingLay, R.id.parchaLay, R.id.resultLay, R.id.ledgerLay, R.id.ledgerDemoLay, R.id.searchLay,
                R.id.walletLay, R.id.hisabLay, R.id.settingLay, R.id.chatLay, R.id.notifyLay};
        Class<?>[] screens = {GamesPage.class, UsersPage.class, ResultPage.class, LedgerPage.class, LedgerPage.class, SearchPage.class,
                WalletPage.class, HisabPage.class, SettingPage.class, UsersListAct.class, NotifyActivity.class};
        for (int i = 0; i < lays.length; i++) {
            main.findViewById(lays[i]).performClick();
            // getNextStartedActivity removes each intent as it reads it, so each pass sees only
            // the start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the demo tile passes dataType "demo"; every other tile must carry no such
            // extra.
            assertEquals(lays[i] == R.id.ledgerDemoLay ? "demo" : null, started.getStringExtra("dataType"));
        }
    }

    @Test
    public void aStaffMemberSeesOnlyTheEnabledTiles() {
        loggedInAs("2", "1", "admin2");
        MainActivity main = home();
        assertEquals("Ravi Staff", ((TextView) main.findViewById(R.id.homeName)).getText().toString());
        // The staff account admin2 lacks walletRl, settingRl and notifyRl, and keeps the other
        // eight tiles.
        assertEquals("cutView userView resultRl ledgerRl ledgerDemoRl searchView hisabRl chatRl", shownTiles(main));
    }
}
