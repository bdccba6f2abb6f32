/*
 * Stand-in for the Spotlight library's target shapes (obfuscated names as the app calls them).
 */
package f8

interface Shape

/** Circle */
class a_2(val radius: Float) : Shape

/** RoundedRectangle */
class b_2(val height: Int, val width: Int, val radius: Float) : Shape
