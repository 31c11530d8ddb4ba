/*
 * Runs the shop screen, where the player spends a shared BigInteger balance on six kinds of
 * upgrade. The constructor replaces the game's camera and viewport and lays out a scene2d table:
 * each row has a name button and a fixed price label, with line images between rows. It then wires
 * each button to its buy method and routes input to the stage. Each buy method checks and changes
 * the balance and counters held on the game object, writes them to the game's preferences, and
 * relabels its button. The back button returns to a new GameScreen, so any state shared with that
 * screen lives on game, not here.
 */
package com.selvebex.more_ram_clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.math.BigInteger;

public class ShopScreen implements Screen {
    final MoreRamClicker game;
    /**
     * The six buttons are kept as fields because the buy methods relabel them with the new count
     * after each purchase.
     */
    TextButton click;
    TextButton bot;
    TextButton killer;
    TextButton swap;
    TextButton stick;
    TextButton factory;
    /**
     * The stage is freed in dispose and in the back handler.
     */
    Stage stage;
    Table table;

    public ShopScreen(final MoreRamClicker game) {
        this.game = game;

        // Render and resize use game.cam and game.vp, so replacing them here also moves the stage
        // built below onto this viewport.
        game.cam = new OrthographicCamera();
        // An ExtendViewport with a 50 by 100 minimum world makes every layout size below a world
        // unit: a 10f row is a tenth of the minimum height.
        game.vp = new ExtendViewport(50, 100, game.cam);
        game.vp.apply();
        game.cam.position.set(game.cam.viewportWidth/2, game.cam.viewportHeight/2, 0f);

        Label.LabelStyle lstyle = new Label.LabelStyle();
        lstyle.font = game.font;

        // A new texture is loaded on each construction; only the back handler frees it.
        Texture backTexture = new Texture(Gdx.files.internal("back.png"));
        TextureRegionDrawable backDrawable = new TextureRegionDrawable(new TextureRegion(backTexture));
        ImageButton back = new ImageButton(backDrawable);
        back.getImage().setScaling(Scaling.fit);


        Label title = new Label("Shop", lstyle);
        title.setFontScale(0.5f);
        title.setAlignment(Align.center);

        TextButton.TextButtonStyle bstyle = new TextButton.TextButtonStyle();
        bstyle.font = game.font;

        // Button text starts from the count already held on game, so counts bought on earlier
        // visits show up.
        click = new TextButton("Click " + game.clickNum, bstyle);
        click.getLabel().setFontScale(0.5f);

        // Price labels are plain text that must match the constants in the buy methods, using
        // decimal units: "1 kB" is 1000, "500 kB" 500000, "10 MB" 10000000 and "500 MB" 500000000.
        Label clickPrice = new Label("10 B", lstyle);
        clickPrice.setFontScale(0.2f);
        clickPrice.setAlignment(Align.center);


        bot = new TextButton("Bot " + game.botNum, bstyle);
        bot.getLabel().setFontScale(0.5f);

        Label botPrice = new Label("100 B", lstyle);
        botPrice.setFontScale(0.2f);
        botPrice.setAlignment(Align.center);
        Label what = new Label("Clicks for you. Technology! ", lstyle);
        what.setFontScale(0.2f);
        what.setAlignment(Align.center);

        killer = new TextButton("App Killer " + game.akNum, bstyle);
        killer.getLabel().setFontScale(0.5f);
        Label killerPrice = new Label("1 kB", lstyle);
        killerPrice.setFontScale(0.2f);
        killerPrice.setAlignment(Align.center);

        swap = new TextButton("Swap " + game.swapNum, bstyle);
        swap.getLabel().setFontScale(0.5f);
        Label swapPrice = new Label("500 kB", lstyle);
        swapPrice.setFontScale(0.2f);
        swapPrice.setAlignment(Align.center);

        stick = new TextButton("RAM stick " + game.rsNum, bstyle);
        stick.getLabel().setFontScale(0.5f);
        Label stickPrice = new Label("10 MB", lstyle);
        stickPrice.setFontScale(0.2f);
        stickPrice.setAlignment(Align.center);

        factory = new TextButton("RAM fcty " + game.rfNum, bstyle);
        factory.getLabel().setFontScale(0.5f);
        Label factoryPrice = new Label("500 MB", lstyle);
        factoryPrice.setFontScale(0.2f);
        factoryPrice.setAlignment(Align.center);

        // One texture backs all six separator images.
        Texture lineTexture = new Texture(Gdx.files.internal("line.png"));

        Image line1 = new Image(lineTexture);
        Image line2 = new Image(lineTexture);
        Image line3 = new Image(lineTexture);
        Image line4 = new Image(lineTexture);
        Image line5 = new Image(lineTexture);
        Image line6 = new Image(lineTexture);


        stage = new Stage(game.vp);
        table = new Table();
        table.setFillParent(true);
        table.setRound(false);
        // The table aligns top-left, and the back button spans both columns so that every later
        // row can have two cells.
        table.top().left().add(back).colspan(2).height(10f).width(10f).left();
        table.row();
        table.add(line1).colspan(2).expandX().height(0.5f);
        table.row();
        // Column one expands across the spare width and column two is fixed at 10 units, so the
        // prices line up on the right edge.
        table.add(click).left().height(10f).expandX().padLeft(1f);
        // right() acts on the table, not on the price cell: it swaps the table's horizontal
        // alignment from left to right and keeps top.
        table.right().add(clickPrice).height(5f).width(10f);
        table.row();
        // Each separator spans both columns; at 0.25 units it is half as thick as the one under
        // the back button.
        table.add(line6).colspan(2).expandX().height(0.25f);

        table.row();
        table.add(bot).left().height(10f).expandX().padLeft(1f);
        table.right().add(botPrice).height(5f).width(10f);
        table.row();
        table.add(line2).colspan(2).expandX().height(0.25f);

        table.row();
        table.add(killer).left().height(10f).expandX().padLeft(1f);
        table.right().add(killerPrice).height(5f).width(10f);
        table.row();
        table.add(line3).colspan(2).expandX().height(0.25f);

        table.row();
        table.add(swap).left().height(10f).expandX().padLeft(1f);
        table.right().add(swapPrice).height(5f).width(10f);
        table.row();
        table.add(line4).colspan(2).expandX().height(0.25f);

        table.row();
        table.add(stick).left().height(10f).expandX().padLeft(1f);
        table.right().add(stickPrice).height(5f).width(10f);
        table.row();
        table.add(line5).colspan(2).expandX().height(0.25f);

        table.row();
        table.add(factory).left().height(10f).expandX().padLeft(1f);
        table.right().add(factoryPrice).height(5f).width(10f);



        stage.addActor(table);

        // The new GameScreen is set before this screen's resources are freed, so the switch
        // happens even though the stage is disposed from inside its own listener.
        back.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new GameScreen(game));
                // The shop is built anew on each visit, so this one's stage and textures go.
                stage.dispose();
                backTexture.dispose();
                lineTexture.dispose();
            }
        });
        // Each listener only delegates, so the purchase rules live in the buy methods and can be
        // called without a click.
        click.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyClick();
            }
        });
        bot.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyBot();
            }
        });
        killer.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyAk();
            }
        });
        swap.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buySwap();
            }
        });
        stick.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyRs();
            }
        });
        factory.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                buyRf();            }
        });

        // The multiplexer holds only the stage; it is installed in the constructor rather than in
        // show, replacing whatever processor was active before.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);

        Gdx.input.setInputProcessor(inputMultiplexer);

    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // The 0–255 colour parts are cast to float before dividing, because integer division would
        // turn 160/255 into 0; as floats it is about 0.63.
        Gdx.gl.glClearColor((float) 160/255, (float) 121/255, (float) 193/255, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.setProjectionMatrix(game.cam.combined);
        game.batch.begin();
        game.batch.end();

        // act runs before draw so that listener and action updates show in the same frame.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera on every resize, which keeps the world origin at the
        // lower-left corner after the window changes.
        game.vp.update(width, height, true);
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
    public void dispose() {
        // Only the stage is freed here; the two textures are released by the back handler.
        stage.dispose();
    }

    /**
     * Every buy method follows this pattern: check the balance, play a sound, deduct the cost,
     * bump the count, relabel the button and save the balance and the count.
     */
    public void buyClick(){
        // compareTo at or above zero lets an exact balance buy: with 10, a click is bought and the
        // balance drops to 0.
        if(game.amount.compareTo(BigInteger.valueOf(10))>=0){
            // Stopping before playing restarts the sound, so fast repeat purchases do not layer
            // copies of it.
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(10));
            game.clickNum++;
            click.setText("Click " + game.clickNum);
            // The balance and the count are saved together and flushed on every purchase, so an
            // abrupt exit keeps both.
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("clickNum", game.clickNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }

    public void buyBot(){
        // The cost is 100, matching the "100 B" label; the count is saved under "botNum".
        if(game.amount.compareTo(BigInteger.valueOf(100))>=0){
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(100));
            game.botNum++;
            bot.setText("Bot " + game.botNum);
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("botNum", game.botNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }

    public void buyAk(){
        // The cost is 1000, matching "1 kB"; the count is saved under "akNum".
        if(game.amount.compareTo(BigInteger.valueOf(1000))>=0){
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(1000));
            game.akNum++;
            killer.setText("App Killer " + game.akNum);
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("akNum", game.akNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }

    public void buySwap(){
        // The cost is 500000, matching "500 kB"; the count is saved under "swapNum".
        if(game.amount.compareTo(BigInteger.valueOf(500000))>=0){
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(500000));
            game.swapNum++;
            swap.setText("Swap " + game.swapNum);
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("swapNum", game.swapNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }

    public void buyRs(){
        // The cost is 10000000, matching "10 MB"; the count is saved under "rsNum".
        if(game.amount.compareTo(BigInteger.valueOf(10000000))>=0){
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(10000000));
            game.rsNum++;
            stick.setText("RAM stick " + game.rsNum);
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("rsNum", game.rsNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }

    public void buyRf(){
        // The cost is 500000000, matching "500 MB"; it fits in the long that valueOf takes, and
        // the count is saved under "rfNum".
        if(game.amount.compareTo(BigInteger.valueOf(500000000))>=0){
            game.money.stop();
            game.money.play(1f);
            game.amount = game.amount.subtract(BigInteger.valueOf(500000000));
            game.rfNum++;
            factory.setText("RAM fcty " + game.rfNum);
            game.prefs.putString("amount", game.amount.toString());
            game.prefs.putInteger("rfNum", game.rfNum);
            game.prefs.flush();
        }else {
            game.wrong.stop();
            game.wrong.play(0.9f);
        }
    }
}
