/*
 * Holds all game state in one lazily created singleton shared by every activity: the 9 by 8 board
 * of block colors, the current level with its target and score, running totals, the best score and
 * the sound setting. Scoring flows through addBurst, which feeds both the level score checked by
 * isLevelCompleted and the total score; startNewLevel then advances the level and takes its target
 * from a fixed 50-entry table. saveData and restoreData mirror each other key by key in one
 * SharedPreferences file, so a key added to one must be added to the other.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.content.SharedPreferences;

public class SimpleGameObject {
	
	protected String PREFS_NAME = "GOLDSTAR_SLIDE_N_POP";
	
	public static final int MAX_ROW = 9;
	public static final int MAX_COL = 8;
	
	public static final int MAX_BALL_COLORS = 6;
	/**
	 * 72 cells; sets the length of mBlockColors and the number of BLOCK_COLOR_ keys saved and
	 * restored.
	 */
	public static final int MAX_GAME_BLOCKS = MAX_COL * MAX_ROW;
	public static final int EMPTY_BLOCK_COLOR = 6;
	
	private static SimpleGameObject _instance = null;
	
	private boolean soundOnOff = true;
	
	/**
	 * Score target per level, at index level minus 1, filled in the constructor.
	 */
	int[] levelTarget = new int[50];
	
	public static SimpleGameObject getInstance()
	{
		// Created on first call; every later call returns the same object, so all screens read and
		// write one shared state.
		if(_instance == null)
		{
			_instance = new SimpleGameObject();
		}
		return _instance;
	}
	
	public void saveHighScore(Activity parent) {
		// Copies the current total without comparing it to the stored best, then saves every
		// field, not only the high score.
		highestScore = totalScore;
		highScoreBurstCount = getTotalBurstCount();
		saveData(parent);
	}
	
	

	public void startGame() {
		totalScore = 0;
		currentLevelBurstCount = 0;
		currentLevel = 1;
		// 75 matches levelTarget[0], the table entry for level 1.
		currentlevelTarget = 75;
		currentlevelScore = 0;
		totalBurstCount = 0;
		gameRunning = true;
	}
	
	public void gameFinished() {
		gameRunning = false;
	}
	
	public boolean isGameRunning() {
		return gameRunning;
	}
	
	public void setEmptyBlock(int emptyBlk) {
		mEmptyBlock = emptyBlk;
	}
	
	public int getEmptyBlock() {
		return mEmptyBlock;
	}
	

	public void setTimeRemain(int mTime) {
		mTimeRemain = mTime;
	}
	
	public int getTimeRemain() {
		return mTimeRemain;
	}
	
	
	
	public boolean isSoundOnOff() {
		return soundOnOff;
	}
	
	public void setSoundOnOff(boolean soundOnOff) {
		this.soundOnOff = soundOnOff;
	}
	
	public void toggleSound() {
		soundOnOff = !soundOnOff;
	}
	
	public int getTime() {
				
		// Round length by level: 1 to 3 get 60, 4 to 7 get 90, 8 to 13 get 120, 14 and up get 180;
		// for example level 7 gives 90 and level 8 gives 120.
		int rTime = 60;
		
		if(currentLevel < 4)
			rTime = 60;
		else if(currentLevel < 8)
			rTime = 90;
		else if(currentLevel < 14)
			rTime = 120;
		else
			rTime = 180;
		
		return rTime ;
	}
	
	public void addRemainder(int secs) {
		totalScore =totalScore + secs;
	}
	
	

	public void addBurst(int bubbles) {
		// Each bubble scores 3, plus 1.5 for each bubble beyond 3, truncated to int: 5 bubbles
		// give 15 + 3.0 = 18, 4 give 12 + 1.5 = 13, and 2 give 6 - 1.5 = 4.
		int score = bubbles * 3;
		int addScore = bubbles - 3;
		score = (int) (score + (addScore * 1.5F));
		totalBurstCount = totalBurstCount + bubbles;
		totalScore = totalScore + score;
		currentlevelScore = currentlevelScore + score;		
		currentLevelBurstCount = currentLevelBurstCount + bubbles;
	}
	
	

	

	public boolean isLevelCompleted() {
	
		// Reaching the target exactly counts as complete, e.g. 75 points against a target of 75.
		return currentlevelTarget <= currentlevelScore;
	}

	public void startNewLevel() {
		currentLevel ++;
		// Levels past 50 reuse the last table entry; otherwise going from level 1 to 2 picks
		// levelTarget[1] = 80. Only level-scoped counters are reset, so totalScore carries over.
		if(currentLevel > 50)
			currentlevelTarget = levelTarget[49];
		else 
			currentlevelTarget = levelTarget[currentLevel - 1];
		currentlevelScore = 0;
		currentLevelBurstCount = 0;		
	}

	
	/**
	 * Takes the color first and the board index second; the index must be 0 to 71 or the array
	 * access throws.
	 */
	public void setBlockColors(int type, int pos) {
		mBlockColors[pos] = type;
		
	}
	

	
	public int getBlockColors(int pos) {
		return mBlockColors[pos];
		
	}
	
    public void saveData(Activity act) {
        // Save user preferences. We need an Editor object to
        // make changes. All objects are from android.content.Context
        SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("HIGH_SCORE", highestScore);
        editor.putBoolean("SOUND_ON_OFF", soundOnOff);
        editor.putBoolean("GAME_RUNNING", gameRunning);
        editor.putInt("CURRENT_LEVEL_SCORE", currentlevelScore);
        editor.putInt("CURRENT_LEVEL_BURST_CNT", currentLevelBurstCount);
        editor.putInt("TOTAL_SCORE", totalScore);
        editor.putInt("TOTAL_BURST_COUNT", totalBurstCount);
        editor.putInt("HIGH_BURST_COUNT", highScoreBurstCount);
        editor.putInt("TIME_REMAIN", mTimeRemain);
        editor.putInt("CURRENT_LEVEL", currentLevel);
        editor.putInt("CURRENT_LEVEL_TARGET", currentlevelTarget);
        editor.putInt("EMPTY_BLOCK", mEmptyBlock);
        
        // One key per cell, BLOCK_COLOR_0 to BLOCK_COLOR_71, matching the read loop in
        // restoreData.
        for (int i =0; i< MAX_GAME_BLOCKS; i++) {
        	editor.putInt("BLOCK_COLOR_" + String.valueOf(i) , mBlockColors[i]);
        }
        
        // Don't forget to commit your edits!!!
        editor.commit();
    }
    
    public void restoreData(Activity act) {
        // Restore preferences
        SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, 0);
        highestScore = settings.getInt("HIGH_SCORE", 0);
        soundOnOff = settings.getBoolean("SOUND_ON_OFF", true);
        gameRunning = settings.getBoolean("GAME_RUNNING", false);
        currentlevelScore = settings.getInt("CURRENT_LEVEL_SCORE", 0);
        currentLevelBurstCount = settings.getInt("CURRENT_LEVEL_BURST_CNT", 0);
        totalScore = settings.getInt("TOTAL_SCORE", 0);
        totalBurstCount = settings.getInt("TOTAL_BURST_COUNT",0);
        highScoreBurstCount = settings.getInt("HIGH_BURST_COUNT", 0);
        mTimeRemain = settings.getInt("TIME_REMAIN", 0);
        // With no saved data the level defaults to 0 while the target defaults to 75, and every
        // board cell reads back as 0.
        currentLevel = settings.getInt("CURRENT_LEVEL", 0);
        currentlevelTarget = settings.getInt("CURRENT_LEVEL_TARGET", 75);
        mEmptyBlock = settings.getInt("EMPTY_BLOCK", 0);
        
        for (int i =0; i< MAX_GAME_BLOCKS; i++) {
        	mBlockColors[i] = settings.getInt("BLOCK_COLOR_" + String.valueOf(i), 0); 
        }
        
    }
	
	

	/**
	 * Private so instances come only from getInstance.
	 */
	private SimpleGameObject() {
		levelTarget[0] = 75;
		levelTarget[1] = 80;
		levelTarget[2] = 90;
		levelTarget[3] = 100;
		levelTarget[4] = 110;
		levelTarget[5] = 120;
		levelTarget[6] = 125;
		levelTarget[7] = 130;
		levelTarget[8] = 140;
		levelTarget[9] = 150;
		levelTarget[10] = 160;
		levelTarget[11] = 170;
		levelTarget[12] = 175;
		levelTarget[13] = 180;
		levelTarget[14] = 180;
		levelTarget[15] = 190;
		levelTarget[16] = 190;
		levelTarget[17] = 200;
		levelTarget[18] = 200;
		levelTarget[19] = 200;
		levelTarget[20] = 200;
		levelTarget[21] = 210;
		levelTarget[22] = 210;
		levelTarget[23] = 220;
		levelTarget[24] = 220;
		levelTarget[25] = 230;
		levelTarget[26] = 230;
		levelTarget[27] = 240;
		levelTarget[28] = 240;
		levelTarget[29] = 250;
		levelTarget[30] = 250;
		levelTarget[31] = 260;
		levelTarget[32] = 260;
		levelTarget[33] = 260;
		levelTarget[34] = 270;
		levelTarget[35] = 270;
		levelTarget[36] = 270;
		levelTarget[37] = 280;
		levelTarget[38] = 280;
		levelTarget[39] = 280;
		levelTarget[40] = 280;
		levelTarget[41] = 290;
		levelTarget[42] = 290;
		levelTarget[43] = 290;
		levelTarget[44] = 290;
		levelTarget[45] = 300;
		levelTarget[46] = 310;
		levelTarget[47] = 320;
		levelTarget[48] = 330;
		levelTarget[49] = 350;
		
	}  
	
	
	public int getCurrentLevel() {
		return currentLevel;
	}

	public int getCurrentlevelTarget() {
		return currentlevelTarget;
	}

	public int getCurrentlevelScore() {
		return currentlevelScore;
	}


	public int getCurrentLevelBurstCount() {
		return currentLevelBurstCount;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getTotalBurstCount() {
		return totalBurstCount;
	}
	
	public int getHighestScore() {
		return highestScore;
	}

	public int getHighScoreBurstCount() {
		return highScoreBurstCount;
	}


	int mEmptyBlock;
	
	
	int mTimeRemain;


	/**
	 * Board cells in one flat array of MAX_GAME_BLOCKS entries, indexed by position.
	 */
	int[] mBlockColors = new int[MAX_GAME_BLOCKS];
	
	int currentLevel = 1;
	int currentlevelTarget = 75;
	int currentlevelScore = 0;
	int currentLevelBurstCount = 0;
	
	int totalScore = 0;
	int totalBurstCount = 0;
	
	int highestScore;
	int highScoreBurstCount;
	
	/**
	 * Saved and restored with the other fields, so after a restart the main menu can still show
	 * its resume button.
	 */
	boolean gameRunning = false;
}
