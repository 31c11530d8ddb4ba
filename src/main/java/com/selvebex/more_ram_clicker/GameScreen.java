/*
 * Main clicker screen: builds a scene2d stage with three top buttons, a large RAM chip button, an
 * amount label and a tooltip label, laid out in a 50x100-unit ExtendViewport. Tapping the chip
 * plays a grow-and-shrink animation and calls addRam, which adds to the shared game.amount and
 * saves it to preferences at once. Each render frame reads game.amount, unlocks achievements by
 * threshold, picks a byte unit and formats the label text, then the stage acts and draws. The shop
 * button switches to ShopScreen and frees this screen's stage and textures.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.math.BigInteger;

public class GameScreen implements InputProcessor, Screen {
	final MoreRamClicker game;
	boolean click=false, rend=false, os=true;
	int r = 0;
	Stage stage;
	Table table;
	Label ramAmount;
	/**
	 * Display unit index, 0 for B, 1 for KB, 2 for MB and 3 for GB, chosen from game.amount and
	 * used by render to pick the suffix and digit slicing.
	 */
	int jednostka=0;
	float el;
	/**
	 * Label text rebuilt in render each frame and pushed to ramAmount.
	 */
	String text;
	
	public GameScreen (final MoreRamClicker game) {
		this.game = game;
		
		// The checks run in ascending order, so the last one that passes wins: 2500000 ends at 2
		// (MB). render recomputes this value every frame anyway.
		if(BigInteger.valueOf(0).compareTo(this.game.amount)<0) this.jednostka = 0;
		if(BigInteger.valueOf(1000).compareTo(this.game.amount)<0) this.jednostka = 1;
		if(BigInteger.valueOf(1000000).compareTo(this.game.amount)<0) this.jednostka = 2;
		if(BigInteger.valueOf(1000000000).compareTo(this.game.amount)<0) this.jednostka = 3;
		
		// Camera and viewport are stored on the game object, so resize here updates the same ones
		// the stage draws through. The camera is then centred on the 50x100 world.
		game.cam = new OrthographicCamera();
		game.vp = new ExtendViewport(50, 100, game.cam);
		game.vp.apply();
		game.cam.position.set(game.cam.viewportWidth / 2, game.cam.viewportHeight / 2, 0);

		//menu
		Texture menuTexture = new Texture(Gdx.files.internal("menu.png"));
		Texture shopTexture = new Texture(Gdx.files.internal("shop.png"));
		Texture starTexture = new Texture(Gdx.files.internal("star.png"));
		Texture tuoTexture = new Texture(Gdx.files.internal("tuo.png"));
		TextureRegionDrawable menuDrawable = new TextureRegionDrawable(new TextureRegion(menuTexture));
		final ImageButton menu = new ImageButton(menuDrawable);
		menu.getImage().setScaling(Scaling.fit);
		
		//star
		TextureRegionDrawable starDrawable = new TextureRegionDrawable(new TextureRegion(starTexture));
		final ImageButton gp = new ImageButton(starDrawable); 
		gp.getImage().setScaling(Scaling.fit);
		
		//shop
		TextureRegionDrawable shopDrawable = new TextureRegionDrawable(new TextureRegion(shopTexture));
		final ImageButton shop = new ImageButton(shopDrawable);
		shop.getImage().setScaling(Scaling.fit);
		
		//ram
		TextureRegionDrawable ramDrawable = new TextureRegionDrawable(new TextureRegion(game.ram));
		final ImageButton ram = new ImageButton(ramDrawable);
		ram.getImage().setScaling(Scaling.fit);
		
		//label
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = game.font;
		ramAmount = new Label("64kB", style);
		ramAmount.setFontScale(0.5f);
		ramAmount.setAlignment(Align.center);
		
		Label tooltip = new Label("<tooltips>", style);
		tooltip.setFontScale(0.5f);
		tooltip.setAlignment(Align.center);
		
		//listeners
		shop.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				game.setScreen(new ShopScreen(game));
				// A new GameScreen is built on the way back, so this one's stage and textures go.
				stage.dispose();
				menuTexture.dispose();
				shopTexture.dispose();
				starTexture.dispose();
				tuoTexture.dispose();
			}
		});
		
		
		ram.addListener(new ClickListener() {
			@Override
            public void clicked(InputEvent event, float x, float y) {
				//click animation
				ram.getImage().setAlign(Align.center);
				// Enlarges the chip to 1.3x and shifts it 5 units left and down; the timer below
				// undoes both.
				ram.getImage().setScale(1.3f);
				ram.getImage().setX(ram.getImage().getOriginX()-5);
				ram.getImage().setY(ram.getImage().getOriginY()-5);
				// Runs at once and then 30 more times, every 0.1 s. Thirty steps of 0.01 take the
				// scale from 1.3 back to 1.0, and thirty steps of 1/6 move the image back the 5
				// units. The scale > 1 check stops further shrinking. Each new tap resets the
				// scale and starts another timer, so overlapping timers shrink the chip faster.
				Timer.schedule(new Timer.Task(){
		            @Override
		            public void run() {
		            	if(ram.getImage().getScaleX()>1){
		            		ram.getImage().setScale(ram.getImage().getScaleX()-0.01f);
		            		ram.getImage().setX(ram.getImage().getX()+0.16666666667f);
		    				ram.getImage().setY(ram.getImage().getY()+0.16666666667f);
		            	}
		            }
				},0,0.1f,30);
				
				//add money
				addRam();
            }
        });
		
		
		// The stage uses the game's viewport, so game.vp.update in resize rescales the whole
		// layout.
		stage = new Stage(game.vp);
		table = new Table();
		table.setFillParent(true);
		table.setRound(false);
		// First row: three 10x10 buttons spread evenly by expandX. On the later rows, colspan(3)
		// lets each single widget span all three columns and stay centred.
		table.top().add(menu).height(10).width(10).expandX();
		table.add(gp).height(10).width(10).expandX();
		table.add(shop).height(10).width(10).expandX();
		table.row().colspan(3);
		table.add(ram).colspan(3).height(30).width(30).padTop(22);
		table.row().colspan(3);
		table.add(ramAmount).colspan(3).height(10).expandX().padBottom(18);
		table.row().colspan(3);
		table.bottom().add(tooltip).colspan(3).height(10).expandX();
		stage.addActor(table);
		
		// This screen is asked first, but all of its InputProcessor methods return false, so every
		// event falls through to the stage and its buttons.
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(this);
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
		
		// Volume 0.5 overrides the 0.8 set in create, each time a GameScreen is built.
		game.music.play();
		game.music.setLooping(true);
		game.music.setVolume(0.5f);
	}
	
	@Override
	public void render (float delta) {
		game.cam.update();
		// These checks run every frame, so once amount reaches a threshold (1, 1000, 64000,
		// 1000000), unlockAchievement is called again on every later frame.
		if(BigInteger.valueOf(1).compareTo(game.amount) <=0) game.intface.unlockAchievement("ACHIEVEMENT_ID_1");
		if(BigInteger.valueOf(1000).compareTo(game.amount) <=0) game.intface.unlockAchievement("ACHIEVEMENT_ID_2");
		if(BigInteger.valueOf(64000).compareTo(game.amount) <=0) game.intface.unlockAchievement("ACHIEVEMENT_ID_3");
		if(BigInteger.valueOf(1000000).compareTo(game.amount) <=0) game.intface.unlockAchievement("ACHIEVEMENT_ID_4");
		//ram display update
		if(BigInteger.valueOf(0).compareTo(game.amount)<=0) this.jednostka = 0;
		if(BigInteger.valueOf(1000).compareTo(game.amount)<=0) this.jednostka = 1;
		if(BigInteger.valueOf(1000000).compareTo(game.amount)<=0) this.jednostka = 2;
		if(BigInteger.valueOf(1000000000).compareTo(game.amount)<=0) this.jednostka = 3;
		if(jednostka==0){
			// Unit 0 shows the raw number, so 512 gives "512 B".
			text = game.amount.toString() + " B";
		}
		else if(jednostka==1){
			// KB text keeps leading digits of the decimal string and truncates rather than rounds:
			// 1999 gives "1.9 KB". For 56789 the first two checks pass and the second overwrites
			// the text to "56.7 KB".
			if(BigInteger.valueOf(1000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,1) + "." + game.amount.toString().substring(1,2) + " KB";
			if(BigInteger.valueOf(10000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,2) + "." + game.amount.toString().substring(2,3) + " KB";
			if(BigInteger.valueOf(100000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,3) + "." + game.amount.toString().substring(3,4) + " KB";
		}
		else if(jednostka==2){
			// MB uses the same digit slicing: 2500000 gives "2.5 MB", and 123456789 gives "123.4
			// MB".
			if(BigInteger.valueOf(1000000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,1) + "." + game.amount.toString().substring(1,2) + " MB";
			if(BigInteger.valueOf(10000000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,2) + "." + game.amount.toString().substring(2,3) + " MB";
			if(BigInteger.valueOf(100000000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,3) + "." + game.amount.toString().substring(3,4) + " MB";
		}else if(jednostka==3){
			// GB widens like KB and MB: 1234567890 gives "1.2 GB", 12345678901 gives "12.3 GB".
			if(BigInteger.valueOf(1000000000).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,1) + "." + game.amount.toString().substring(1,2) + " GB";
			if(BigInteger.valueOf(10000000000L).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,2) + "." + game.amount.toString().substring(2,3) + " GB";
			if(BigInteger.valueOf(100000000000L).compareTo(game.amount) <=0)
				text = game.amount.toString().substring(0,3) + "." + game.amount.toString().substring(3,4) + " GB";
		}
		
		//drawing
		Gdx.gl.glClearColor(0xa0/255f, 0x79/255f, 0xc1/255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.setProjectionMatrix(game.cam.combined);
		game.batch.begin();
		game.batch.end();
		// The text is set before act and draw, so the label shows this frame's amount.
		ramAmount.setText(text);
		stage.act();
		stage.draw();
	}

	@Override
	public void dispose () {
		stage.dispose();
		// Also frees the game's shared assets through MoreRamClicker.dispose.
		game.dispose();
	}
	
	public void addRam(){
		// Each tap adds clickNum+1, so with clickNum 4 a tap adds 5. The total is saved as a
		// decimal string because BigInteger can exceed Preferences' number types, and flush writes
		// it out on every tap.
		game.amount = game.amount.add(BigInteger.valueOf((game.clickNum*1)+1));
		game.prefs.putString("amount", game.amount.toString());
		game.prefs.flush();
	}

	@Override
	public boolean keyDown(int keycode) {
		// Returning false lets the multiplexer pass the key on to the stage; the other input
		// callbacks below do the same.
		return false;
	}

	@Override
	public void resize(int width, int height) {
		// true recentres the camera on the world, which ExtendViewport may widen or heighten
		// beyond 50x100 to fill the window.
		game.vp.update(width, height, true);
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
