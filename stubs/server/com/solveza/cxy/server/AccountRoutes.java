// Server stand-in routes: account (log in, register, passwords, phone, settings, feedback).
package com.solveza.cxy.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer s) {
    }
}
