/*
 * Plays short raw sound resources through one shared AsyncPlayer, created on the first call,
 * unless sound has been switched off through the static flag. Each So constant carries its raw
 * resource id, which is turned into a resource URI under the app's package.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import cat.minkusoft.jocstaulerlib.R;

public class AsyncSoundManager {
	private static AsyncPlayer player;
	private static boolean soActivat = true;

	public static void setSoActivat(boolean soActivat) {
		AsyncSoundManager.soActivat = soActivat;
	}

	public enum So {
		MOV_FITXA(R.raw.blip), FI_DAU(R.raw.bloop), SORTIDA_FITXA(
				R.raw.ploop), NO_POT_MOURE(R.raw.cameraclick), FITXA_MORTA(
				R.raw.blink), GUANYA(R.raw.applausesmall), PERD(R.raw.ohhh);

		private int id;

		private So(int id) {
			this.id = id;
		}
	}

	public static void playSound(So so, Context context) {
		if (soActivat) {
			if (player == null) {
				player = new AsyncPlayer("jocstauler");
			}
			String pkg = Options.getApp().getPackageName();
			// The numeric resource id goes straight into the URI path, so the sound is found by id
			// rather than by resource name.
			Uri uri = Uri.parse("android.resource://" + pkg + "/" + so.id);
			player.play(context, uri, false, AudioManager.STREAM_MUSIC);
		}
	}
}
