/*
 * Drives the history screen through MainActivity over a real Room database: rows are inserted from
 * worker threads, the screen is opened, and its RecyclerView rows, delete dialog and PDF export
 * are read back. Times are built from local days and hours, so the expected day headers and
 * formatted times follow the default time zone. The export test finds the shared file through the
 * intent and parses each page with PDFBox, which works because ShadowPdfDocument writes real PDF
 * text.
 */
package tech.garnono.clocking.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.base.core.util.Extensions;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tech.garnono.clocking.Idle;
import tech.garnono.clocking.MainActivity;
import tech.garnono.clocking.R;
import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.InsertEntryCallable;
import tech.garnono.clocking.model.ClockingDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EntryDaoImpl dao;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void resetDatabase() {
        // Cleared so getInstance builds a database bound to this test's application.
        ClockingDatabase.INSTANCE = null;
        dao = (EntryDaoImpl) ClockingDatabase.getInstance(app).clockingDatabaseDao();
    }

    /**
     * Uses the default zone, the same one formatDateTime uses, so the chosen day and hour print
     * back unchanged.
     */
    private static long at(int day, int hour) {
        return LocalDateTime.of(2024, 3, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Stores the entries from a thread other than the main one, as Room requires. */
    private Entry[] insert(long... startEndPairs) throws Exception {
        // Arguments are start and end pairs; an odd trailing value is dropped by the integer
        // division, so 5 values give 2 entries.
        Entry[] entries = new Entry[startEndPairs.length / 2];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
            entries[i].start = startEndPairs[2 * i];
            entries[i].end = startEndPairs[2 * i + 1];
            // Descriptions run task 01, task 02 and so on in insertion order, so rows can be told
            // apart.
            entries[i].setDescription(String.format("task %02d", i + 1));
        }
        // A plain thread plus join waits for all inserts before returning; calling on the main
        // thread would be rejected by Room.
        Thread thread = new Thread(() -> Arrays.stream(entries).forEach(e -> new InsertEntryCallable(dao, e).call()));
        thread.start();
        thread.join();
        return entries;
    }

    private List<Entry> stored() throws Exception {
        // blockingFirst takes the stream's first emission, the list as currently stored; it runs
        // on its own thread because Room refuses main-thread reads.
        FutureTask<List<Entry>> query = new FutureTask<>(() -> dao.getAllEntries().blockingFirst());
        new Thread(query).start();
        // get() blocks until that thread finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return query.get();
    }

    private void openHistory(int rows) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_history);
        // The row count includes day headers as well as entries; polling waits for the view, its
        // adapter and the asynchronously loaded list.
        assertTrue(Idle.until(() -> (list = activity.findViewById(R.id.recycler_view)) != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() == rows));
    }

    /**
     * Builds a row in the shape the rows helper joins: start, end, elapsed and description
     * separated by bars; a 30-minute entry gives 1800 s, shown as 30:00.
     */
    private static String expected(Entry entry) {
        return Extensions.formatDateTime(entry.start) + "|" + Extensions.formatDateTime(entry.end) + "|"
                + DateUtils.formatElapsedTime((entry.end - entry.start) / 1000) + "|" + entry.description;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The view holder is null for rows that are not laid out, so every row must fit on
            // screen; this is why the listing test uses the h1000dp qualifier.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A bare TextView row is a day header; other rows are entry layouts read field by
            // field.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : String.join("|",
                    text(row, R.id.lastStartDateValue), text(row, R.id.lastEndDateValue),
                    text(row, R.id.lastElapsedTimeValue), text(row, R.id.lastDescriptionValue)));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listsFinishedEntriesByDayNewestFirst() throws Exception {
        // Four pairs: 9 to 10 and 14 to 16 on the 5th, 8 to 12 on the 6th, and one starting at 13
        // on the 6th with end 0, still running.
        Entry[] e = insert(at(5, 9), at(5, 10), at(5, 14), at(5, 16), at(6, 8), at(6, 12), at(6, 13), 0);
        // Five rows: two day headers and three finished entries; the running entry is not listed.
        openHistory(5);
        // The newest day comes first and, within the 5th, the later entry comes first.
        assertEquals(Arrays.asList("06/03/2024", expected(e[2]), "05/03/2024", expected(e[1]), expected(e[0])), rows());
    }

    @Test
    public void deletesARowOnLongPressAndYesOnly() throws Exception {
        // Two finished entries on two days give four rows: header, entry, header, entry.
        Entry[] e = insert(at(5, 9), at(5, 10), at(6, 8), at(6, 12));
        openHistory(4);
        // Position 1 is the entry on the 6th, under the first header.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // No keeps the row: both entries stay stored and the list still shows four rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, stored().size());
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 4));

        // The adapter shown before Yes is kept: it drops only the pressed row (4 to 3, its header
        // stays), while the screen ends with another adapter of two rows once the emptied day is
        // gone.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(3, shown.getItemCount());
        assertEquals(Arrays.asList("05/03/2024", expected(e[0])), rows());
        assertEquals(Arrays.asList(e[0]), stored());
        assertEquals(app.getString(R.string.clocking_deleted), ShadowToast.getTextOfLatestToast());
    }

    /** Presses the button and returns the text of each page of the shared PDF. */
    private List<String> export() throws Exception {
        // One toast appears at the press and another when the report is done, before the chooser
        // is started.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(app.getString(R.string.generating_report), ShadowToast.getTextOfLatestToast());
        // The chooser is not started during the click itself, so it is polled.
        assertTrue(Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(app.getString(R.string.report_generated), ShadowToast.getTextOfLatestToast());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("tech.garnono.clocking.fileprovider", uri.getAuthority());
        // The content URI's last segment is mapped back to files/exported, the directory the
        // provider shares.
        File file = new File(new File(app.getFilesDir(), "exported"), uri.getLastPathSegment());
        // The name is export followed by digits, for example export12.pdf.
        assertTrue(file.getName().matches("export\\d+\\.pdf"));

        List<String> pages = new ArrayList<>();
        try (PDDocument pdf = Loader.loadPDF(file)) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                // Whitespace is collapsed so that the line breaks PDFBox inserts do not affect
                // comparisons.
                pages.add(stripper.getText(pdf).replaceAll("\\s+", " ").trim());
            }
        }
        return pages;
    }

    /**
     * Expected text of one numbered entry: both export lines joined, with whitespace collapsed as
     * in export().
     */
    private String lines(int number, Entry entry) {
        return (number + ". " + app.getString(R.string.first_line_pdf_export, Extensions.formatDateTime(entry.start),
                Extensions.formatDateTime(entry.end)) + " " + app.getString(R.string.second_line_pdf_export,
                DateUtils.formatElapsedTime((entry.end - entry.start) / 1000), entry.description)).replaceAll("\\s+", " ");
    }

    // FileProvider caches its roots, and so the first test's files directory, for the whole run:
    // all exports are made in this one test. It runs in native graphics, as the app starts (README).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportsAFooterOnlyPageThenTenEntriesAPage() throws Exception {
        // Only a running entry exists, so the list is empty and the first PDF is a single page
        // holding just the footer.
        insert(at(5, 9), 0);
        openHistory(0);
        String footer = app.getString(R.string.footer);
        assertEquals(Arrays.asList(footer), export());

        // Twelve half-hour entries starting at 20:00, 19:00 and so on down to 09:00 on the 5th;
        // e[0] is the newest.
        long[] times = new long[24];
        for (int i = 0; i < 12; i++) {
            times[2 * i] = at(5, 20 - i);
            times[2 * i + 1] = at(5, 20 - i) + 30 * 60 * 1000;
        }
        Entry[] e = insert(times);
        // Twelve entries plus one day header make 13 rows; the running entry stays unlisted.
        assertTrue(Idle.until(() -> list.getAdapter().getItemCount() == 13));
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        // Scrolling down hides the button and scrolling back up shows it again.
        list.scrollBy(0, 50);
        assertTrue(fab.isOrWillBeHidden());
        list.scrollBy(0, -20);
        assertTrue(fab.isOrWillBeShown());

        List<String> pages = export();
        StringBuilder first = new StringBuilder();
        // Ten entries fill page one in list order, numbered from 1; entries 11 and 12 go on page
        // two with the numbering continued, and each page ends with the footer.
        for (int i = 0; i < 10; i++) {
            first.append(lines(i + 1, e[i])).append(' ');
        }
        assertEquals(Arrays.asList(first + footer, lines(11, e[10]) + " " + lines(12, e[11]) + " " + footer), pages);
    }
}
