/*
 * Loads one MIDI resource into a shared Player, restarts it from the beginning when the sound flag
 * is on, and stops it on toggles. loadMusic must run before playMusic has a player; every failure,
 * including a null player, is swallowed.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

//This class handles background music and vibration
public class SoundManager2{
  public static boolean soundOn;
  private static Player player;
  static{
    soundOn=true;
  }
  public static void toggleSound(){
    GameConstants.soundOn=!GameConstants.soundOn;
    stopMusic();
  }
  public static void playMusic(int music){
    stopMusic();
    if(GameConstants.soundOn)try{
      player.setMediaTime(0L);
      player.start();
      return;
    }catch(Exception ex){}
    else
    	stopMusic();
  }
  /**
   * Vibrates only when GameConstants.vibrateOn is set; display errors are ignored.
   */
  public final static void vibrate(int time){
	  if(GameConstants.vibrateOn)
		try{
		Display.getDisplay(GameMidlet2.midlet).vibrate(500);
		}catch (Exception e) {
		}
  }
  public static void stopMusic(){
    try{
      player.stop();
    }catch(Exception ex){}
    try{
      System.gc();
    }catch(Exception ex){}
  }
  public static void loadMusic(){
    stopMusic();
    try{
      InputStream stream;
      player=Manager.createPlayer(stream=GameMidlet2.midlet.getClass().getResourceAsStream(BundleManager.rewriteResource2("/0.mid")),"audio/midi");
      player.realize();
      player.prefetch();
      stream.close();
    }catch(Exception ex){}
  }
}
