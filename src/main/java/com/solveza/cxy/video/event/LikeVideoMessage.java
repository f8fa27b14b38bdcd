package com.solveza.cxy.video.event;

/**
 * A video was liked. Carries no data.
 */
public class LikeVideoMessage {
}
