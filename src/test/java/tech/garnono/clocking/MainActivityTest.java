/*
 * Drives MainActivity end to end under Robolectric against the real Room database: switching
 * screens, a start and stop cycle through the entry dialog, and when the interstitial ad is loaded
 * and shown. Each test starts from a new activity with the database singleton cleared. Background
 * work is awaited through Idle, which keeps the paused main looper running while io threads
 * finish, so assertions read settled views.
 */
package tech.garnono.clocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.InsertEntryCallable;
import tech.garnono.clocking.model.ClockingDatabase;
import tech.garnono.clocking.ui.current.CurrentFragment;
import tech.garnono.clocking.ui.history.HistoryFragment;
import tech.garnono.clocking.ui.settings.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Cleared so the next getInstance builds a database for this test's application instead of
        // reusing one tied to an earlier test's context.
        ClockingDatabase.INSTANCE = null;
        launch();
    }

    private CurrentFragment launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CurrentFragment fragment = (CurrentFragment) screen();
        // Waits until the current-entry query has delivered, either a stored open entry or the
        // placeholder for none, so the button text is settled before any assertion.
        assertTrue(Idle.until(() -> fragment.getCurrentEntry() != null));
        return fragment;
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** Presses the entry button, types the description and answers the dialog. */
    private AlertDialog toggle(String description, boolean yes) {
        // Cleared first so the wait below can only be satisfied by a toast caused by this press.
        ShadowToast.reset();
        text(R.id.entryButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.description)).setText(description);
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // A Yes answer waits for the confirming toast; a No answer returns at once, since nothing
        // is saved to wait for.
        Idle.until(() -> !yes || ShadowToast.shownToastCount() > 0);
        return dialog;
    }

    @Test
    public void navigatesBetweenTheThreeScreens() {
        BottomNavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.setSelectedItemId(R.id.navigation_history);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof HistoryFragment);
        navigation.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof SettingsFragment);
        // Reading a view of the settings layout shows that the fragment's view was created, not
        // only the fragment object.
        assertEquals("Version 1.0 (1)", text(R.id.app_version).getText().toString());
        navigation.setSelectedItemId(R.id.navigation_current);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof CurrentFragment);
    }

    @Test
    public void startsAndStopsAClocking() throws Exception {
        assertEquals("Start", text(R.id.entryButton).getText().toString());
        // Answering No must leave the button at Start, because nothing is stored.
        toggle("ignored", false);
        assertEquals("Start", text(R.id.entryButton).getText().toString());

        // Yes stores a running entry: the button turns to Stop with the end colour and the device
        // vibrates for 150 ms.
        toggle("meeting", true);
        assertEquals("Clocking started", ShadowToast.getTextOfLatestToast());
        assertEquals("Stop", text(R.id.entryButton).getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorEndClocking),
                ((ColorDrawable) text(R.id.entryButton).getBackground()).getColor());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        assertEquals(View.VISIBLE, text(R.id.current_elapsed).getVisibility());
        assertEquals("00:00", text(R.id.current_elapsed).getText().toString());
        // The sleep moves real time past one second and idleFor runs the looper tasks due within
        // the next second, so the shown elapsed time can reach 00:01.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(R.id.current_elapsed).getText().toString());

        // A new activity over the same database shows the open clocking again.
        launch();
        assertEquals("Stop", text(R.id.entryButton).getText().toString());

        // Pressing Stop opens the dialog prefilled with the stored description; it is dismissed
        // unanswered before toggle presses the button again.
        text(R.id.entryButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stop the current clocking?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("meeting", ((EditText) dialog.findViewById(R.id.description)).getText().toString());
        dialog.dismiss();
        // The edited description replaces the stored one when the entry is closed.
        toggle("meeting with notes", true);
        assertEquals("Clocking ended", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(R.id.entryButton).getText().toString());
        // The last-entry panel fills in asynchronously after the end is saved, so it is polled
        // rather than read at once.
        assertTrue(Idle.until(() -> text(R.id.lastDescriptionValue).getText().toString().equals("meeting with notes")));
        assertFalse(text(R.id.lastStartDateValue).getText().toString().isEmpty());
        assertFalse(text(R.id.lastEndDateValue).getText().toString().isEmpty());
        // The elapsed time must be between 1 and 9 seconds: at least the 1.1 s slept, with slack
        // for the test's own run time.
        assertTrue(text(R.id.lastElapsedTimeValue).getText().toString().matches("00:0[1-9]"));
        assertEquals(View.GONE, text(R.id.current_elapsed).getVisibility());
    }

    @Test
    public void showsTheInterstitialOnEvenCountsAboveThree() {
        // Uses the same singleton as the activity, so the rows inserted here are seen by its
        // screens.
        EntryDaoImpl dao = (EntryDaoImpl) ClockingDatabase.getInstance(activity).clockingDatabaseDao();
        // Two finished entries go in first, so the first pair of toggles makes the third entry and
        // the second pair the fourth.
        for (int i = 1; i <= 2; i++) {
            Entry entry = new Entry();
            entry.start = i;
            entry.end = i + 1;
            // Inserts must run off the main thread; blockingAwait makes each one finish before the
            // next step.
            Completable.fromCallable(new InsertEntryCallable(dao, entry)).subscribeOn(Schedulers.io()).blockingAwait();
        }
        toggle("third", true);
        toggle("third", true);
        // A toggle pair is one start and one stop, so three entries are now stored and the ad must
        // already be loaded, ahead of an even count.
        assertTrue(Idle.until(() -> activity.interstitialAd.isLoaded()));
        toggle("fourth", true);
        toggle("fourth", true);
        // The fourth entry is an even count above three: the ad is shown, and showing clears the
        // loaded flag.
        assertTrue(Idle.until(() -> !activity.interstitialAd.isLoaded()));
    }
}
