/*
 * Carries a play flag; the no-arg constructor leaves it false.
 */
package com.solveza.cxy.event;

public class VideoPlayEvent {

    public boolean play;

    public VideoPlayEvent() {
    }

    public VideoPlayEvent(boolean play) {
        this.play = play;
    }

}
