/*
 * Holds update details in four public fields, with no logic or validation.
 */
package com.quavivex.hmc.tools;

public class AppVersion {
	
	public int versionCanUse;   //最小版本号
	public String newVersion;
	public String verMessage;
	public String downloadURL;

}
