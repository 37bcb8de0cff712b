/*
 * Stand-in for the JieCao video player library (a renderer): remembers the one player that is
 * playing.
 */
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {

    private static JCVideoPlayer current;

    private JCVideoPlayerManager() {
    }

    /**
     * The playing player, or null.
     */
    public static JCVideoPlayer getCurrentJcvd() {
        return current;
    }

    static void setCurrentJcvd(JCVideoPlayer player) {
        current = player;
    }
}
