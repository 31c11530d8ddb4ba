/*
 * Drives MoreRamClicker end to end under JUnit. Before each test the save file is deleted and a
 * mocked GL20 is installed whose shader compile and link queries succeed. start builds the game on
 * a HeadlessApplication, and onGame posts every check or press to that app's loop thread and
 * carries any failure back to the test thread. The fake bridge shares signedIn and unlocked with
 * the tests, so a test sets signedIn before start and reads unlocked afterwards. stop exits the
 * app and joins its thread, so a later start gets a fresh loop.
 */
package com.selvebex.more_ram_clicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;
import java.math.BigInteger;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.stubbing.Answer;

/**
 * Runs the game on the headless backend with a mocked GL20; every step runs on the game's thread.
 * user.home points into target/, so the save here is not the player's.
 */
public class GameTest {
	/**
	 * Besides standing in for rendering, it is verified for glDeleteProgram when screens change
	 * and for glClear when signed out.
	 */
	GL20 gl;
	MoreRamClicker game;
	HeadlessApplication app;
	Thread loop;
	/**
	 * Read by the bridge on every checkLoginStatus call.
	 */
	boolean signedIn = true;
	final Set<String> unlocked = new HashSet<String>();
	final ALinterface bridge = new ALinterface() {
		public boolean checkLoginStatus() {
			return signedIn;
		}
		public void unlockAchievement(String id) {
			unlocked.add(id);
		}
	};
	
	@Before
	public void freshSave () {
		new File(System.getProperty("user.home"), ".prefs/save").delete();
		gl = mock(GL20.class);
		// ShaderProgram treats a handle of 0, the mock's default, as failure, so any nonzero
		// handle is returned.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Writes 1 into slot 0 of the query's IntBuffer, which ShaderProgram reads as success;
		// left at 0, SpriteBatch's default shader would fail to build.
		Answer<Void> ok = inv -> { inv.getArgument(2, IntBuffer.class).put(0, 1); return null; };
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}
	
	void start () throws Exception {
		game = new MoreRamClicker(bridge);
		// The instance initializer runs after HeadlessApplication's constructor has started
		// mainLoopThread, so loop captures the thread that stop joins.
		app = new HeadlessApplication(game) {{ loop = mainLoopThread; }};
		// An empty step returns only once the loop is running runnables, which it does after
		// create.
		onGame(() -> {});
	}
	
	@After
	public void stop () throws Exception {
		// Nulling app at the end of stop makes this a no-op when a test has already stopped its
		// game.
		if(app == null) return;
		onGame(() -> app.exit());
		// Waits at most 5 seconds and does not fail if the thread is still alive.
		loop.join(5000);
		app = null;
	}
	
	/** Runs the step on the game's thread and waits for it; a failure there fails the test. */
	void onGame (Runnable step) throws Exception {
		// A one-slot array, because the lambda can only capture effectively final locals.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue("the game's thread did not run the step", done.await(20, TimeUnit.SECONDS));
		// Errors, assertion failures among them, are rethrown as they are; a checked Throwable
		// cannot be, so it is wrapped.
		if(failure[0] instanceof Error) throw (Error) failure[0];
		if(failure[0] != null) throw new AssertionError(failure[0]);
	}
	
	static void press (Actor button) {
		// Calls each ClickListener directly with a null event, bypassing input and the stage, so a
		// listener that reads its event would throw.
		for(EventListener listener : button.getListeners())
			if(listener instanceof ClickListener) ((ClickListener) listener).clicked(null, 0, 0);
	}
	
	static String saved (String key) {
		// A new HeadlessPreferences rereads the file each time, so this shows only what the game
		// flushed; an absent key gives null.
		return new HeadlessPreferences("save", ".prefs/").getString(key, null);
	}
	
	GameScreen gameScreen () {
		return (GameScreen) game.getScreen();
	}
	
	Actor chip () {
		// Relies on the chip being the fourth cell of GameScreen's table, and the shop icon the
		// third.
		return gameScreen().table.getCells().get(3).getActor();
	}
	
