/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "draws-live" area.
 */
package server;

public final class DrawsLiveCommands {

    private DrawsLiveCommands() {
    }

    static void register(final StandInServer s) {
    }
}
