/*
 * Two small context helpers: one puts plain text on the system clipboard and passes a message to
 * UiUtil.showToastShort, the other checks whether a runtime permission is granted.
 */
package com.solveza.cxy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class CommonUtil {
	/**
	 * 复制信息到剪贴板
	 * 
	 * @param context
	 * @param copy
	 * @param tips
	 */
	public static void copyContent(Context context, String copy, String tips){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("text", copy);
		// Replaces whatever was on the primary clip; the clip label is fixed to "text".
		clipboard.setPrimaryClip(clipData);
		UiUtil.showToastShort(context, tips);

	}

	public static boolean hasPermission(Context context, String permission){
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
