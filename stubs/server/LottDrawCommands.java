/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "lott-draw" area.
 */
package server;

public final class LottDrawCommands {

    private LottDrawCommands() {
    }

    static void register(final StandInServer s) {
    }
}
