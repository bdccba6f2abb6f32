/*
 * Stand-in for the Spotlight tutorial (obfuscated names as the app calls them): it lays each
 * target's overlay over the activity in turn on a tinted frame, telling the listeners; it draws
 * no cut-out round the target.
 */
package d8

import android.animation.TimeInterpolator
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class c_2 private constructor(
    private val activity: Activity,
    private val targets: List<e_2>,
    private val backgroundColor: Int,
    private val listener: d8.a_2?
) {
    private var frame: FrameLayout? = null
    private var index = -1

    /** start */
    fun m() {
        val root = activity.window.decorView as ViewGroup
        frame = FrameLayout(activity).also {
            it.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor))
            it.isClickable = true
            root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        listener?.a()
        show(0)
    }

    /** next: leaves the current target and shows the next one, or finishes after the last */
    fun k() {
        targets.getOrNull(index)?.listener?.b()
        if (index + 1 < targets.size) show(index + 1) else i()
    }

    /** finish */
    fun i() {
        val shown = frame ?: return
        (shown.parent as? ViewGroup)?.removeView(shown)
        frame = null
        listener?.b()
    }

    private fun show(position: Int) {
        index = position
        val target = targets.getOrNull(position) ?: return i()
        frame?.removeAllViews()
        target.overlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            frame?.addView(overlay)
        }
        target.listener?.a()
    }

    class a_2(private val activity: Activity) {
        private var targets: List<e_2> = emptyList()
        private var backgroundColor = android.R.color.transparent
        private var listener: d8.a_2? = null

        /** setTargets */
        fun f(targets: List<e_2>): a_2 = apply { this.targets = targets }

        /** setBackgroundColorRes */
        fun c(color: Int): a_2 = apply { backgroundColor = color }

        /** setDuration: the stand-in does not animate */
        fun d(duration: Long): a_2 = this

        /** setAnimation: the stand-in does not animate */
        fun b(interpolator: TimeInterpolator): a_2 = this

        /** setOnSpotlightListener */
        fun e(listener: d8.a_2): a_2 = apply { this.listener = listener }

        fun a(): c_2 = c_2(activity, targets, backgroundColor, listener)
    }
}
