// Server stand-in routes: home feed, categories, search, goods detail, comments.
package com.solveza.cxy.server;

final class CatalogueRoutes {
    private CatalogueRoutes() {
    }

    static void register(BackendServer s) {
    }
}
