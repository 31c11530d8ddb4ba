/*
 * Opens a 480 by 800 window titled More RAM Clicker and runs MoreRamClicker with a SignedInPlayer
 * as its ALinterface.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {
	public static void main (String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("More RAM Clicker");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new MoreRamClicker(new SignedInPlayer()), config);
	}
}
