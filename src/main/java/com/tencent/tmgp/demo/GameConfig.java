/*
 * Holds static, mutable app-wide settings along with their starting values.
 */
package com.tencent.tmgp.demo;

public final class GameConfig {
	public static boolean autoLoad = true;
	public static Boolean showLogin = true;
	public static Boolean disabledFlag = false;
	public static int screenOrientation = 1;
	public static boolean debugFlag = false;
}
