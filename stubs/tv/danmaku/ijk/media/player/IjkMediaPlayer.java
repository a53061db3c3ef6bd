// Stand-in for ijkplayer: the native player; there are no native libraries here, so nothing is loaded.
package tv.danmaku.ijk.media.player;

public abstract class IjkMediaPlayer implements IMediaPlayer {
    private static boolean librariesLoaded;

    /** Remembers that loading was asked for; this stand-in has no native code to load. */
    public static synchronized void loadLibrariesOnce(IjkLibLoader libLoader) {
        librariesLoaded = true;
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
