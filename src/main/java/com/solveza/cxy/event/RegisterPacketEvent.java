/*
 * Carries a single image string for the registration packet.
 */
package com.solveza.cxy.event;

public class RegisterPacketEvent {

    public String image;

    public RegisterPacketEvent(String image) {
        this.image = image;
    }
}
