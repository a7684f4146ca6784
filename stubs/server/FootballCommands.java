/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "football" area.
 */
package server;

public final class FootballCommands {

    private FootballCommands() {
    }

    static void register(final StandInServer s) {
    }
}
