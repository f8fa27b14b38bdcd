/*
 * Carries a navigation target as a type string plus its value; the no-arg constructor leaves both
 * null.
 */
package com.solveza.cxy.event;

public class HomeNavEvent {
    public String type;//"gc" "keyword"
    public String value;//类型的值

    public HomeNavEvent() {
    }

    public HomeNavEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }


}
