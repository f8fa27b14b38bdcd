package com.solveza.cxy.video.event;

/**
 * The full-screen video player was opened. Carries no data.
 */
public class IntoPlayerActivityMsg {
}
