/*
 * Shows the last finished clocking entry and the one in progress, and lets the user start or stop
 * clocking after a confirmation dialog. onCreateView builds the view model factory from the
 * database DAO before anything touches viewModel, because the lazy viewModels delegate reads the
 * factory on first access. It then binds the views and registers five Observer instances on the
 * view model's LiveData. Each Observer carries a position that selects how it updates this
 * fragment's views and currentEntry. The click handler reads the button label, which Observer
 * sets, to decide between starting and stopping, and onResume asks the view model to load the
 * entry again.
 */
package tech.garnono.clocking.ui.current

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.viewmodel.ViewModelFactory
import app.viewmodel.clocking.ClockingViewModel
import com.google.android.material.card.MaterialCardView
import tech.garnono.clocking.R
import tech.garnono.clocking.entry.Entry
import tech.garnono.clocking.model.ClockingDatabase

class CurrentFragment : Fragment() {

    /**
     * Must be assigned before viewModel is first read, since the viewModels delegate calls this
     * factory lazily.
     */
    private lateinit var viewModelFactory: ViewModelFactory
    lateinit var lastEntryCardView: MaterialCardView
    lateinit var entryButton: Button
    lateinit var lastStartDate: TextView
    lateinit var lastEndDate: TextView
    lateinit var lastElapsedTime: TextView
    lateinit var lastDescription: TextView
    lateinit var currentElapsedTime: TextView
    lateinit var currentClockingTitle: TextView

    /**
     * While a clocking runs, Observer sets this to the loaded entry; when none runs, it sets a
     * fresh Entry. The click handler edits it and passes it to toggleEntry.
     */
    var currentEntry: Entry? = null

    val viewModel by viewModels<ClockingViewModel> { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val application = requireActivity().application
        viewModelFactory = ViewModelFactory(
            ClockingDatabase.getInstance(application).clockingDatabaseDao(),
            application
        )

        val root = inflater.inflate(R.layout.fragment_current, container, false)
        lastEntryCardView = root.findViewById(R.id.lastEntryCardView)
        lastStartDate = root.findViewById(R.id.lastStartDateValue)
        lastEndDate = root.findViewById(R.id.lastEndDateValue)
        lastElapsedTime = root.findViewById(R.id.lastElapsedTimeValue)
        lastDescription = root.findViewById(R.id.lastDescriptionValue)
        currentClockingTitle = root.findViewById(R.id.current_clocking)
        currentElapsedTime = root.findViewById(R.id.current_elapsed)
        entryButton = root.findViewById(R.id.entryButton)

        // The integer is the position Observer switches on: 0 for the last entry, 1 for the
        // current entry, 2 for a toast message, 3 for elapsed seconds and 4 for the interstitial
        // flag. Observing with viewLifecycleOwner ends updates when the view is destroyed.
        viewModel.getLastEntry().observe(viewLifecycleOwner, Observer(0, this))
        viewModel.getCurrentEntry().observe(viewLifecycleOwner, Observer(1, this))
        viewModel.message.observe(viewLifecycleOwner, Observer(2, this))
        viewModel.elapsedTime.observe(viewLifecycleOwner, Observer(3, this))
        viewModel.showInterstitial.observe(viewLifecycleOwner, Observer(4, this))

        entryButton.setOnClickListener {
            // The button label stands in for the state: a "stop" label means a clocking is
            // running, so the dialog asks to stop it, and any other label asks to start one.
            val confirmation = if (entryButton.text == getString(R.string.stop)) {
                R.string.stop_current_clocking
            } else {
                R.string.start_current_clocking
            }
            val root =
                LayoutInflater.from(context).inflate(R.layout.dialog_current, null)
            root.findViewById<TextView>(R.id.message).setText(confirmation)
            // Prefills the dialog's description field with the current entry's text, or leaves it
            // empty when currentEntry is null.
            root.findViewById<TextView>(R.id.description).text = currentEntry?.description

            AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.yes) { _, _ ->

                    // Vibrate for 150 milliseconds
                    val vibrator =
                        requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists only from API 26, so older devices use the
                    // duration-only vibrate call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                150,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        vibrator.vibrate(150)
                    }

                    // The edited description is copied into the entry before toggleEntry, so the
                    // toggle receives the user's text.
                    currentEntry?.let {
                        it.description =
                            root.findViewById<EditText>(R.id.description).text
                                .toString()
                    }

                    // Checked before toggleEntry while the label still reads "stop", so
                    // getEntryCount runs only when a clocking is being stopped.
                    if (entryButton.text == getString(R.string.stop)) {
                        viewModel.getEntryCount()
                    }

                    viewModel.toggleEntry(currentEntry)
                }
                .setNegativeButton(android.R.string.no, null)
                .show()

        }

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadEntry()
    }
}
