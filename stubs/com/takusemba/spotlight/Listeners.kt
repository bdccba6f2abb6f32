/*
 * Stand-in for the Spotlight library's listeners.
 */
package com.takusemba.spotlight

interface OnSpotlightListener {
    fun onStarted()

    fun onEnded()
}

/** Told when its target shows and when it is left. */
interface OnTargetListener {
    fun onStarted()

    fun onEnded()
}
