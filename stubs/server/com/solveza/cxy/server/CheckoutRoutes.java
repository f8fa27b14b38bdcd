// Server stand-in routes: cart, checkout, pay, addresses, shipping coupons.
package com.solveza.cxy.server;

final class CheckoutRoutes {
    private CheckoutRoutes() {
    }

    static void register(BackendServer s) {
    }
}
