// Server stand-in routes: shops and videos.
package com.solveza.cxy.server;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(BackendServer s) {
    }
}
