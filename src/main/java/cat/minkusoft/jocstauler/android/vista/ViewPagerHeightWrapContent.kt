/*
 * ViewPager that takes the height of its tallest page instead of following the parent's height
 * spec. onMeasure measures every child with an unspecified height and keeps the largest result in
 * maxChildHeight. It then measures itself with exactly that height. Adding or removing a page
 * resets the cache, so the next pass measures again.
 */
package cat.minkusoft.jocstauler.android.vista

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class ViewPagerHeightWrapContent(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var measureSpec = heightMeasureSpec
        var localMax = maxChildHeight

        // Children are measured only when no cached height exists.
        if (localMax <= 0) {
            var height: Int
            localMax = 0
            val l = childCount
            for (i in 0 until l) {
                val child = getChildAt(i)
                // An unspecified height lets each page report its natural height.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                height = child.measuredHeight
                if (height > localMax) {
                    localMax = height
                }
            }
        }

        // Example: pages of 300 and 420 px give EXACTLY 420. If there are no children or every
        // child measures 0, the original height spec is kept and nothing is cached.
        if (localMax != 0) {
            maxChildHeight = localMax
            measureSpec = View.MeasureSpec.makeMeasureSpec(localMax, View.MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, measureSpec)
    }

    /**
     * Belongs to this instance, and is cleared whenever a page view is added or removed.
     */
    private var maxChildHeight = 0

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        maxChildHeight = 0
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        maxChildHeight = 0
    }
}
