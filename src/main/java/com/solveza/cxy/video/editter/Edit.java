/*
 * Declares the callback a cut-range control uses to report its selected start and end.
 */
package com.solveza.cxy.video.editter;

public class Edit {

    //剪切选择范围变化的回调监听类
    public interface OnCutChangeListener{

        void onCutChangeKeyDown();

        void onCutChangeKeyUp(long startTime, long endTime, int type);

        void onCutClick();
    }
}
