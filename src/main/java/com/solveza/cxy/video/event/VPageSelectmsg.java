package com.solveza.cxy.video.event;

/**
 * The video pager settled on a page. Carries no data.
 */
public class VPageSelectmsg {
}
