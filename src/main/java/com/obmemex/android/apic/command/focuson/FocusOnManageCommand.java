/*
 * Extends the base manage command with a head-character string, which stays null until set.
 */
package com.obmemex.android.apic.command.focuson;

public class FocusOnManageCommand extends FocusOnManageBaseCommand {
	private String headChar;

	public String getHeadChar() {
		return headChar;
	}

	public void setHeadChar(String headChar) {
		this.headChar = headChar;
	}
	
}
