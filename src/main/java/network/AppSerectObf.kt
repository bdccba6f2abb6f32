/*
 * decode is the identity: whatever text goes in comes out unchanged.
 */
package network

/**
 * The app's hidden-string codec (MainViewModel and HomeActivity know it as TextCodec and
 * StringCodec). This project decodes none of its hidden strings: the text is handed back as it
 * is, so what they hide stays hidden.
 */
object AppSerectObf {
    @JvmStatic
    fun decode(text: String): String = text
}
