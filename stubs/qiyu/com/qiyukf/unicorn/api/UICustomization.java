// Stand-in for Qiyu customer service: look of the chat screen.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String leftAvatar;
    public String rightAvatar;
    public boolean hideKeyboardOnEnterConsult;
}
