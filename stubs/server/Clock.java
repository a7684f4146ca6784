/*
 * Part of the stand-in server (see StandInServer): the time the number lotteries' calendar (Lotteries) is
 * read at: the real time, unless a test sets it (to a time of day whose issues it needs) or moves it on
 * (to let an issue's sale close while a screen is open).
 */
package server;

public class Clock {

    private long offset;

    public synchronized long now() {
        return System.currentTimeMillis() + offset;
    }

    /** From now on the clock reads the given time, and runs on from it. */
    public synchronized void set(long millis) {
        offset = millis - System.currentTimeMillis();
    }

    public synchronized void pass(long millis) {
        offset += millis;
    }
}
