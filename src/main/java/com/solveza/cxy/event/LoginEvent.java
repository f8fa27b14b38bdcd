package com.solveza.cxy.event;

/**
 * Posted after log in (name, avatar, session) and after log out (all null).
 */
public class LoginEvent {
    private String name;
    private String avatar;
    private String session;

    public LoginEvent(String name, String avatar, String session) {
        this.name = name;
        this.avatar = avatar;
        this.session = session;
    }

    public String getSession() {
        return session;
    }
}
