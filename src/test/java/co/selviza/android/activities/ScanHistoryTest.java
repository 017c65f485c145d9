/*
 * Checks the scan history screens against three ScanLog entries written in setUpHost: all at 81,
 * selected at 51, all at 50. ScanLogActivity1 lists every entry with a title and a rating.
 * AllScanLogFragment and SelectedScanLogFragment, hosted together in a bare FragmentActivity,
 * split the entries by scan type.
 */
package co.selviza.android.activities;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.R;
import co.selviza.android.database.ScanLog;
import co.selviza.android.database.ScanLogDb;
import co.selviza.android.fragment.AllScanLogFragment;
import co.selviza.android.fragment.SelectedScanLogFragment;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HttpClientFriendlyRunner.class)
public class ScanHistoryTest {

    @Before
    public void setUpHost() {
        setUp();
        ScanLog log = new ScanLog(app());
        // The entries are written in this order, and the list rows are checked in the same order.
        log.addScanInfo(new ScanLogDb("all", "81", new Date()));
        log.addScanInfo(new ScanLogDb("selected", "51", new Date()));
        log.addScanInfo(new ScanLogDb("all", "50", new Date()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Title, score and rating are compared as the shown text of the row's topTitle, score and
     * score_status views.
     */
    private static void assertRow(View row, String title, String score, String rating) {
        assertEquals(title, text(row, R.id.topTitle));
        assertEquals(score, text(row, R.id.score));
        assertEquals(rating, text(row, R.id.score_status));
    }

    @Test
    public void scanLogScreenListsEveryScanWithItsRating() {
        ScanLogActivity1 activity = Robolectric.buildActivity(ScanLogActivity1.class).setup().get();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.all_recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // 81 reads Safe, 51 Ok and 50 Unsafe, so the step from Unsafe to Ok lies between 50 and
        // 51.
        assertRow(list.getChildAt(0), "All Apps", "81", "Safe");
        assertRow(list.getChildAt(1), "Selected Apps", "51", "Ok");
        assertRow(list.getChildAt(2), "All Apps", "50", "Unsafe");
        // The wifi notice stays hidden on the history screen.
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_notify).getVisibility());
    }

    @Test
    public void allAndSelectedPagesListTheirScansApart() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both fragments go into android.R.id.content of one plain host, so each is found through
        // its own recycler view id.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AllScanLogFragment())
                .add(android.R.id.content, new SelectedScanLogFragment())
                .commitNow();
        idle();
        RecyclerView all = (RecyclerView) host.findViewById(R.id.all_recyclerView);
        RecyclerView selected = (RecyclerView) host.findViewById(R.id.selected_recyclerView);
        // Two "all" entries and one "selected" entry, the selected one scoring 51.
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(1, selected.getAdapter().getItemCount());
        assertEquals("51", text(selected.getChildAt(0), R.id.score));
    }
}
