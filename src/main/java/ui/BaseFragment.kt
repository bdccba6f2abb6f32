/*
 * Screens may override onBackPressed; the base version does nothing at all.
 */
package ui

import androidx.fragment.app.Fragment

/**
 * A screen shown in BaseActivity's container; it hears the back key before the activity does.
 */
abstract class BaseFragment : Fragment() {
    open fun onBackPressed() {
    }
}