	Actor shopIcon () {
		return gameScreen().table.getCells().get(2).getActor();
	}
	
	int[] counts () {
		// Same order as the buttons, keys and labels in the purchase test.
		return new int[] {game.clickNum, game.botNum, game.akNum, game.swapNum, game.rsNum, game.rfNum};
	}
	
	String amountText (long amount) {
		game.amount = BigInteger.valueOf(amount);
		// render(0) rewrites ramAmount from game.amount, and the achievement test relies on it
		// running the unlock checks.
		gameScreen().render(0);
		return gameScreen().ramAmount.getText().toString();
	}
	
	@Test
	public void startsOnTheGameScreenWithAnEmptySave () throws Exception {
		start();
		onGame(() -> {
			assertTrue(game.getScreen() instanceof GameScreen);
			assertEquals(BigInteger.ZERO, game.amount);
			assertArrayEquals(new int[6], counts());
			assertEquals("0 B", amountText(0));
			game.resize(300, 600);
			assertEquals(300, game.vp.getScreenWidth());
		});
	}
	
	@Test
	public void clickingTheChipAddsClickNumPlusOneAndSavesAtOnce () throws Exception {
		start();
		onGame(() -> {
			game.clickNum = 2;
			press(chip());
			assertEquals(BigInteger.valueOf(3), game.amount);
			assertEquals("3", saved("amount"));
		});
	}
	
	@Test
	public void amountShowsInItsUnitWithOneDecimalCutOff () throws Exception {
		start();
		onGame(() -> {
			// Units step by 1000 and the decimal is cut, not rounded: 123456 is 123.456 KB and
			// shows 123.4, where rounding would give 123.5.
			assertEquals("999 B", amountText(999));
			assertEquals("1.0 KB", amountText(1000));
			assertEquals("12.3 KB", amountText(12345));
			assertEquals("123.4 KB", amountText(123456));
			assertEquals("1.2 MB", amountText(1234567));
			assertEquals("12.3 MB", amountText(12345678));
			assertEquals("123.4 MB", amountText(123456789));
			assertEquals("1.2 GB", amountText(1234567890));
			assertEquals("12.3 GB", amountText(12345678901L));
			assertEquals("123.4 GB", amountText(123456789012L));
		});
	}
	
	@Test
	public void shopIconOpensTheShopAndBackArrowReturns () throws Exception {
		start();
		onGame(() -> {
			press(shopIcon());
			assertTrue(game.getScreen() instanceof ShopScreen);
			// The screen left behind releases its stage, whose batch deletes its shader.
			verify(gl).glDeleteProgram(anyInt());
			game.resize(300, 600);
			assertEquals(300, game.vp.getScreenWidth());
			// Cell 0 of ShopScreen's table is the back arrow.
			press(((ShopScreen) game.getScreen()).table.getCells().get(0).getActor());
			assertTrue(game.getScreen() instanceof GameScreen);
			// A second deleted shader shows the shop released its stage as well.
			verify(gl, times(2)).glDeleteProgram(anyInt());
		});
	}
	
