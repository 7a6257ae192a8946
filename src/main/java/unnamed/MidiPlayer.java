/*
 * Holds up to two MIDI players, loaded from resources, and plays them by slot index. A global
 * enabled flag turns playLoop and stopAll into no-ops while it is false. loadSounds must run
 * before either of them, and calling it again closes the existing players before new ones are
 * created.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
   public static boolean enabled = false;
   private static Player[] players;

   public static void play(int index) {
      playLoop(index, 1);
   }

   public static void playLoop(int index, int loopCount) {
      if(enabled && players[index] != null) {
         try {
            // The loop count is set only on a player that is neither started nor closed; a started
            // player just gets start called again.
            if(players[index].getState() != Player.STARTED && players[index].getState() != Player.CLOSED) {
               players[index].setLoopCount(loopCount);
            }

            players[index].start();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void stopAll() {
      if(enabled) {
         try {
            // One exception ends the loop, so players after the one that threw are not stopped.
            for(int i = 0; i < players.length; ++i) {
               if(players[i] != null) {
                  players[i].stop();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void loadSounds(String[] paths) {
      if(MainCanvas.instance != null && paths != null && paths.length >= 1) {
         if(players == null) {
            players = new Player[2];
         } else {
            for(int i = 0; i < players.length; ++i) {
               if(players[i] != null) {
                  players[i].close();
                  players[i] = null;
               }
            }
         }

         try {
            // Only the first two paths are used and any further entries are ignored; an exception
            // leaves the slot where it happened, and every later slot, null.
            for(int i = 0; i < Math.min(2, paths.length); ++i) {
               InputStream stream = MainCanvas.instance.getClass().getResourceAsStream(paths[i]);
               players[i] = Manager.createPlayer(stream, "audio/midi");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
