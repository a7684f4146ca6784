/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "core" area.
 */
package server;

public final class CoreCommands {

    private CoreCommands() {
    }

    static void register(final StandInServer s) {
    }
}
