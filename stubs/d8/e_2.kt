/*
 * Stand-in for the Spotlight library's Target (obfuscated names as the app calls them).
 */
package d8

import android.view.View
import f8.Shape

class e_2(val anchor: View?, val shape: Shape?, val overlay: View?, val listener: b_2?) {
    class a_2 {
        private var anchor: View? = null
        private var shape: Shape? = null
        private var overlay: View? = null
        private var listener: b_2? = null

        fun d(view: View): a_2 = apply { anchor = view }

        fun g(shape: Shape): a_2 = apply { this.shape = shape }

        fun f(overlay: View): a_2 = apply { this.overlay = overlay }

        fun e(listener: b_2): a_2 = apply { this.listener = listener }

        fun a(): e_2 = e_2(anchor, shape, overlay, listener)
    }
}
