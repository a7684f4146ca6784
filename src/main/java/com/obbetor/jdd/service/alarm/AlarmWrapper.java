/*
 * Schedules one-shot tasks keyed by AlarmId on the system AlarmManager as elapsed-realtime wakeup
 * alarms, and runs each task on a thread pool under a wake lock when its broadcast comes back.
 * init binds a single instance to a Service and registers it as a receiver for the alarm action
 * with the alarm_timer data scheme. The static schedule and cancel methods then go into
 * synchronized instance methods. Each schedule stores the alarm's target time and task in two
 * EnumMaps and also puts the target into the broadcast. FireTask runs the task only when the two
 * values match, so a late broadcast from an earlier schedule of the same id is dropped. quit
 * undoes the registration, wake locks, alarms, maps and executor but keeps the instance for a
 * later init.
 */
package com.obbetor.jdd.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.obbetor.jdd.service.wakelock.WakeLockHelper;
import com.obbetor.jdd.util.Compatibility;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wrap os alarm to inject wake full
 *
 */
public class AlarmWrapper extends BroadcastReceiver {
    /**
     * Serialises init and quit, so creating, rebinding and releasing the singleton never overlap.
     */
    private final static Object lock = new Object();
    /**
     * Set only by init; the static entry points and onReceive all dispatch through it.
     */
    private static AlarmWrapper sInstance;
    private Service service;
    private AlarmManager alarmManager;
    /**
     * Lets bindService register at most once and lets releaseResources unregister only when a
     * registration exists.
     */
    private boolean registered = false;
    private WakeLockHelper wakeLockHelper;

    /**
     * Key alarm id
     */
    private final EnumMap<AlarmId, Long> alarmTimes = new EnumMap<AlarmId, Long>(AlarmId.class);
    /**
     * Holds the task for each id alongside its target time in alarmTimes; both maps are read and
     * written only while holding this instance's monitor.
     */
    private final EnumMap<AlarmId, Runnable> tasks = new EnumMap<AlarmId, Runnable>(AlarmId.class);

    /**
     * Built lazily by getExecutor and nulled on release, so the next fire after a release gets a
     * fresh pool.
     */
    private ExecutorService executor;

    private AlarmWrapper(Service service) {
        bindService(service);
    }

    /**
     *
     * @param alarmId
     * @return -2 if alarmId is null, otherwise 0
     */
    public static int cancel(AlarmId alarmId) {
        // NULL is rejected like null because schedule refuses it too, so no alarm can exist for
        // it.
        if (alarmId == null || AlarmId.NULL.equals(alarmId)) {
            Log.e("AlarmWrapper", "attempt to cancel null alarmId");
            return -2;
        }

        return sInstance.cancelTimer(alarmId);
    }

    /**
     *
     * @param alarmId
     * @param afterMillis
     * @param task
     * @return -1 if fail, otherwise 1
     */
    public static int schedule(AlarmId alarmId, long afterMillis, Runnable task) {
        // The initialisation check comes before the argument checks; every failure falls through
        // to the -1 return.
        if (sInstance == null) {
            Log.e("AlarmWrapper", "Timer NOT initialized");
        } else if (task == null || alarmId == null || AlarmId.NULL.equals(alarmId)) {
            Log.e("AlarmWrapper", "alarmId or task is null");
        } else {
            return sInstance.scheduleTimer(alarmId, afterMillis, task);
        }

        return -1;
    }

    private PendingIntent createPendingIntent(AlarmId alarmId, Long expire) {
        Intent intent = new Intent("com.obbetor.jdd.action.alarm_timer");
        intent.setData(Uri.parse("alarm_timer://" + alarmId.toString()));

        Bundle b = new Bundle(1);
        b.putSerializable("alarmId", alarmId);

        // The random id lives only in the extras bundle, which filterEquals ignores, so it does
        // not affect which alarm an intent cancels; onReceive only logs it.
        long id = generateId();
        Log.v("AlarmWrapper", "Id for " + alarmId + ": " +  id);
        b.putLong("alarmIdInt", id);
        intent.putExtra("com.obbetor.jdd.alarm.extra.alarmId", b);
        // expires carries the elapsed-realtime target that FireTask compares with alarmTimes. The
        // cancel path passes null and omits it, since that intent only serves to cancel.
        // FLAG_CANCEL_CURRENT below replaces any existing matching PendingIntent, so the new
        // extras take effect.
        if (expire != null) {
            intent.putExtra("com.obbetor.jdd.alarm.extra.expires", expire);
        }

        // Note that a PendingIntent can be cancelled by AlarmManager.cancel since utilizes
        // *filterEquals* to compare.
        return PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The singleton survives with registered false, so a later init with the same service only
     * re-registers the receiver.
     */
    public static void quit() {
        synchronized (lock) {
            if (sInstance != null) {
                sInstance.releaseResources();
            }
        }
    }

    public static void init(Service service) {
        synchronized (lock) {
            Log.d("AlarmWrapper", "sSingleton: " + sInstance);
            // The first call constructs the instance; later calls rebind, which drops all pending
            // alarms and tasks when a different service object is passed.
            if (sInstance == null) {
                sInstance = new AlarmWrapper(service);
            } else {
                // service changed
                sInstance.bindService(service);
            }
        }
    }

    private void dumpBundle(Bundle bundle) {
        dumpBundle(bundle, 0);
    }

    /**
     * Logs each key at an indent of two spaces per nesting level, e.g. indent 2 gives a four-space
     * prefix. A nested bundle is logged through recursion instead of under its own key.
     */
    private void dumpBundle(Bundle bundle, int indent) {
        StringBuilder sb = new StringBuilder(indent * 2);
        for (int i = 0; i < indent; i++) {
            sb.append("  ");
        }

        String prefix = sb.toString();
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (v instanceof Bundle) {
                dumpBundle((Bundle) v, 1 + indent);
            } else {
                Log.v("AlarmWrapper", "onReceive: bundle: " + prefix + key + " --> " + bundle.get(key));
            }
        }
    }

