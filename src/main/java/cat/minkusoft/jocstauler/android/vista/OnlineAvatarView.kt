/*
 * Shows a player's avatar inside a coloured circular ring, plus an optional stroke ring that
 * blinks while the view is highlighted on the player's turn. The avatar, ring and blink children
 * come from OnlineAvatarBinding. showAvatar applies all the visual state in a single call. It
 * reads yourTurn only at that moment, so yourTurn must be set before showAvatar is called.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.core.widget.ImageViewCompat
import cat.minkusoft.jocstauler.R
import g2.OnlineAvatarBinding

class OnlineAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = OnlineAvatarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Converts two density-independent pixels to whole pixels, e.g. density 2.0 gives 4 px; it is
     * the stroke width of the blink ring.
     */
    private val strokeWidth = (2 * context.resources.displayMetrics.density).toInt();

    /**
     * A null id selects the default challenge_user_small drawable.
     */
    fun setFallbackImage(imageResId: Int?) {
        binding.ring.setImageResource(imageResId ?: R.drawable.challenge_user_small)
    }

    var yourTurn = false

    /**
     * Holds the last colour passed to showAvatar; only that method changes it.
     */
    var color = 0
        private set

    /// Returns the current image
    var avatarUrl: String? = null
        private set


    /**
     * Created on first use and reused on every call: alpha fades from 0.2 to 1 over 500 ms, then
     * back again, without end.
     */
    private val blinkAnimation: Animation by lazy {
        AlphaAnimation(0.2f, 1f).apply {
            duration = 500
            startOffset = 20
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
    }

    fun showAvatar(urlBitmap: String?, color: Int, isHighlighted: Boolean) {
        this.color = color
        avatarUrl = urlBitmap
        binding.avatar.visibility = View.VISIBLE
        binding.ring.visibility = View.VISIBLE

        binding.avatar.setImageURI(urlBitmap)

        // When each channel is above 250, the ring image gets a light grey tint, e.g. colour (255,
        // 252, 251) qualifies but (255, 250, 255) does not.
        if (Color.red(color) > 250 && Color.green(color) > 250 && Color.blue(color) > 250) {
            ImageViewCompat.setImageTintList(binding.ring, ColorStateList.valueOf(Color.LTGRAY));
        }
        val scgradient = GradientDrawable()
        scgradient.shape = GradientDrawable.OVAL
        // Both gradient stops are the same colour, so the oval is filled with one solid colour.
        scgradient.colors = intArrayOf(color, color)

        binding.ring.background = scgradient


        if (isHighlighted) {
            binding.blink.visibility = View.VISIBLE
        }
        else {
            // Not highlighted: the blink view is hidden and the stroke and animation steps below
            // are skipped.
            binding.blink.visibility = View.INVISIBLE
            return
        }
        // blink around the avatar

        var primaryCircle = GradientDrawable()
        primaryCircle.shape = GradientDrawable.OVAL
        primaryCircle.setStroke(strokeWidth, color)
        binding.blink.background = primaryCircle
        if (yourTurn){
            // reset restarts the shared animation from its first frame, so a repeated call does
            // not continue mid-cycle.
            blinkAnimation.reset()
            binding.blink.startAnimation(blinkAnimation)
        }
        else{
            binding.blink.clearAnimation()
        }

    }


}
