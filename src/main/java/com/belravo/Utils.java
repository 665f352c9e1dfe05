/*
 * Returns the system audio service for a context, cast to AudioManager.
 */
package com.belravo;

import android.content.Context;
import android.media.AudioManager;

public class Utils {
	public static AudioManager SoundModeStatus(Context context){
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
