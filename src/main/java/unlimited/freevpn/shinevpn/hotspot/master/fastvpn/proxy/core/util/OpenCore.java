package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util;

import android.content.Context;

public class OpenCore {

    private static OpenCore instance;

    private OpenCore() {
        try {
            // The library loads when the single instance is first built, and only then; every
            // native method below needs it loaded first.
            System.loadLibrary("2tun");
        } catch (Throwable ignored) {
        }
    }

    public static OpenCore getInstance() {
        if (instance == null) {
            instance = new OpenCore();
        }
        return instance;
    }

    // Native method names are bound to symbols in lib2tun and must not change.
    public native byte[] c(byte[] input, long rand, int size, Context context);


    public native String t(Context context);

    public native String u(Context context);
}
