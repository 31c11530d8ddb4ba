/*
 * DesktopLauncher hands this to MoreRamClicker as its ALinterface.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the phone's game-services sign-in and achievements, which are not rebuilt here.
 * Its player is always signed in; an achievement is only remembered and logged the first time.
 */
class SignedInPlayer implements ALinterface {
	final Set<String> unlocked = new HashSet<String>();
	
	@Override
	public boolean checkLoginStatus() {
		return true;
	}

	@Override
	public void unlockAchievement(String id) {
		if(unlocked.add(id)) Gdx.app.log("Achievements", "unlocked " + id);
	}
}
