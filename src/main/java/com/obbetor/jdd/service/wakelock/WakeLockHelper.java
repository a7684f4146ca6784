package com.obbetor.jdd.service.wakelock;

import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the CPU awake while some work runs: one partial wake lock per owner, taken by acquire
 * and let go by release (or all at once by releaseAll).
 */
public class WakeLockHelper {

	private static final String TAG = "jdd:WakeLockHelper";

	private final PowerManager powerManager;
	private final Map<Object, PowerManager.WakeLock> locks = new HashMap<Object, PowerManager.WakeLock>();

	public WakeLockHelper(PowerManager powerManager) {
		this.powerManager = powerManager;
	}

	public synchronized void acquire(Object owner) {
		PowerManager.WakeLock lock = locks.get(owner);
		if (lock == null) {
			lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			lock.setReferenceCounted(false);
			locks.put(owner, lock);
		}
		if (!lock.isHeld()) {
			lock.acquire();
		}
	}

	public synchronized void release(Object owner) {
		PowerManager.WakeLock lock = locks.remove(owner);
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}

	public synchronized void releaseAll() {
		for (PowerManager.WakeLock lock : locks.values()) {
			if (lock.isHeld()) {
				lock.release();
			}
		}
		locks.clear();
	}
}
