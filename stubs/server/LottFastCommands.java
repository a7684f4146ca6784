/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "lott-fast" area.
 */
package server;

public final class LottFastCommands {

    private LottFastCommands() {
    }

    static void register(final StandInServer s) {
    }
}
