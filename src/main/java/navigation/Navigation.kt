/*
 * Turns a flags value into the navigator's back-stack choice, where 0 means add an entry.
 */
package navigation

import ui.BaseFragment
import ui.FragmentNavigator

/**
 * Shows a fragment through the activity's navigator. Any flag set keeps the fragment out of the
 * back stack; NO_FLAGS (0) adds a back stack entry.
 */
fun show(navigator: FragmentNavigator, fragment: BaseFragment, flags: Int) {
    navigator.showFragment(fragment, flags == 0)
}
