package com.galvorio.slide.n.pop.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick every countDownInterval, the first one interval after
 * start, and onFinish once millisInFuture has passed. cancel, also from inside onTick, stops it.
 */
public abstract class MyCountDownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mStopTime;
	private long mNextTick;
	private boolean mCancelled = false;

	private final Runnable mTick = new Runnable() {
		public void run() {
			if (mCancelled) {
				return;
			}
			long millisLeft = mStopTime - SystemClock.uptimeMillis();
			if (millisLeft <= 0) {
				mCancelled = true;
				onFinish();
				return;
			}
			onTick(millisLeft);
			if (!mCancelled) {
				mNextTick = Math.min(mNextTick + mCountdownInterval, mStopTime);
				mHandler.postAtTime(this, mNextTick);
			}
		}
	};

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	public final void start() {
		mHandler.removeCallbacks(mTick);
		mCancelled = false;
		long now = SystemClock.uptimeMillis();
		mStopTime = now + mMillisInFuture;
		mNextTick = Math.min(now + mCountdownInterval, mStopTime);
		mHandler.postAtTime(mTick, mNextTick);
	}
}
