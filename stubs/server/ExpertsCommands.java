/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "experts" area.
 */
package server;

public final class ExpertsCommands {

    private ExpertsCommands() {
    }

    static void register(final StandInServer s) {
    }
}
