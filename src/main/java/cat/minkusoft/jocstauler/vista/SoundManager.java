/*
 * Plays short game sound effects through one SoundPool kept in static fields, so every method
 * works on shared class-level state. initSounds must run first: it builds the pool, the map from
 * event constants to loaded samples and the AudioManager, then loadSounds fills the map. playSound
 * plays an event's sample at the current music volume unless sound is switched off. After cleanup,
 * initSounds is needed again.
 */
package cat.minkusoft.jocstauler.vista;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cat.minkusoft.jocstauler.R;

import java.util.HashMap;

public class SoundManager
{

	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static AudioManager mAudioManager;
	private static Context mContext;

	public static final int MOV_FITXA=1;
	public static final int FI_DAU=2;
	public static final int SORTIDA_FITXA=3;
	public static final int GUANYA=6;
	public static final int PERD=7;
	public static final int NO_POT_MOURE=4;
	public static final int FITXA_MORTA=5;
	
	public static void setSoActivat(boolean soActivat) {
		SoundManager.soActivat = soActivat;
	}

	private static HashMap<Integer,Integer> mSoundPoolMap;
	
	private static boolean soActivat=true;
	
	private SoundManager()
	{
		// Constructor crida internament
	}
	public static synchronized SoundManager getInstance()
	{
		if (_instance == null)
			_instance = new SoundManager();

		return _instance;
	}
	public static void initSounds(Context theContext)
	{
		getInstance();
		mContext=theContext;
		// At most two streams play at once, on the music stream; the last argument is the
		// sample-rate quality setting.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer,Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		loadSounds();
	}
	
	public static void addSound(int Index,int SoundID)
	{
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public static void loadSounds()
	{
	
		mSoundPoolMap.put(MOV_FITXA, mSoundPool.load(mContext, R.raw.blip, 1));
		mSoundPoolMap.put(FI_DAU, mSoundPool.load(mContext, R.raw.bloop, 1));
		mSoundPoolMap.put(SORTIDA_FITXA, mSoundPool.load(mContext, R.raw.ploop, 1));
		mSoundPoolMap.put(GUANYA, mSoundPool.load(mContext, R.raw.applausesmall, 1));
		mSoundPoolMap.put(PERD, mSoundPool.load(mContext, R.raw.ohhh, 1));
		mSoundPoolMap.put(NO_POT_MOURE, mSoundPool.load(mContext, R.raw.cameraclick, 1));
		mSoundPoolMap.put(FITXA_MORTA, mSoundPool.load(mContext, R.raw.blink, 1));
		
	}

	/**
	 * The index must be a key put in the map by loadSounds or addSound; an unmapped key yields
	 * null, which fails when unboxed to int.
	 */
	public static void playSound(int index)
	{
		
		if(soActivat){
			// parem sempre ultims dos
			stopSound(FI_DAU);
			stopSound(MOV_FITXA);
			
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume is the fraction of the device's music level, e.g. level 5 of a maximum of 15
			// gives about 0.33 for both channels; the sample plays once, at normal rate.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
		}
		
	}
	
	public static void stopSound(int index)
	{
		
		mSoundPool.stop(mSoundPoolMap.get(index));
		
	}
	

	public static void cleanup()
	{
		mSoundPool.release();
			mSoundPool = null;
			mSoundPoolMap.clear();
			mAudioManager.unloadSoundEffects();
			_instance=null;
	}
}
