/*
 * Loads MIDI players from resources named by index and plays, stops or vibrates on request.
 * preloadSounds must run first: it creates the players array and fills slot n from /n.mid for each
 * of the first count entries whose enabled flag is 1, realizing and prefetching each looping
 * player. playSound stops any current sound and starts player 0 whatever soundId is passed;
 * failures inside the try blocks are swallowed.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
	private static Player[] players = null;  //tải nhạc lên
	private static Player currentPlayer = null;  //bản nhạc
	private static int currentIndex = -1;
	private static short[] enabled = new short[] { 
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

	private static int count = 1;

	public SoundManager() {
	}
	
	public static void preloadSounds() {

		for (int soundId = 0; soundId < count; soundId++) {

			if (enabled[soundId] == 0) {
				 // bỏ qua âm không bật
				continue;
			}

			// Chỉ tải sound có cờ enabled = 1
			if (enabled[soundId] != 1)
				continue;

			Player player = null;
			try {
				if (players == null) {
					players = new Player[count];
				}

				String extension = ".mid";
				String mime = "audio/midi";
				// tạo luồng đọc file âm thanh từ tài nguyên
			    InputStream stream = GameMidlet.instance.getClass().getResourceAsStream(BundleManager.rewriteResource1(
						"/" + soundId + extension));
				if (stream == null) {
					continue;
				}
				// tạo trình phát âm thanh từ luồng đọc file
				player = Manager.createPlayer(stream, mime);
				// -1 loops the player indefinitely; realize and prefetch acquire its resources
				// now, so start has less work to do.
				player.setLoopCount(-1);
				players[soundId] = player;

				player.realize();
				player.prefetch();

			} catch (Exception e) {
			}

		}
	}

	public static boolean isVibrationEnabled() {
		return Settings.vibrationEnabled;
	}
	public static void stopSound() {
		try {
			if (currentPlayer != null) {
				currentPlayer.stop();
			}

			if (players != null && players[currentIndex] != null) {
				players[currentIndex].stop();
			}

			currentIndex = -1;

		} catch (Exception e) {
		}
	}

	public static void playSound(int soundId) {

		if (enabled[0] != 1) {
			return;
		}
		if (players[0] == null) {
			return;
		}
		try {

			stopSound();

			Player player = players[0];

			currentPlayer = player;
			player.start();
			// Blocks the calling thread for half a second after start.
			Thread.sleep(500L);

		} catch (Exception e) {
		}
	}

	public static void vibrate() {
		if (!Settings.vibrationEnabled) {
			return;
		}
		try {
			Display.getDisplay(GameMidlet.instance).vibrate(500);
		} catch (Exception ex) {
			// A failed vibrate turns the setting off, so later calls return at once.
			Settings.vibrationEnabled = false;
		}
	}
}
