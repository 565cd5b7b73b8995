/*
 * Implements a single LiveData observer class whose position, fixed at construction, picks one of
 * five ways to push a value into CurrentFragment. The owner is cast to CurrentFragment when an
 * Observer is created, so only that fragment can own one. Position 1 decides whether a clocking is
 * running and sets the button label that the fragment's click handler reads. It also starts or
 * stops the view model's elapsed-time updates, and those values then arrive through position 3.
 * Each branch casts data to the type its LiveData is expected to carry.
 */
package tech.garnono.clocking.ui.current

import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.content.ContextCompat
import common.base.core.util.Extensions
import tech.garnono.clocking.MainActivity
import tech.garnono.clocking.R
import tech.garnono.clocking.entry.Entry

class Observer<T>(private val position: Int, private val owner: Any) :
    androidx.lifecycle.Observer<T> {

    /**
     * A ClassCastException is thrown here at construction if the owner is not a CurrentFragment.
     */
    val fragment: CurrentFragment = owner as CurrentFragment

    override fun onChanged(data: T) {
        when (position) {
            0 -> {
                val entry = data as Entry
                fragment.lastStartDate.text = Extensions.formatDateTime(entry.start)
                fragment.lastEndDate.text = Extensions.formatDateTime(entry.end)
                // The end minus start difference goes through Extensions.toSeconds, and
                // formatElapsedTime renders a seconds count such as 3725 as "1:02:05".
                fragment.lastElapsedTime.text =
                    DateUtils.formatElapsedTime(Extensions.toSeconds(entry.end - entry.start))
                fragment.lastDescription.text = entry.description
            }

            1 -> {
                var entry = data as Entry
                // No clocking in progress: nothing started yet or the entry has already ended
                if (entry.start == 0L || (entry.start != 0L && entry.end != 0L)) {
                    fragment.currentClockingTitle.setText(R.string.no_clocking)
                    fragment.entryButton.setText(R.string.start)
                    fragment.entryButton.setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.colorPrimary
                        )
                    )

                    // Fades the last-entry card in from transparent over 1000 ms at a decelerating
                    // rate.
                    val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
                    fadeInAnimation.interpolator = DecelerateInterpolator()
                    fadeInAnimation.duration = 1000
                    val animation = AnimationSet(false)
                    animation.addAnimation(fadeInAnimation)
                    fragment.lastEntryCardView.animation = animation
                    fragment.viewModel.disposeElapsedTimeObserver()

                    fragment.currentElapsedTime.visibility = View.GONE
                    // A blank Entry replaces the finished one, so the next toggle works on a new
                    // entry.
                    entry = Entry()
                } else {
                    fragment.currentClockingTitle.setText(R.string.current_clocking)
                    fragment.entryButton.setText(R.string.stop)
                    fragment.entryButton.setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.colorEndClocking
                        )
                    )

                    // Ticks from this feed position 3, which shows the elapsed-time view that the
                    // idle branch hides.
                    fragment.viewModel.startElapsedTimeObserver(entry)
                }
                fragment.currentEntry = entry
            }

            2 -> {
                val message = data as String
                Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
            }

            3 -> {
                val elapsed = data as Long
                fragment.currentElapsedTime.visibility = View.VISIBLE
                fragment.currentElapsedTime.text = DateUtils.formatElapsedTime(elapsed)
            }

            4 -> {
                val showInterstitial = data as Boolean
                // Returns early when the fragment is detached, since both paths below need its
                // activity as a MainActivity.
                if (fragment.activity == null) {
                    return
                }
                // A true value shows the ad only if it has loaded and otherwise just logs; a false
                // value asks MainActivity to load one.
                if (showInterstitial) {
                    val mainActivity = fragment.activity as MainActivity
                    if (mainActivity.interstitialAd.isLoaded) {
                        Log.d("Clocking", "Show interstitial")
                        mainActivity.interstitialAd.show()
                    } else {
                        Log.d("Clocking", "Interstitial is not loaded yet")
                    }
                } else {
                    val mainActivity = fragment.activity as MainActivity
                    mainActivity.loadInterstitialAd()
                }
            }
        }
    }
}
