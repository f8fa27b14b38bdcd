// Stand-in for SmartRefreshLayout: how a header or footer moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    // moves with the content; stays put behind the content; grows with the pull
    Translate, FixedBehind, Scale
}
