/*
 * Wires the bottom navigation so that each selection swaps a newly built fragment into the host
 * container, and owns one interstitial ad that loadInterstitialAd loads on request.
 */
package tech.garnono.clocking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import tech.garnono.clocking.stubs.InterstitialAd;
import tech.garnono.clocking.ui.current.CurrentFragment;
import tech.garnono.clocking.ui.history.HistoryFragment;
import tech.garnono.clocking.ui.settings.SettingsFragment;

/**
 * Hosts the current, history and settings screens behind a bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {
    public final InterstitialAd interstitialAd = new InterstitialAd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(item -> show(item.getItemId()));
        // Only on a first start: after recreation the fragment manager restores the previous
        // screen, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            show(R.id.navigation_current);
        }
    }

    private boolean show(int itemId) {
        // Any id other than history or settings falls back to the current screen.
        Fragment fragment = itemId == R.id.navigation_history ? new HistoryFragment()
                : itemId == R.id.navigation_settings ? new SettingsFragment() : new CurrentFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
        // Returning true tells the bar to mark the item as selected.
        return true;
    }

    public void loadInterstitialAd() {
        interstitialAd.loadAd();
    }
}
