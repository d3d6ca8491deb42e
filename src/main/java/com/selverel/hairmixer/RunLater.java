/*
 * Debounced runner: nag() removes any pending post and reposts this object after nagSeconds, so
 * 1.5 s becomes 1500 ms and only the last of several rapid calls fires. The Handler binds to the
 * constructing thread's Looper, and run() forwards to the wrapped Runnable if one is set.
 */
package com.selverel.hairmixer;

import android.os.Handler;

public class RunLater implements Runnable {
	Runnable runWhat = null;
	boolean hasRun = false;
	float nagSeconds = 1.f;
	Handler handler = null;
	
	public RunLater() {
		handler = new Handler();
	}

	public RunLater(Runnable r) {
		this();
		setRunnable(r);
	}
	
	public void nag() {
		cancel();
		handler.postDelayed(this, Math.round(nagSeconds*1000.f));
	}
	
	public void cancel() {
		handler.removeCallbacks(this);
	}
	
	public void setNagSeconds(float sec) {
		nagSeconds = sec;
	}
	
	public float getNagSeconds() { return nagSeconds; }

	public void setRunnable(Runnable run) { runWhat = run; }

	@Override
	public void run() {
		if (runWhat != null) 
			runWhat.run();
	}
}
