// Stand-in for mediaplayer_lib's MpListUtils: pauses every registered MediaPlayer that is playing.
package win.zwping.mediaplayer_lib;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class MpListUtils {
    private static final MpListUtils INSTANCE = new MpListUtils();
    private final List<MediaPlayer> players = new ArrayList<>();

    public static MpListUtils getInstance() {
        return INSTANCE;
    }

    public void add(MediaPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void pauseAllMp() {
        for (MediaPlayer player : players) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                // released or not yet prepared: nothing to pause
            }
        }
    }
}