    /**
     * Send the **Fire** event
     *
     * @param alarmId
     */
    private void runTask(final AlarmId alarmId, long scheduledTime) {
        // FireTask takes the wake lock in its constructor, on the receiving thread and before the
        // hand-off, so the device stays awake until the pool thread finishes.
        getExecutor().execute(new FireTask(alarmId, scheduledTime));
    }

    private synchronized int scheduleTimer(AlarmId alarmId, long afterMillis, Runnable task) {
        // The target uses elapsed realtime to match ELAPSED_REALTIME_WAKEUP and the clock read in
        // onReceive. Delays under 10 ms are raised to 10, e.g. afterMillis 0 gives now+10 and
        // afterMillis 500 gives now+500.
        long target = SystemClock.elapsedRealtime();
        if (afterMillis < 10) {
            target += 10L;
        } else {
            target += afterMillis;
        }

        PendingIntent pendingIntent = createPendingIntent(alarmId, target);
        // Cancelling first removes any alarm already set for this id, so rescheduling replaces it
        // instead of adding a second one; the map entries are overwritten below as well.
        alarmManager.cancel(pendingIntent);
        // Wall-clock time is used for the log line only and is built from the raw afterMillis, so
        // it can differ from target by the 10 ms minimum.
        long futureTime = System.currentTimeMillis() + afterMillis;
        Log.v("AlarmWrapper", String.format(Locale.US, "Schedule timer %s in %,dms @ %,d(%tF %tT)",
                alarmId.toString(), afterMillis, target, futureTime, futureTime));
        Compatibility.setAlarmCompat(alarmManager, AlarmManager.ELAPSED_REALTIME_WAKEUP, target, pendingIntent);

        // This stored value must equal the expires extra exactly, because FireTask uses that
        // equality to tell the current schedule from an older one.
        alarmTimes.put(alarmId, target);
        tasks.put(alarmId, task);

        Log.d("AlarmWrapper", "Time: " + alarmTimes.size() + ", Task: " + tasks.size());

        return 1;
    }

    private PendingIntent createPendingIntent(AlarmId alarmId) {
        return createPendingIntent(alarmId, null);
    }

