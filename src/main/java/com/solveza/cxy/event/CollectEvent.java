/*
 * Carries a favourite flag; the constructor always overwrites the 0 initialiser.
 */
package com.solveza.cxy.event;

public class CollectEvent {

    public int is_fav=0;//1收藏 0未收藏

    public CollectEvent(int fav) {
        this.is_fav=fav;
    }
}
