/*
 * Carries a vertical scroll delta; the no-arg constructor leaves it 0.
 */
package com.solveza.cxy.event;

public class ScrollEvent {

    public int dy;

    public ScrollEvent() {
    }

    public ScrollEvent(int dy) {
        this.dy = dy;
    }
}
