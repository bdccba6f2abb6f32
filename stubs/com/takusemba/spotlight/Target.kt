/*
 * Stand-in for the Spotlight library's Target.
 */
package com.takusemba.spotlight

import android.view.View
import com.takusemba.spotlight.shape.Shape

class Target(val anchor: View?, val shape: Shape?, val overlay: View?, val listener: OnTargetListener?) {
    class Builder {
        private var anchor: View? = null
        /**
         * Null when unset; the library falls back to a default circle.
         */
        private var shape: Shape? = null
        private var overlay: View? = null
        private var listener: OnTargetListener? = null

        fun setAnchor(view: View): Builder = apply { anchor = view }

        fun setShape(shape: Shape): Builder = apply { this.shape = shape }

        fun setOverlay(overlay: View): Builder = apply { this.overlay = overlay }

        fun setOnTargetListener(listener: OnTargetListener): Builder = apply { this.listener = listener }

        fun build(): Target = Target(anchor, shape, overlay, listener)
    }
}
