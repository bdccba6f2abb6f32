/*
 * Lets fragments ask the host activity to show another screen.
 */
package ui

interface FragmentNavigator {
    fun showFragment(fragment: BaseFragment, backStack: Boolean)
}
