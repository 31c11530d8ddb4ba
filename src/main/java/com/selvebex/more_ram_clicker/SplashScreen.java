/*
 * A Screen that only fills each frame with one colour; its other lifecycle methods are empty, so
 * it holds nothing to release.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * First screen, shown while MoreRamClicker.create loads the save and the assets. It touches none
 * of them and only clears to the game's purple.
 */
public class SplashScreen implements Screen {
	final MoreRamClicker game;
	
	public SplashScreen (final MoreRamClicker game) {
		this.game = game;
	}
	
	@Override
	public void render (float delta) {
		// Each hex byte over 255 gives the 0 to 1 channel value glClearColor takes, and glClear
		// then paints it.
		Gdx.gl.glClearColor(0xa0/255f, 0x79/255f, 0xc1/255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void show() {
		
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose () {
		
	}
}
