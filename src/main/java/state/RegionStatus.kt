/*
 * Pairs an isFromIran flag with a numeric result code.
 */
package state

data class RegionStatus(val isFromIran: Boolean, val code: Int)
