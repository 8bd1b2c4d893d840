/*
 * Runs a sliding-block puzzle screen on a grid of W*H image cells, where one cell, tracked by
 * mEmptyBlock, holds the empty color. Touching a cell orthogonally next to the empty cell swaps
 * the two, and strikeCount then looks for horizontal or vertical runs of four or more cells
 * matching the moved block's color. Matched cells become -1, are scored through the shared
 * SimpleGameObject singleton and are refilled with random colors. The board lives in mBlockColors,
 * and each view is redrawn from it through imageIds, while mTime holds the remaining seconds and a
 * long CountDownTimer lowers it. onPause copies the board, empty cell and time into the singleton
 * and saves it, and onResume either restores that state or starts a fresh game, depending on the
 * singleton's game-running flag.
 */
package com.galvorio.slide.n.pop.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

public class GameMainActivity extends Activity {
	
	// board columns and rows
	private static final int W = SimpleGameObject.MAX_COL;
	private static final int H = SimpleGameObject.MAX_ROW;
	
	private TextView scoreLabel;
	private TextView levelLabel;
	/**
	 * Sound ids returned by SoundPool.load for the shared static pool; they are static so that
	 * loadSound, itself static, can set them.
	 */
	private static int levelOver;
	private static int wrongAnswer;
	private static int rightAnswer;
	private TextView countDownLabel;
	
	private ProgressBar levelProgress;
	private static SoundPool sounds;
	
	/**
	 * Request codes passed to performSound, kept apart from the pool's own sound ids; callers pass
	 * these codes and never the ids.
	 */
	private final int RIGHT_ANSWER_SOUND = 100;
	private final int WRONG_ANSWER_SOUND = 101;
	private final int LEVEL_COMPLETE_SOUND = 102;
	/**
	 * Dialog keys compared by value in showConfirmDialog to choose which buttons and listener the
	 * dialog gets.
	 */
	private int RESTART_CONFIRM_DIALOG = 1;
	private int LEVEL_COMPLETE_CONFIRM_DIALOG = 2;
	private int GAME_FINISH_CONFIRM_DIALOG = 4;
	/**
	 * Color index of each cell, row by row (index = row*W + col). -1 means popped or not yet
	 * filled, and any other value indexes imageIds.
	 */
	int[] mBlockColors;
	/**
	 * Cell index of the empty block, or -1 while none has been placed; genRandomBlocks places one
	 * only in that case.
	 */
	int mEmptyBlock;
	/**
	 * Seconds left in the current level, lowered by one on each timer tick.
	 */
	int mTime;
	private int[] imageIds;
	/**
	 * 12,000,000 ms is 200 minutes of one-second ticks; the timer only paces mTime, and the level
	 * ends when mTime reaches zero.
	 */
	private long timeLength = 12000000;
	MyCount counter;

