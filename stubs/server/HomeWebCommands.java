/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "home-web" area.
 */
package server;

public final class HomeWebCommands {

    private HomeWebCommands() {
    }

    static void register(final StandInServer s) {
    }
}