    /**
     * Unregisters first so no new broadcast reaches this instance, then releases wake locks,
     * cancels the alarm of every id that still has a task, clears both maps and finally stops the
     * executor. On the first bind everything is null or empty, so only the empty maps are cleared.
     */
    private synchronized void releaseResources() {
        Log.v("AlarmWrapper", "Quit this wrapper");
        if (registered) {
            registered = false;
            try {
                // An IllegalArgumentException for a receiver that is not registered is logged and
                // ignored, so the rest of the cleanup still runs.
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                Log.e("AlarmWrapper", "Impossible to destroy timer wrapper", ex);
            }
        }

        // process clean
        if (wakeLockHelper != null) {
            wakeLockHelper.releaseAll();
        }

        if (alarmManager != null) {
            for (AlarmId alarmId : tasks.keySet()) {
                Log.v("AlarmWrapper", "cancel " + alarmId);
                alarmManager.cancel(createPendingIntent(alarmId));
            }
        }

        alarmTimes.clear();
        tasks.clear();

        // after that tasks and alarm is cancelled
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            // Nulling the field makes getExecutor build a new pool if a broadcast arrives after
            // the release.
            executor = null;
        }
    }

    /**
     * Bind process of wrapper
     * @param service
     */
    private synchronized void bindService(Service service) {
        // Compares references. A new service first releases everything tied to the old one,
        // because the receiver registration and the alarms belong to the old context.
        if (this.service != service) {
            Log.v("AlarmWrapper", "restart binding");
            releaseResources();
            this.service = service;
            alarmManager = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
            wakeLockHelper = new WakeLockHelper((PowerManager) service.getSystemService(Context.POWER_SERVICE));
        }

        if (!registered) {
            IntentFilter intentFilter = new IntentFilter("com.obbetor.jdd.action.alarm_timer");
            // With a data scheme set, the filter accepts only intents whose URI uses alarm_timer,
            // which matches what createPendingIntent builds.
            intentFilter.addDataScheme("alarm_timer");
            this.service.registerReceiver(this, intentFilter);
            registered = true;
        }
    }

    /**
     * Returns 0 whether or not an alarm existed for the id.
     */
    private synchronized int cancelTimer(AlarmId alarmId) {
        Log.v("AlarmWrapper", "Cancel timer " + alarmId);
        if (alarmManager != null) {
            alarmManager.cancel(createPendingIntent(alarmId));
        }

        // If there is an alarm fired after alarmManager.cancel, a Fire() can still be called outside
        alarmTimes.remove(alarmId);
        tasks.remove(alarmId);

        return 0;
    }

    private long generateId() {
        // A new Random seeded with the current time is built on each call, so two calls in the
        // same millisecond return the same value; the result is only stored in the bundle and
        // logged.
        Random rdm = new Random(System.currentTimeMillis());
        return rdm.nextLong();
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            // A cached pool adds threads as needed, so several fired alarms can run at the same
            // time.
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("AlarmWrapper", "onReceive: " + intent.getAction());
        // Alarm broadcasts are matched case-insensitively; for any other action the extras are
        // only logged.
        if ("com.obbetor.jdd.action.alarm_timer".equalsIgnoreCase(intent.getAction())) {
            if (sInstance == null) {
                Log.w("AlarmWrapper", "Not found singleton");
            } else {
                Bundle bundle = intent.getBundleExtra("com.obbetor.jdd.alarm.extra.alarmId");
                if (bundle == null) {
                    Log.w("AlarmWrapper", "Alarm id bundle is null");
                    return;
                }

                // A missing id yields null, and then no task is started.
                AlarmId alarmId = (AlarmId) bundle.getSerializable("alarmId");
                long intId = bundle.getLong("alarmIdInt");

                // Defaults to 0 when the extra is absent. Every stored target is at least
                // elapsedRealtime plus 10, so such a broadcast can never match and FireTask treats
                // it as an old run.
                long expect = intent.getLongExtra("com.obbetor.jdd.alarm.extra.expires", 0L);
                long now = SystemClock.elapsedRealtime();

                // Lag is computed for the log line only.
                long lag = now - expect;

                Log.v("AlarmWrapper", "FIRE Received: " + alarmId + ", intId: "
                        + intId + ", lag:" + lag);
                if (alarmId != null) {
                    // sInstance is the only instance init ever creates, so this dispatches to the
                    // registered receiver.
                    sInstance.runTask(alarmId, expect);
                }
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                dumpBundle(extras);
            } else {
                Log.v("AlarmWrapper", "no extral: action: " + intent.getAction());
            }
        }
    }

    /**
     * Runs the task of one received broadcast, at most once per schedule.
     */
    private class FireTask implements Runnable {
        private final AlarmId alarmId;
        private final long scheduledTime;
        private Runnable task = null;

        public FireTask(AlarmId alarmId, long scheduledTime) {
            super();
            this.alarmId = alarmId;
            this.scheduledTime = scheduledTime;

            // Keyed by this task object, and released in the finally block of run.
            wakeLockHelper.acquire(this);
        }

        @Override
        public void run() {
            Log.v("AlarmWrapper", "FIRE START: " + alarmId);
            try {
                boolean fire = false;
                // The check and the removal are atomic against scheduleTimer and cancelTimer.
                // Example: an alarm scheduled for target 5000 and then rescheduled to 8000 leaves
                // a late broadcast carrying 5000 unmatched, so it is dropped. Removing both
                // entries means a second broadcast with the same target finds nothing. The Long is
                // unboxed for the comparison.
                synchronized (AlarmWrapper.this) {
                    Long v = alarmTimes.get(alarmId);
                    if (v != null) {
                        if (v == scheduledTime) {
                            fire = true;
                            alarmTimes.remove(alarmId);
                            task = tasks.remove(alarmId);
                        }
                    }
                }

                if (fire) {
                    if (task != null) {
                        // The task runs outside the lock, so it may call schedule or cancel, for
                        // example to reschedule its own id.
                        task.run();
                    } else {
                        Log.e("AlarmWrapper", "task is null");
                    }
                } else {
                    Log.w("AlarmWrapper", "Fire from old run " + alarmId);
                }
            } catch (Exception ex) {
                // Exceptions from the task are logged here so they do not escape to the pool
                // thread.
                Log.e("AlarmWrapper", "Native error ", ex);
            } finally {
                wakeLockHelper.release(this);
            }

            Log.v("AlarmWrapper", "FIRE DONE: " + alarmId);
        }
    }
}
