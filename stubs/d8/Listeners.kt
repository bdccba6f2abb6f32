/*
 * Stand-in for the Spotlight library's listeners (obfuscated names as the app calls them).
 */
package d8

/** OnSpotlightListener: a() when it starts, b() when it ends */
interface a_2 {
    fun a()

    fun b()
}

/** OnTargetListener: a() when its target shows, b() when it is left */
interface b_2 {
    fun a()

    fun b()
}
