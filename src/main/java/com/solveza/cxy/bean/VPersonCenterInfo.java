/*
 * Holds person-centre data: avatar, nickname, and two int counters that are 0 when not set.
 */
package com.solveza.cxy.bean;

public class VPersonCenterInfo {
    public String member_avatar;
    public String nickname;
    public int comment;
    public int total;
    public String member_avatar_url;

}
