// Stand-in for AdvancedLuban: told when a compression starts, and its file or error.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
