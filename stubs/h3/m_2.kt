/*
 * Stand-in for Google Mobile Ads' LoadAdError (obfuscated name as the app calls it).
 */
package h3

class m_2(private val code: Int, private val message: String, private val domain: String) {
    fun a(): Int = code

    fun b(): String = message

    fun c(): String = domain
}
