// Server stand-in routes: orders, refunds, evaluation, delivery invoices, fruit boxes.
package com.solveza.cxy.server;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer s) {
    }
}
