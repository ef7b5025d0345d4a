/*
 * Loads the background music and the shoot, combo, game-over and game-pass sounds once, through a
 * lazily created singleton, and plays them only while the static enabled flag is true. Turning
 * sound off through setEnabled stops the effects and the music. dispose frees the loaded audio and
 * clears the singleton, so the next getInstance loads every file again.
 */
package com.mivinia.jungle.marble.blast.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public final class SoundManager {
	private static SoundManager instance = null;
	private Music background;
	private Sound shoot;
	private Sound combo1, combo2, combo3, combo4, combo5;
	
	private Sound gameover, gamepass;
	
	/**
	 * Being static, this setting outlives dispose and carries over to a newly created manager.
	 */
	public static boolean enabled = true;
	
	public static SoundManager getInstance() {
		if (instance == null) instance = new SoundManager();
		return instance;
	}
	
	private SoundManager() {
		background = Gdx.audio.newMusic(Gdx.files.internal("sound/bg.mp3"));
		
		gameover = Gdx.audio.newSound( Gdx.files.internal("sound/gameover.mp3"));
		
		gamepass = Gdx.audio.newSound(  Gdx.files.internal("sound/gamepass.mp3"));
		
		combo1 = Gdx.audio.newSound(  Gdx.files.internal("sound/combo1.mp3"));
		combo2 = Gdx.audio.newSound(  Gdx.files.internal("sound/combo2.mp3"));
		combo3 = Gdx.audio.newSound(  Gdx.files.internal("sound/combo3.mp3"));
		combo4 = Gdx.audio.newSound(  Gdx.files.internal("sound/combo4.mp3"));
		combo5 = Gdx.audio.newSound(  Gdx.files.internal("sound/combo5.mp3"));
		
		shoot = Gdx.audio.newSound(  Gdx.files.internal("sound/shoot.mp3"));
	}
	
	// 1-5 play the combo sounds, 10 the shoot sound
	public void playEffect(int num) {
		if (enabled) {
			// Any number other than 1 to 5 or 10 falls to default and plays nothing.
			switch (num) {
			case 1: {
				// Exceptions from play are caught and ignored, so a failing effect does not
				// interrupt the game.
				try {
					combo1.play();
				} catch(Exception ex) {
					
				}
				break;
			}
			case 2:
			{
				try {
					combo2.play();
					} catch(Exception ex) {
				
					}
				break;
			}
			
			case 3:
			{
				try {
					combo3.play();
					} catch(Exception ex) {
				
					}
				break;
			}
			
			case 4:
			{
				try {
					combo4.play();
					} catch(Exception ex) {
				
					}
				break;
			}
			
			case 5:
			{
				try {
					combo5.play();
					} catch(Exception ex) {
				
					}
				break;
			}
			
			case 10: {
				try {
					shoot.play();
				} catch(Exception ex) {
					
				}
				break;
			}
			
			default: break;
			}
		}
	}
	
	public void playBackgroundMusic() {
		if (enabled) {
			background.play();
			// Looping is switched on after play starts, and the track then repeats until it is
			// stopped.
			background.setLooping(true);
		}
	}
	
	public void playGamePass() {
		if(enabled)
		{
			gamepass.play();
		}
	}
	
	public void playGameOver() {
		if(enabled)
		{
			gameover.play();
		}
	}

	public void setEnabled(boolean enabled) {
		// The flag changes before anything is stopped, so effects requested from then on are
		// already ignored.
		SoundManager.enabled = enabled;
		if (!enabled) {
			try {
            shoot.stop();
            combo1.stop();
            combo2.stop();
            combo3.stop();
            combo4.stop();
            combo5.stop();
            
            background.stop();
            gameover.stop();
            gamepass.stop();
			} catch(Exception ex) {
			}
		}
	}
	
	public void dispose() {
		try {
		shoot.dispose();
		combo1.dispose();
        combo2.dispose();
        combo3.dispose();
        combo4.dispose();
        combo5.dispose();
        
		background.dispose();
		gamepass.dispose();
		gameover.dispose();
		// Clearing instance lets getInstance build a fresh manager. This line is skipped if any
		// dispose call above throws.
		instance = null;
		} catch(Exception ex) {
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
