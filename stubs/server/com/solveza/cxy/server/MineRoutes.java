// Server stand-in routes: mine page, balance, points, points shop, red packets, favourites, history.
package com.solveza.cxy.server;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(BackendServer s) {
    }
}
