/*
 * Stand-in for foreign code that was injected into a build of the app: it does nothing but exist.
 */
package Hub;

import android.content.Context;

public class ModLoader {
    public static void Mod(Context context) {
    }
}
