/*
 * Game root: loads the save and builds the shared font, sounds, music, sprite batch and chip
 * sprite that screens read through its fields, then opens GameScreen. Rendering and passive income
 * run only while the platform hook reports a sign-in. On the first such frame, a once-per-second
 * timer starts adding income from the upgrade counts and saving the total.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.math.BigInteger;
import java.util.Random;

public class MoreRamClicker extends Game {
	SpriteBatch batch;
	public Sprite ram;
	BitmapFont font;
	Sound money, wrong;
	Random random;
	JsonReader json;
	Music music;
	Camera cam;
	Viewport vp;
	Preferences prefs;
	ShapeRenderer sr;
	/**
	 * Guard so the income timer is scheduled only once.
	 */
	boolean tim=true;
	/**
	 * Upgrade counts restored from preferences. clickNum raises the per-tap gain in GameScreen;
	 * the other five feed the per-second income.
	 */
	int clickNum=0, botNum=0, akNum=0, swapNum=0, rsNum=0, rfNum=0;
	BigInteger amount;
    ALinterface intface;
	
	public MoreRamClicker (ALinterface i){
		super();
		intface = i;
	}
	
	@Override
	public void create () {
		setScreen(new SplashScreen(this));
		random = new Random();
		json = new JsonReader();
		
		prefs = Gdx.app.getPreferences("save");
		
		// Stored as a decimal string; new BigInteger throws NumberFormatException if the saved
		// text is not one.
		amount = new BigInteger(prefs.getString("amount", "0"));
		clickNum = prefs.getInteger("clickNum", 0);
		botNum = prefs.getInteger("botNum", 0);
		akNum = prefs.getInteger("akNum", 0);
		swapNum = prefs.getInteger("swapNum", 0);
		rsNum = prefs.getInteger("rsNum", 0);
		rfNum = prefs.getInteger("rfNum", 0);
		
		sr = new ShapeRenderer();
		batch = new SpriteBatch();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fipps.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 8;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Nearest;
		font = generator.generateFont(parameter);
		generator.dispose(); // don't forget to dispose to avoid memory leaks!
		font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Allows fractional glyph positions, which matters in a 50-unit-wide world where labels
		// are scaled to 0.5.
		font.setUseIntegerPositions(false);

		music = Gdx.audio.newMusic(Gdx.files.internal("music.mp3"));
		music.setVolume(0.8f);
		money = Gdx.audio.newSound(Gdx.files.internal("money.mp3"));
		wrong = Gdx.audio.newSound(Gdx.files.internal("wrong.mp3"));
		
		ram = new Sprite (new Texture(Gdx.files.internal("chip.png")));
		ram.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		// Created last because its constructor reads amount, font, ram and music, which must all
		// exist by then.
		setScreen(new GameScreen(this));
	}

	@Override
	public void render () {
		// Until checkLoginStatus returns true, the frame is skipped: no screen renders and no
		// income starts.
		if(intface.checkLoginStatus()) {
			if(tim){
				tim=false;
				// Delay 0, then repeats every second with no end.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						// Per unit of each upgrade, the income per second is 1, 10, 100, 1000 and
						// 10000. For example, botNum 3 and akNum 2 give 3 + 20 = 23.
						int i = (botNum*1) + (akNum*10) + (swapNum*100) + (rsNum*1000) + (rfNum*10000);
						amount = amount.add(BigInteger.valueOf(i));
						prefs.putString("amount", amount.toString());
						prefs.flush();
					}
				}, 0, 1);
			}
			super.render ();
		}
	}
	
	@Override
	public void dispose () {
		// Releases each asset built in create.
		batch.dispose();
		sr.dispose();
		ram.getTexture().dispose();
		font.dispose();
		music.dispose();
		money.dispose();
		wrong.dispose();
	}
}
