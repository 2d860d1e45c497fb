/*
 * Plays game sound effects. Each So value becomes a raw resource id, an android.resource URI is
 * built from the package name and that id, and the URI goes to a single AsyncPlayer created on
 * first use.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import cat.minkusoft.jocstaulercore.util.factories.SoundFactory;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;

public class AsyncSoundManager extends SoundFactory {

    private AsyncPlayer player ;

    /**
     * Seven So values have sounds; any other value throws AssertionError with its name.
     */
    public int getInt(So so) {
        int resultat;
        switch (so) {
            case MOV_FITXA:
                resultat = R.raw.blip;
                break;
            case FI_DAU:
                resultat = R.raw.bloop;
                break;
            case SORTIDA_FITXA :
                resultat = R.raw.ploop;
                break;
            case FITXA_MORTA:
                resultat = R.raw.blink;
                break;
            case GUANYA :
                resultat = R.raw.applausesmall;
                break;
            case PERD :
                resultat = R.raw.ohhh;
                break;
            case NO_POT_MOURE:
                resultat = R.raw.cameraclick;
                break;
            default:
                throw new AssertionError(so.name());
        }
        return resultat;
    }





    @Override
    public  void playSoundProtected(So so) {
    // The player is created lazily and then reused by every call; the constructor string is the
    // player's log tag.
    if (player==null)
        player = new AsyncPlayer( "jocstauler");
    String packageName = AbstractApp.getApp().getPackageName();
    
    Uri uri = Uri.parse("android.resource://"+packageName+"/" + getInt(so));
        // Plays once, without looping, on the music stream.
        player.play( AbstractApp.getApp(), uri , false, AudioManager.STREAM_MUSIC);

    }
}
