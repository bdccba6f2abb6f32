/*
 * Stand-in for the Spotlight tutorial library: it lays each target's overlay over the activity in
 * turn on a tinted frame, telling the listeners; it draws no cut-out round the target.
 */
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class Spotlight private constructor(
    private val activity: Activity,
    private val targets: List<Target>,
    private val backgroundColor: Int,
    private val listener: OnSpotlightListener?
) {
    private var frame: FrameLayout? = null
    private var index = -1

    fun start() {
        val root = activity.window.decorView as ViewGroup
        frame = FrameLayout(activity).also {
            it.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor))
            it.isClickable = true
            root.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        listener?.onStarted()
        show(0)
    }

    /** Leaves the current target and shows the next one, or finishes after the last. */
    fun next() {
        targets.getOrNull(index)?.listener?.onEnded()
        if (index + 1 < targets.size) show(index + 1) else finish()
    }

    fun finish() {
        val shown = frame ?: return
        (shown.parent as? ViewGroup)?.removeView(shown)
        frame = null
        listener?.onEnded()
    }

    private fun show(position: Int) {
        index = position
        val target = targets.getOrNull(position) ?: return finish()
        frame?.removeAllViews()
        target.overlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            frame?.addView(overlay)
        }
        target.listener?.onStarted()
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        /**
         * Transparent by default here; the library's default overlay is a dim tint.
         */
        private var backgroundColor = android.R.color.transparent
        private var listener: OnSpotlightListener? = null

        fun setTargets(targets: List<Target>): Builder = apply { this.targets = targets }

        fun setBackgroundColorRes(color: Int): Builder = apply { backgroundColor = color }

        /** The stand-in does not animate. */
        fun setDuration(duration: Long): Builder = this

        /** The stand-in does not animate. */
        fun setAnimation(interpolator: TimeInterpolator): Builder = this

        fun setOnSpotlightListener(listener: OnSpotlightListener): Builder = apply { this.listener = listener }

        fun build(): Spotlight = Spotlight(activity, targets, backgroundColor, listener)
    }
}
