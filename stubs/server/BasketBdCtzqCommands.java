/*
 * Part of the stand-in server (see StandInServer): the commands of the app's "basket-bd-ctzq" area.
 */
package server;

public final class BasketBdCtzqCommands {

    private BasketBdCtzqCommands() {
    }

    static void register(final StandInServer s) {
    }
}
