/*
 * Entry points the Java side calls to pause, resume sound, continue or end the game; their bodies
 * live in native code.
 */
package com.evvolia.util;

/**
 * Calls into the game's native library (libMyGame).
 */
public class NativeMethods {
	public static native void NativeSetSoundResume();

	public static native void NativeSetPause();

	public static native void NativeContinueGame(boolean bContinue, boolean bFlag);

	public static native void NativeGoEnd();
}
