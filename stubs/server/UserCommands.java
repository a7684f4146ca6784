/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "user" area.
 */
package server;

public final class UserCommands {

    private UserCommands() {
    }

    static void register(final StandInServer s) {
    }
}