	private ImageView[] imgViewList;
	private Button mSoundButton;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.simplemain);
		
		// A banner ad is inserted as the first child of mainLayout, and its request is issued
		// right away.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView, 0);
		adView.loadAd(new AdRequest());
		
		scoreLabel = (TextView) findViewById(R.id.mTextViewScore);
		levelLabel = (TextView) findViewById(R.id.mTextViewLevel);
		countDownLabel = (TextView) findViewById(R.id.mTextViewTimer);
		levelProgress = (ProgressBar) findViewById(R.id.mLevelProgress);
		
		// Indexed by color value, so every value stored in mBlockColors other than -1 must lie
		// from 0 to 6.
		imageIds = new int[7];
		imageIds[0] = R.drawable.sqgreen40;
		imageIds[1] = R.drawable.sqltblue40;
		imageIds[2] = R.drawable.sqpink40;
		imageIds[3] = R.drawable.sqred40;
		imageIds[4] = R.drawable.sqyellow40;
		imageIds[5] = R.drawable.sqpurple40;
		imageIds[6] = R.drawable.sqblue40;
		
		// Placeholder value; setupScreen, run from onResume, overwrites mTime from the saved game
		// or the level's time.
		mTime = 60;
		mBlockColors = new int[W * H];
		
		// Every cell starts at -1, so no cell holds a color until setupScreen runs.
		for (int i=0; i<W*H; i++){
			mBlockColors[i] = -1;
		}
		
		initializeImgViews();
		
		mSoundButton = (Button) findViewById(R.id.mSpeakerBut);
		mSoundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				soundAction();
			}
		} );
		
		Button mHomeButton = (Button) findViewById(R.id.mHomeBut);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				homeAction();
			}
		} );
		

		// The speaker image mirrors the singleton's sound flag, which outlives this activity.
		if (SimpleGameObject.getInstance().isSoundOnOff()) {
			mSoundButton.setBackgroundResource(R.drawable.butspeaker);
		} else {
			mSoundButton.setBackgroundResource(R.drawable.butspeakeroff);
		}
		
		// Sounds
		loadSound(this);
	}
	
	protected void homeAction() {
		finish();		
	}

	public static void loadSound(Context context) {
		// One static pool of up to five streams is shared by all instances; its sound ids are
		// static too. A pool left by an earlier instance is released before it is replaced.
		if (sounds != null) {
			sounds.release();
		}
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		// Each load returns an id that performSound later plays; SoundPool loads asynchronously,
		// so a play issued very early may be silent.
		rightAnswer = sounds.load(context, R.raw.matchhit, 1);
		wrongAnswer = sounds.load(context, R.raw.notmatch, 1);
		levelOver = sounds.load(context, R.raw.gameover, 1);
	}

	/**
	 * Plays nothing when sound is off or when soundType matches none of the three codes.
	 */
	public void performSound(int soundType) {
		if (SimpleGameObject.getInstance().isSoundOnOff()) {
			switch (soundType) {
			case RIGHT_ANSWER_SOUND:
				sounds.play(rightAnswer, 1.0f, 1.0f, 1, 0, 1.0f);
				break;
			case WRONG_ANSWER_SOUND:
				sounds.play(wrongAnswer, 1.0f, 1.0f, 1, 0, 1.0f);
				break;
			case LEVEL_COMPLETE_SOUND:
				sounds.play(levelOver, 1.0f, 1.0f, 1, 0, 1.0f);
				break;
			}
		}
	}

	protected void soundAction() {
		// The flag is flipped first and then read back, so the button image follows the new state.
		SimpleGameObject.getInstance().toggleSound();
		if (SimpleGameObject.getInstance().isSoundOnOff()) {			
			mSoundButton.setBackgroundResource(R.drawable.butspeaker);			
		} else {
			mSoundButton.setBackgroundResource(R.drawable.butspeakeroff);			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops the timer and writes the board to the singleton so that onResume can restore it.
		saveCurrentState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs after onCreate, so a fresh launch passes through setupScreen too.
		setupScreen();
	}
	
	private void setupScreen() {
		
		SimpleGameObject gObject = SimpleGameObject.getInstance();
		
		// A running game is rebuilt from the singleton: time, empty cell and each cell's color.
		if (gObject.isGameRunning()) {
			mTime = gObject.getTimeRemain();
			mEmptyBlock = gObject.getEmptyBlock();
			for (int i = 0; i < W * H; i++) {
				mBlockColors[i] = gObject.getBlockColors(i);
			}
			for (int i = 0; i < W * H; i++) {
				// Stored colors are redrawn. A cell saved as -1, popped but not yet refilled, gets
				// a fresh random color so the board has no gaps.
				if (mBlockColors[i] != -1) {
					createBall(mBlockColors[i], i);
				} else if (mBlockColors[i] != SimpleGameObject.EMPTY_BLOCK_COLOR) {
					// Math.random()*30000 gives 0 to just under 30000, and the remainder picks a
					// color from 0 to MAX_BALL_COLORS-1.
					int colr = (int) Math.abs(Math.random() * 30000) % SimpleGameObject.MAX_BALL_COLORS;
					mBlockColors[i] = colr;
					createBall(colr, i);
				}
			}
			updateControlWithScore();
			updateCountDownLabel();
			// The timer restarts at full length because mTime already holds the saved seconds.
			createTimer();
		} else {
			Log.d("GameDev", "In Start");
			// Cleared so that genRandomBlocks, reached through initBlocks, places a new empty
			// cell.
			mEmptyBlock = -1;
			startGame();
		}
	}
	
	private void saveCurrentState(){
		// Cancelling first stops ticks from changing mTime while it is being saved.
		if (null != counter) {
			counter.cancel();
		}
		SimpleGameObject gObject = SimpleGameObject.getInstance();
		gObject.setTimeRemain(mTime);
		gObject.setEmptyBlock(mEmptyBlock);
		for (int i = 0; i < W * H; i++) {
			gObject.setBlockColors(mBlockColors[i], i);
		}
		gObject.saveData(this);
		
	}
	
	
	private void restoreCurrentState(){
		createTimer();
	}

	private void startGame() {
		SimpleGameObject gameObject = SimpleGameObject.getInstance();

		// Order matters here. The singleton is reset before the score and level labels read it,
		// and initBlocks runs with mEmptyBlock at -1 so a new empty cell is placed.
		mEmptyBlock = -1;
		gameObject.startGame();
		
		updateControlWithScore();
		
		// Initialize Blocks
		initBlocks();
		
		// Assign time
		mTime = gameObject.getTime();
		updateCountDownLabel();
		createTimer();
	}
	
	
	private void updateControlWithScore(){
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		
		int currentScore =  gameObject.getTotalScore();
		scoreLabel.setText(String.valueOf(currentScore));

		int currentLevel = gameObject.getCurrentLevel();
		levelLabel.setText(String.valueOf(currentLevel));
		
		int currentTarget = gameObject.getCurrentlevelTarget();
		int currentLevelScore = gameObject.getCurrentlevelScore();
		
		// Level progress as a whole percent, truncated: 45 points of a 60 target gives 4500/60 =
		// 75. The target must be non-zero.
		int percent = (currentLevelScore * 100) / currentTarget ;
		levelProgress.setProgress(percent);
	}
	
	
	private void updateCountDownLabel(){
		// Negative values leave the label unchanged; 75 seconds shows as 1:15 and 5 as 0:05.
		if (mTime >= 0) {
			int minute = mTime / 60;
			int second = mTime % 60;
			String msg = String.format("%d:%02d", minute, second);
			countDownLabel.setText(msg);
		}
	}

	private void createTimer() {
		// Cancelling the previous timer keeps a single timer ticking; two running timers would
		// lower mTime twice per second.
		if (null != counter) {
			counter.cancel();
		}
		
		counter = new MyCount(timeLength, 1000);			
		counter.start();
	}

	
	/**
	 * Ticks once a second. Each tick and the final finish both call timerAdvanced, so the game
	 * clock is mTime and not the timer's own remaining time.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			timerAdvanced();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timerAdvanced();
	
		}
	}
	
	
	/**
	 * Game over is triggered only on the tick that brings mTime to exactly 0.
	 */
	void timerAdvanced(){
		mTime--;
		updateCountDownLabel();
		if (0 == mTime) {
			gameFinished();
		}
	}
	
	
	/**
	 * Reached from timerAdvanced when time runs out; it closes the game in the singleton before
	 * reading the final totals.
	 */
	void gameFinished(){
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		
		counter.cancel();
		
		gameObject.gameFinished();			
		
		int totalScore = gameObject.getTotalScore();
		int highestScore = gameObject.getHighestScore();
		int blocksPopped = gameObject.getTotalBurstCount();
		
		// A high score is saved when the score is positive and at least the stored best, so a tie
		// is saved too.
		if (totalScore > 0 && highestScore <= totalScore) {
			gameObject.saveHighScore(this);
		}
		
		gameObject.saveData(this);
		
		String msg = "Total Score: " + String.valueOf(totalScore)
			+ ". \n Total blocks popped: " + String.valueOf(blocksPopped)
			+ " \n\n\n Start Game again?";
		showConfirmDialog("Game Over !!!", msg, GAME_FINISH_CONFIRM_DIALOG);
	}
	
	
	
	private void initBlocks(){
		int maxGameBlk = W*H;
		// Every cell is reset to -1 whichever branch runs, and mEmptyBlock is cleared, so
		// genRandomBlocks below draws a whole new board with a new empty cell.
		mEmptyBlock = -1;

		for(int i=0; i < maxGameBlk; i++){
			if (mBlockColors[i] == SimpleGameObject.EMPTY_BLOCK_COLOR) {
				mBlockColors[i] = -1;
				removeBlock(i);
			} else {
				mBlockColors[i] = -1;
				removeBlock(i);
			}
		}
		
		genRandomBlocks();
	}
	
	
	private boolean genRandomBlocks(){
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		// returnVal is never changed, so the method always returns true.
		boolean returnVal = true;
		int maxColors=SimpleGameObject.MAX_BALL_COLORS;
		int maxGameBlk=W*H;
		
		// color 6 marks the empty block
		if (mEmptyBlock == -1) {
			// Example: a random value of 0.1234 gives 3702, and with the 72 cells that
			// initializeImgViews sets up, 3702 % 72 = 30.
			mEmptyBlock = (int) Math.abs(Math.random() * 30000) % maxGameBlk;
			mBlockColors[mEmptyBlock] = SimpleGameObject.EMPTY_BLOCK_COLOR;
			createBall(SimpleGameObject.EMPTY_BLOCK_COLOR, mEmptyBlock);
		}
		// Only cells at -1 are filled: all of them on a new board, and just the popped ones after
		// a strike. Surviving blocks and the empty cell keep their colors.
		for(int i=0; i < maxGameBlk; i++){
			if (mBlockColors[i] == -1 && mBlockColors[i] != SimpleGameObject.EMPTY_BLOCK_COLOR) {
				int colr = (int) Math.abs(Math.random() * 30000) % maxColors;
				mBlockColors[i] = colr;
				createBall(colr, i);
			}
		}

		return returnVal;
	}
	
	private void createBall(int colr, int index){
		// colr must be a valid imageIds index, from 0 to 6.
		imgViewList[index].setImageResource(imageIds[colr]);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private View.OnTouchListener myTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touches are ignored unless the singleton reports a running game; returning false
			// leaves the event unconsumed.
			if (SimpleGameObject.getInstance().isGameRunning()) {
				int index = getImageBlockLoc(view);
				if (index != -1) {
					touchBegin(index);
				}
			}
			return false;
		}
	};
	
	private void touchBegin (int blockNum) {
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		
		if (gameObject.isGameRunning()) {
			if (mEmptyBlock == blockNum) {
				return;//I am already in the empty block so touching me again means nothing
			}

			int maxCol = W;
			
			// Candidate neighbours by flat index. Up and down need no bounds test, because an
			// index below 0 or at W*H or above never equals mEmptyBlock.
			int leftBlk  = blockNum - 1;
			int rightBlk = blockNum + 1;
			int topBlk = blockNum - maxCol;
			int bottomBlk = blockNum + maxCol;
			boolean canMove = false;
			int toBlk = -1;
			
			// left and right neighbours must be in the same row
			if (blockNum % maxCol != 0 && leftBlk == mEmptyBlock) {
				canMove = true;
				toBlk = leftBlk;
			}
			
			// Index k*W starts a row and k*W-1 ends the row above, so the column tests stop a move
			// that would wrap across rows.
			if (blockNum % maxCol != maxCol - 1 && rightBlk == mEmptyBlock) {
				canMove = true;
				toBlk = rightBlk;
			}

			// Only one neighbour can equal mEmptyBlock, so at most one of these four tests sets
			// toBlk.
			if (topBlk == mEmptyBlock) {
				canMove = true;
				toBlk = topBlk;
			}
			
			
			if (bottomBlk == mEmptyBlock) {
				canMove = true;
				toBlk = bottomBlk;
			}
			
			if (canMove) {
				//toBlk is my new home
				mEmptyBlock = blockNum; //remember my old home as the new empty block
				// moveToBlock swaps colors, so the empty color lands on blockNum, matching the
				// mEmptyBlock just set.
				moveToBlock (blockNum, toBlk);

				//after the move check the possibility of scoring
				//four or more blocks of the same color in a line are popped
				int count = strikeCount (toBlk, mBlockColors[toBlk]);
				// count is the number of cells in qualifying runs, which strikeCount has already
				// set to -1.
				if (count > 0) {
					performSound(RIGHT_ANSWER_SOUND);
					addToScore(count);
					//refill the popped blocks with new random colors
					genRandomBlocks();
				} else {
					// A move that pops nothing still stands; only the sound differs.
					performSound(WRONG_ANSWER_SOUND);
				}
			}
		}
	}
	
	/**
	 * Swapping rather than copying keeps both colors on the board, and both views are redrawn from
	 * the swapped values.
	 */
	private void moveToBlock (int fromBlk, int toBlk) {
		//swap 2 so that the color counts
		int temp = mBlockColors[toBlk];
		mBlockColors[toBlk] = mBlockColors[fromBlk];
		mBlockColors[fromBlk] = temp;
		
		imgViewList[fromBlk].setImageResource(imageIds[mBlockColors[fromBlk]]);
		
		imgViewList[toBlk].setImageResource(imageIds[mBlockColors[toBlk]]);	
	}
	
	private int strikeCount(int selIndex, int color) {
		
		int maxCol = W;
		
        // Converts the flat index to row yval and column xval; with W columns, index 2*W+3 is row
        // 2, column 3.
        int yval = selIndex / maxCol;
        int xval = selIndex - (yval * maxCol);
        
        int vertCount = 0;
        int horCount = 0;
        
        ArrayList<Integer> vertList = new ArrayList<Integer>();
        ArrayList<Integer> horList = new ArrayList<Integer>();
        
        // Each traversal starts at the selected cell itself and walks outward while the color
        // matches, so both halves of a line include that cell and both lists hold its index.
        if (didFind(xval-1, yval, color)) {
    		horCount = 0;
        	horCount = traverseForStrike(xval, yval,  -1,  0, color, horCount, horList);
        }
        
        if (didFind(xval, yval-1, color)) {
    		vertCount = 0;
        	vertCount = traverseForStrike(xval, yval,  0,  -1, color, vertCount, vertList);
        }
        if (didFind(xval, yval+1, color)) {
        	// One is taken off before walking the second half, so the selected cell counts once.
        	// Example: two matches above give 3 (itself plus two). With one match below, 3-1 = 2,
        	// then the cell and its match add 2, for a run of 4.
        	if (vertCount > 0) {
        		vertCount--;
        	}
        	vertCount = traverseForStrike(xval, yval,  0,  1, color, vertCount, vertList);
        }
        // didFind checks only the flat index, so at the last column xval+1 reaches the next row's
        // first cell; traverseForStrike's own column test still stops the walk at the edge.
        if (didFind(xval+1, yval, color)) {
        	if (horCount > 0) {
        		horCount--;
        	}
        	horCount = traverseForStrike(xval, yval,  1,  0, color, horCount, horList);
        }
        
        int compBall = 4;
      
        // A run must exceed 3, so four or more matching cells pop.
        compBall -= 1;
        
        int finalCount = 0;
        if (horCount > compBall) {
        	finalCount += horCount;
        	removeBallFromList (horList);
        }
        
        
        // When both runs qualify both are added, and the shared selected cell counts twice: a
        // cross of 4 across and 4 down scores 8 for 7 cells.
        if (vertCount > compBall) {
        	finalCount += vertCount;
        	removeBallFromList (vertList);
        }
        
        vertList.clear();
        horList.clear();
        
		return finalCount;
	}

	private void removeBallFromList (ArrayList<Integer> tList) {
        Iterator<Integer> iter = tList.iterator();

        while (iter.hasNext()) {
			Integer valObj = iter.next();
			int index = valObj.intValue();
			// Only the color array changes, and the view keeps its old image until genRandomBlocks
			// redraws the cell. A duplicate index just sets the same cell again.
			mBlockColors[index] = -1;
		}
	}
	
	private int traverseForStrike(int xVal, int yVal, int diffx, int diffy, int color, int count, ArrayList<Integer> tList) {
		int maxRow = H;
		int maxCol = W;
		
		// Recursion ends at the board edge or at the first cell of another color, so its depth is
		// at most W or H.
		if (xVal >= maxCol || xVal < 0) {
			return count; //ran out of columns
		}

		if (yVal >= maxRow || yVal < 0) {
			return count; //ran out of rows
		}
		
		if (didFind (xVal, yVal, color)) {
			//same guy
			count++;
			int index = (yVal * maxCol) + xVal;
			tList.add(index);
			int newXVal = xVal + diffx;
			int newYVal = yVal + diffy;
	        count = traverseForStrike(newXVal, newYVal, diffx, diffy, color, count, tList);			
		}
		
        return count;
	}
	
	private boolean didFind(int xVal, int yVal, int color) {
		boolean returnVal = true;
		// Negative coordinates never match. Otherwise the flat index must fall inside the board
		// and hold the given color.
		if (xVal < 0 || yVal < 0 ) {
			returnVal = false;
		} else {
			int maxGameBlk = W*H;
			int maxCol = W;
			int index = (yVal * maxCol) + xVal;
			if (index < maxGameBlk) {
				if (mBlockColors[index] != color) {
					returnVal = false;					
				}
			} else {
				returnVal = false;
			}
		}
		return returnVal;
	}

	private void addToScore(int count) {
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		
		gameObject.addBurst(count);
		
		updateControlWithScore();
		
		boolean didCompleted = gameObject.isLevelCompleted();
		
		if (didCompleted) {
			// On completion the remaining seconds go to the singleton before the updated total is
			// read for the label.
			gameObject.addRemainder(mTime);
			int currentScore =  gameObject.getTotalScore();
			scoreLabel.setText(String.valueOf(currentScore));

			int bubbleFound = gameObject.getCurrentLevelBurstCount();
			int currentLevel = gameObject.getCurrentLevel();

			// The timer stops so mTime holds steady while the dialog or purchase screen is up.
			counter.cancel();

			performSound(LEVEL_COMPLETE_SOUND);

			if (currentLevel == 3) { //show the purchase screen after level 3
				showPurchaseActivity();
			} else {
				String msg = "Level " + String.valueOf(currentLevel)
						+ " completed. " + String.valueOf(bubbleFound)
						+ " blocks popped in this level. \n\n\n"
						+ " Start Next Level. ";
				showConfirmDialog("Great !!!", msg, LEVEL_COMPLETE_CONFIRM_DIALOG);
			}
		}
		
	}
	
	private void showPurchaseActivity () {
		SimpleGameObject gameObject = SimpleGameObject.getInstance();
		
		counter.cancel();
		
		// Ends and saves the game as gameFinished does, with no dialog, before opening
		// PurchaseActivity with request code 0.
		gameObject.gameFinished();			
		
		int totalScore = gameObject.getTotalScore();
		int highestScore = gameObject.getHighestScore();
		
		if (totalScore > 0 && highestScore <= totalScore) {
			gameObject.saveHighScore(this);
		}
		
		gameObject.saveData(this);
		
		Intent newIntent = new Intent(getApplicationContext(),
				PurchaseActivity.class);
		startActivityForResult(newIntent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Whatever the purchase screen returns, this screen closes.
		finish();
	}
	
	private void showConfirmDialog(String title, String msg, int key) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);

		// A restart key adds no buttons; only the level-complete and game-over keys attach
		// listeners.
		if (key == RESTART_CONFIRM_DIALOG) {
		}
		else if (key == LEVEL_COMPLETE_CONFIRM_DIALOG) {
			builder.setPositiveButton("OK", mLevelCompleteClickListener);
		}
		else if (key == GAME_FINISH_CONFIRM_DIALOG) {
			// Both buttons share one listener, which tells them apart by the which argument.
			builder.setPositiveButton("Start", mGameFinishClickListener);
			builder.setNegativeButton("Cancel", mGameFinishClickListener);
		}
		
		AlertDialog ad = builder.create();
		ad.show();
	}
    
    protected void levelCompleteAction () {
    	// Mirrors startGame but advances the level in the singleton instead of resetting the game,
    	// then builds a fresh board and clock.
    	SimpleGameObject.getInstance().startNewLevel();
    	updateControlWithScore();

		// Initialize Blocks
		initBlocks();

		// Assign time
		mTime = SimpleGameObject.getInstance().getTime();
		
		updateCountDownLabel();
		createTimer();
    }

	
	private DialogInterface.OnClickListener mGameFinishClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE) {
				startGame();
			} else {
				finish();
			}
		}
	};

	private DialogInterface.OnClickListener mLevelCompleteClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			levelCompleteAction();
		}
	};
	
    
	

	private void removeBlock(int index) {
		mBlockColors[index] = -1;
	}
	
	/**
	 * Finds the cell by reference among the board's views, or returns -1 if the view is not on the
	 * board.
	 */
	private int getImageBlockLoc(View v) {
		int returnVal = -1;

		for (int i = 0; i < W * H; i++) {
			if (imgViewList[i] == v) {
				returnVal = i;
				break;
			}
		}

		return returnVal;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	private void initializeImgViews(){
		// The 72 lookups below fill the array only when W*H is 72, because the listener loop reads
		// every slot up to W*H.
		imgViewList = new ImageView[W * H];
		
		imgViewList[0] = (ImageView) findViewById(R.id.mImgView0);
		imgViewList[1] = (ImageView) findViewById(R.id.mImgView1);
		imgViewList[2] = (ImageView) findViewById(R.id.mImgView2);
		imgViewList[3] = (ImageView) findViewById(R.id.mImgView3);
		imgViewList[4] = (ImageView) findViewById(R.id.mImgView4);
		imgViewList[5] = (ImageView) findViewById(R.id.mImgView5);
		imgViewList[6] = (ImageView) findViewById(R.id.mImgView6);
		imgViewList[7] = (ImageView) findViewById(R.id.mImgView7);
		imgViewList[8] = (ImageView) findViewById(R.id.mImgView8);
		imgViewList[9] = (ImageView) findViewById(R.id.mImgView9);
		
		imgViewList[10] = (ImageView) findViewById(R.id.mImgView10);
		imgViewList[11] = (ImageView) findViewById(R.id.mImgView11);
		imgViewList[12] = (ImageView) findViewById(R.id.mImgView12);
		imgViewList[13] = (ImageView) findViewById(R.id.mImgView13);
		imgViewList[14] = (ImageView) findViewById(R.id.mImgView14);
		imgViewList[15] = (ImageView) findViewById(R.id.mImgView15);
		imgViewList[16] = (ImageView) findViewById(R.id.mImgView16);
		imgViewList[17] = (ImageView) findViewById(R.id.mImgView17);
		imgViewList[18] = (ImageView) findViewById(R.id.mImgView18);
		imgViewList[19] = (ImageView) findViewById(R.id.mImgView19);
		
		imgViewList[20] = (ImageView) findViewById(R.id.mImgView20);
		imgViewList[21] = (ImageView) findViewById(R.id.mImgView21);
		imgViewList[22] = (ImageView) findViewById(R.id.mImgView22);
		imgViewList[23] = (ImageView) findViewById(R.id.mImgView23);
		imgViewList[24] = (ImageView) findViewById(R.id.mImgView24);
		imgViewList[25] = (ImageView) findViewById(R.id.mImgView25);
		imgViewList[26] = (ImageView) findViewById(R.id.mImgView26);
		imgViewList[27] = (ImageView) findViewById(R.id.mImgView27);
		imgViewList[28] = (ImageView) findViewById(R.id.mImgView28);
		imgViewList[29] = (ImageView) findViewById(R.id.mImgView29);
		
		imgViewList[30] = (ImageView) findViewById(R.id.mImgView30);
		imgViewList[31] = (ImageView) findViewById(R.id.mImgView31);
		imgViewList[32] = (ImageView) findViewById(R.id.mImgView32);
		imgViewList[33] = (ImageView) findViewById(R.id.mImgView33);
		imgViewList[34] = (ImageView) findViewById(R.id.mImgView34);
		imgViewList[35] = (ImageView) findViewById(R.id.mImgView35);
		imgViewList[36] = (ImageView) findViewById(R.id.mImgView36);
		imgViewList[37] = (ImageView) findViewById(R.id.mImgView37);
		imgViewList[38] = (ImageView) findViewById(R.id.mImgView38);
		imgViewList[39] = (ImageView) findViewById(R.id.mImgView39);
		
		imgViewList[40] = (ImageView) findViewById(R.id.mImgView40);
		imgViewList[41] = (ImageView) findViewById(R.id.mImgView41);
		imgViewList[42] = (ImageView) findViewById(R.id.mImgView42);
		imgViewList[43] = (ImageView) findViewById(R.id.mImgView43);
		imgViewList[44] = (ImageView) findViewById(R.id.mImgView44);
		imgViewList[45] = (ImageView) findViewById(R.id.mImgView45);
		imgViewList[46] = (ImageView) findViewById(R.id.mImgView46);
		imgViewList[47] = (ImageView) findViewById(R.id.mImgView47);
		imgViewList[48] = (ImageView) findViewById(R.id.mImgView48);
		imgViewList[49] = (ImageView) findViewById(R.id.mImgView49);
		
		imgViewList[50] = (ImageView) findViewById(R.id.mImgView50);
		imgViewList[51] = (ImageView) findViewById(R.id.mImgView51);
		imgViewList[52] = (ImageView) findViewById(R.id.mImgView52);
		imgViewList[53] = (ImageView) findViewById(R.id.mImgView53);
		imgViewList[54] = (ImageView) findViewById(R.id.mImgView54);
		imgViewList[55] = (ImageView) findViewById(R.id.mImgView55);
		imgViewList[56] = (ImageView) findViewById(R.id.mImgView56);
		imgViewList[57] = (ImageView) findViewById(R.id.mImgView57);
		imgViewList[58] = (ImageView) findViewById(R.id.mImgView58);
		imgViewList[59] = (ImageView) findViewById(R.id.mImgView59);
		
		imgViewList[60] = (ImageView) findViewById(R.id.mImgView60);
		imgViewList[61] = (ImageView) findViewById(R.id.mImgView61);
		imgViewList[62] = (ImageView) findViewById(R.id.mImgView62);
		imgViewList[63] = (ImageView) findViewById(R.id.mImgView63);
		imgViewList[64] = (ImageView) findViewById(R.id.mImgView64);
		imgViewList[65] = (ImageView) findViewById(R.id.mImgView65);
		imgViewList[66] = (ImageView) findViewById(R.id.mImgView66);
		imgViewList[67] = (ImageView) findViewById(R.id.mImgView67);
		imgViewList[68] = (ImageView) findViewById(R.id.mImgView68);
		imgViewList[69] = (ImageView) findViewById(R.id.mImgView69);
		
		imgViewList[70] = (ImageView) findViewById(R.id.mImgView70);
		imgViewList[71] = (ImageView) findViewById(R.id.mImgView71);
		
		// Every cell shares one touch listener, which maps the touched view back to its index.
		for (int i = 0; i < W*H; i++) {
			imgViewList[i].setOnTouchListener(myTouchListener);
		}

	}
}
