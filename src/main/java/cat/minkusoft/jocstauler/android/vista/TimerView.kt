/*
 * Countdown view showing the time left until limitTime as three value/label pairs. It gets the
 * current server time from a ServerTimeProvider injected through Koin. Setting limitTime or
 * attaching to a window subscribes for the time. Each update redraws the digits and, while time
 * remains, posts another subscribe one second later, or one minute later when more than 48 hours
 * remain. Past the limit it shows zeros; with no limit it blanks the values.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import cat.minkusoft.jocstauler.R
import g2.TimerBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import z2.ServerTimeProvider
import kotlin.time.Duration.Companion.milliseconds

class TimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), KoinComponent {

    private val binding = TimerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Resolved from Koin on first access.
     */
    private val serverTimeLazy: ServerTimeProvider by inject()

    /**
     * Deadline in the same millisecond time base as the server time; null blanks the display on
     * the next update.
     */
    var limitTime: Long? = null
        set(value) {
            field = value
            subscribeServerTime()
        }

    /**
     * Days mode uses days/hours/minutes labels; otherwise the labels are hours/minutes/seconds.
     */
    private fun setUnitLabels(isDays: Boolean) {
        if (isDays) {
            binding.label1.setText(R.string.stats_days)
            binding.label2.setText(R.string.stats_hours)
            binding.label3.setText(R.string.stats_minutes)
        } else {
            binding.label1.setText(R.string.stats_hours)
            binding.label2.setText(R.string.stats_minutes)
            binding.label3.setText(R.string.stats_seconds)
        }
    }

    private fun subscribeServerTime() {
        serverTimeLazy.subscribe { updateCountdown(it) }
    }


    private fun updateCountdown(now: Long) {
        limitTime?.let { limit ->
            val duration = (limit - now).milliseconds
            when {
                // Past the deadline nothing is reposted, so updates stop here; true keeps the let
                // result non-null.
                duration.isNegative() -> {
                    setUnitLabels(false)
                    binding.value1.text = "00"
                    binding.value2.text = "00"
                    binding.value3.text = "00"
                    true
                }

                // Over 48 whole hours, e.g. 50 h 30 min is shown as 2 days, 02 hours and 30
                // minutes, refreshed once a minute.
                duration.inWholeHours > 48 -> {
                    duration.toComponents { days, hours, minutes, _, _ ->
                        setUnitLabels(true)
                        binding.value1.text = days.toString()
                        binding.value2.text = hours.toString().padStart(2, '0')
                        binding.value3.text = minutes.toString().padStart(2, '0')
                    }
                    // handler is null while the view is detached, and then no repost is scheduled.
                    handler?.postDelayed({ subscribeServerTime() }, 60_000)
                }

                else -> {
                    // hours here is the total of whole hours, at most 48 in this branch, so value1
                    // can read up to 48.
                    duration.toComponents { hours, minutes, seconds, _ ->
                        setUnitLabels(false)
                        binding.value1.text = hours.toString().padStart(2, '0')
                        binding.value2.text = minutes.toString().padStart(2, '0')
                        binding.value3.text = seconds.toString().padStart(2, '0')
                    }
                    handler?.postDelayed({ subscribeServerTime() }, 1_000)
                }
            }
        }.let { isSet ->
            if (isSet == null) {
                // Reached when the chain above yields null: limitTime is null, or a repost was
                // attempted while handler was null.
                setUnitLabels(false)
                binding.value1.text = ""
                binding.value2.text = ""
                binding.value3.text = ""
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts updates after the view is attached again, because reposting needs the handler
        // of an attached view.
        subscribeServerTime()
    }

}
