/*
 * Loads the card sound effects and five music tracks into one SoundPool when constructed, then
 * plays them by numeric code. Each playSound call reads the click-sound preference and maps codes
 * 0, 1, 3, 4 and 10 to 12 to effects and 100 to 104 to tracks. The constructor's load calls
 * replace the placeholder ids with the pool's ids.
 */
package com.evvitra.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public final class SoundPlayer {
	// App context to be used by sound player.
	public Context context;
	
	private SoundPool soundPool;
	
	/**
	 * While this is false, playSound clears playLocked on each call, so the lock set after playing
	 * never blocks the next sound.
	 */
	private static boolean keepPlayLock = false;
	
	private int playLocked = 0;
	
	// Sound ids, replaced once the sounds are loaded.
	private int putSoundId = 0;
	private int clickSoundId = 1;
	private int winSoundId = 3;
	private int lostSoundId = 4;
	private int dealOneSoundId = 10;
	private int dealThreeSoundId = 11;
	private int redealSoundId = 12;
	
    private int[] trackResources = new int[] {R.raw.breeze,
    										  R.raw.piano,
    										  R.raw.sky,
    										  R.raw.universe,
    										  R.raw.enter};
    
    /**
     * This is the same array as trackResources, so after construction each slot holds a pool sound
     * id; each load reads its resource id before that slot is overwritten.
     */
    private int[] trackSoundIds = trackResources;
    
    /**
     * Create sound manager and initialize sound effects and music.
     * @param base Application context to load sounds and play sounds with.
     */
    public SoundPlayer(Context base){
    	context = base;
    	
    	// At most 5 sounds at once, on the music stream.
    	soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    	
    	putSoundId = soundPool.load(context, R.raw.put, 1);
		clickSoundId = soundPool.load(context, R.raw.click, 1);
		dealOneSoundId = soundPool.load(context, R.raw.deal_one_card, 1);
		dealThreeSoundId = soundPool.load(context,
											   R.raw.deal_three_cards_,
											   1);
		redealSoundId = soundPool.load(context, R.raw.redeal_deck, 1);
		winSoundId = soundPool.load(context, R.raw.win, 1);
		lostSoundId = soundPool.load(context, R.raw.lost, 1);
		
		trackSoundIds[0] = soundPool.load(context, trackResources[0], 1);
		trackSoundIds[1] = soundPool.load(context, trackResources[1], 1);
		trackSoundIds[2] = soundPool.load(context, trackResources[2], 1);
		trackSoundIds[3] = soundPool.load(context, trackResources[3], 1);
		trackSoundIds[4] = soundPool.load(context, trackResources[4], 1);
    }
    
    /**
     * Play a specified sound.
     * @param sound Sound to play.
     */
    public final void playSound(int sound){
    	GamePreferences prefs = new GamePreferences(context);
    	
    	if (!keepPlayLock){
    		playLocked = 0;
    	}
    	
    	// Sound plays only when unlocked and the click-sound preference is on; an unknown code
    	// plays nothing but still sets the lock.
    	if (playLocked == 0 && prefs.isClickSound()){
    		switch (sound) {
	        case 0:
	        	// Arguments are left and right volume 1, priority 0, no loop and normal rate.
	        	soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
	            break;
	        case 1:
	        	soundPool.play(putSoundId, 1, 1, 0, 0, 1);
	            break;
	        case 3:
	        	soundPool.play(winSoundId, 1, 1, 0, 0, 1);
	            break;
	        case 4:
	        	soundPool.play(lostSoundId, 1, 1, 0, 0, 1);
	            break;
	        case 10:
	        	soundPool.play(dealOneSoundId, 1, 1, 0, 0, 1);
	            break;
	        case 11:
	        	soundPool.play(dealThreeSoundId, 1, 1, 0, 0, 1);
	        	break;
	        case 12:
	        	soundPool.play(redealSoundId, 1, 1, 0, 0, 1);
	        	break;
	        case 100:
	        case 101:
	        case 102:
	        case 103:
	        case 104:
	            // The code offset picks the track, so code 102 plays trackSoundIds[2].
	            soundPool.play(trackSoundIds[sound - 100],
	            							1,
	            							1,
	            							0,
	            							0,
	            							1);
	            break;
	        default:
	        	break;
	        }
    		playLocked = 1;
    	}
    }
}
