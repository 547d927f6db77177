package com.tencent.tmgp.demo;

/**
 * Mutable static settings shared across the process. The Boolean fields are boxed, so they can be
 * null.
 */
public final class GameConfig {
	public static boolean autoLoad = true;
	public static Boolean enabledFlag = true;
	public static Boolean disabledFlag = false;
	public static int defaultMode = 1;
	public static boolean debugFlag = false;
}