	@Test
	public void eachShopButtonBuysAtItsPriceAndNotOneShort () throws Exception {
		start();
		onGame(() -> {
			press(shopIcon());
			ShopScreen shop = (ShopScreen) game.getScreen();
			// Mocked sounds make no noise and let play calls be counted.
			game.money = mock(Sound.class);
			game.wrong = mock(Sound.class);
			TextButton[] buttons = {shop.click, shop.bot, shop.killer, shop.swap, shop.stick, shop.factory};
			long[] prices = {10, 100, 1000, 500000, 10000000, 500000000};
			String[] keys = {"clickNum", "botNum", "akNum", "swapNum", "rsNum", "rfNum"};
			String[] labels = {"Click", "Bot", "App Killer", "Swap", "RAM stick", "RAM fcty"};
			for(int i = 0; i < buttons.length; i++) {
				String label = labels[i];
				// One short of the price must leave amount, label and save untouched and play
				// wrong, whose count therefore grows by one each round.
				game.amount = BigInteger.valueOf(prices[i] - 1);
				press(buttons[i]);
				assertEquals(BigInteger.valueOf(prices[i] - 1), game.amount);
				assertEquals(label + " 0", buttons[i].getText().toString());
				assertNull(saved(keys[i]));
				verify(game.wrong, times(i + 1)).play(0.9f);
				
				// Exactly the price leaves zero, since each round set amount fresh.
				game.amount = BigInteger.valueOf(prices[i]);
				press(buttons[i]);
				assertEquals(BigInteger.ZERO, game.amount);
				assertEquals(label + " 1", buttons[i].getText().toString());
				assertEquals("1", saved(keys[i]));
			}
			verify(game.money, times(6)).play(1f);
		});
	}
	
	@Test
	public void botsAndSwapsEarnTheirSumEverySecondAndItIsSaved () throws Exception {
		start();
		onGame(() -> {
			// Income is only checked to be a whole number of equal ticks: with this mix each tick
			// adds 102, so 2.5 seconds give a positive multiple of 102.
			game.amount = BigInteger.ZERO;
			game.botNum = 2;
			game.swapNum = 1;
		});
		Thread.sleep(2500);
		onGame(() -> {
			assertTrue(game.amount.signum() > 0);
			assertEquals(BigInteger.ZERO, game.amount.mod(BigInteger.valueOf(102)));
			assertEquals(game.amount.toString(), saved("amount"));
		});
	}
	
	@Test
	public void aSecondGameLoadsTheAmountAndAllSixCounts () throws Exception {
		start();
		onGame(() -> {
			press(shopIcon());
			ShopScreen shop = (ShopScreen) game.getScreen();
			// The six prices sum to 510501110, so 5 remain after buying one of each; the chip
			// press then adds clickNum 1 plus 1, leaving 7 to be saved.
			game.amount = BigInteger.valueOf(510501110 + 5);
			for(TextButton button : new TextButton[] {shop.click, shop.bot, shop.killer, shop.swap, shop.stick, shop.factory})
				press(button);
			press(shop.table.getCells().get(0).getActor());
			press(chip());
		});
		MoreRamClicker first = game;
		stop();
		// Signed out, the second game adds no income on top of what it loaded.
		signedIn = false;
		start();
		onGame(() -> {
			assertEquals(first.amount, game.amount);
			assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, counts());
		});
	}
	
	@Test
	public void achievementsUnlockAtTheirAmountsAndNotBelow () throws Exception {
		start();
		String[] ids = {"ACHIEVEMENT_ID_1", "ACHIEVEMENT_ID_2", "ACHIEVEMENT_ID_3", "ACHIEVEMENT_ID_4"};
		long[] amounts = {1, 1000, 64000, 1000000};
		onGame(() -> {
			for(int i = 0; i < ids.length; i++) {
				// Cleared so each round sees only what its own two renders unlocked.
				unlocked.clear();
				amountText(amounts[i] - 1);
				assertFalse(ids[i], unlocked.contains(ids[i]));
				amountText(amounts[i]);
				assertTrue(ids[i], unlocked.contains(ids[i]));
			}
		});
	}
	
	@Test
	public void signedOutNothingRendersAndNoIncomeComes () throws Exception {
		// Set before start so the game never sees a signed-in state.
		signedIn = false;
		start();
		onGame(() -> {
			game.amount = BigInteger.ONE;
			game.botNum = 1;
		});
		// Longer than one income tick, so a bot payout would have shown up.
		Thread.sleep(1500);
		onGame(() -> {
			assertEquals(BigInteger.ONE, game.amount);
			assertTrue(unlocked.isEmpty());
		});
		// No glClear at all means no screen drew a single frame while signed out.
		verify(gl, never()).glClear(anyInt());
	}
}
