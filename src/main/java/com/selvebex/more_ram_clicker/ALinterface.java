/*
 * Platform hook the game polls for sign-in state and calls to unlock achievements by id.
 */
package com.selvebex.more_ram_clicker;

interface ALinterface {
	public boolean checkLoginStatus();
	public void unlockAchievement(String id);
}
