/*
 * Tests the menu, scores and info screens and the in-game buttons by clicking their window
 * positions with the robot pointer, then reading game state on the render thread. Each test starts
 * from the main menu with the scores cleared. Finished games come from calling EndGame directly
 * and closing the splash. One test reads the saved scores back through a second SnakeBattle that
 * is never started but shares the same preferences file.
 */
package com.pelviza.snakebattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

//The menu, scores and info screens and the game's buttons, clicked as a player does
public class ScreensTest
{
	/**
	 * Window y is measured from the top: SCORES and INFO sit at x 400, and TOP is the y of the top
	 * bar, where x 28, 80, 694 and 772 hit pause, sound, rank and menu.
	 */
	static final int SCORES_Y = 240,INFO_Y = 292,TOP = 28;

	SnakeBattle game;

	@Before
	public void start() throws Exception
	{
		game = Harness.start();
		Harness.menu();
		Harness.clearScores();
	}

	@Test
	public void playOpensAGame() throws Exception
	{
		Harness.press(400,Harness.PLAY_Y);
		// Press and release with no frames between them; the switch to "game" may come in any of
		// the next 10 frames.
		Harness.release(0);

		assertTrue(Harness.waitFor(() -> game.status.equals("game"),10));
		assertEquals(10,(int) Harness.get(() -> game.masSnake.size));
		assertTrue(Harness.get(() -> game.masSnakes.size > 0 && game.masItems.size > 0));
	}

	@Test
	public void scoresKeepFinishedGamesAcrossARestart() throws Exception
	{
		String time12 = finishGame(12);
		String time15 = finishGame(15);

		Harness.menu();
		Harness.click(400,SCORES_Y);

		assertEquals("scores",Harness.get(() -> game.status));
		// The newer, longer game leads; only the first 11 labels are compared, which end at the
		// third, unplayed row's 0.
		assertEquals(Arrays.asList("1.","Player","15",time15,"2.","Player","12",time12,"3.","Player","0"),
			Harness.texts(game.grpGame).subList(0,11));

		SnakeBattle restarted = new SnakeBattle(null);
		// This is the same preferences file the running game flushed to, so the scores must carry
		// over into a fresh object.
		restarted.prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(Harness.prefsDir,"snakebattle"),FileType.Absolute));
		restarted.LoadScores();

		assertEquals(15,restarted.masScores.get(0).score);
		assertEquals(time15,restarted.masScores.get(0).textTime);
		assertEquals(12,restarted.masScores.get(1).score);
		assertEquals(time12,restarted.masScores.get(1).textTime);
	}

	//Plays a game to the given length and its death, then closes the splash; gives the game's time
	String finishGame(int length) throws Exception
	{
		Harness.play();
		String time = Harness.get(() ->
		{
			Harness.growTo(length);
			// The game is ended directly and GameTime is read in the same call, so it is the time
			// the score row must show.
			game.EndGame("lose");
			return game.GameTime;
		});
		assertTrue(Harness.waitFor(() -> game.grpSplash.hasChildren(),200));
		Harness.click(400,Harness.CLOSE_Y);
		assertFalse(Harness.get(() -> game.splash));
		return time;
	}

	@Test
	public void infoShowsHelpAndCredits() throws Exception
	{
		Harness.click(400,INFO_Y);

		assertEquals("info",Harness.get(() -> game.status));
		assertEquals(Arrays.asList("Slither and eat to grow longer.","Do not touch other snakes.",
			"Touch the screen to speed up.","Sample Games (c) 2016","www.sample-games.example"),
			Harness.texts(game.grpGame));
	}

	@Test
	public void menuButtonGoesBackFromScoresAndInfo() throws Exception
	{
		// Each screen is left from the menu, then the top-right button must return to it.
		for (int y : new int[] {SCORES_Y,INFO_Y})
		{
			Harness.click(400,y);
			assertFalse(Harness.get(() -> game.status.equals("menu")));
			Harness.click(772,TOP);
			assertEquals("menu",Harness.get(() -> game.status));
		}
	}

	@Test
	public void menuButtonLeavingAGameSavesItsLength() throws Exception
	{
		Harness.play();
		// What the last finished game left in score
		Harness.run(() -> game.score = 25);
		Harness.click(772,TOP);

		assertEquals("menu",Harness.get(() -> game.status));
		int length = Harness.get(() -> game.masSnake.size);
		assertEquals(length,(int) Harness.get(() -> game.masScores.get(0).score));
		assertEquals(0,(int) Harness.get(() -> game.masScores.get(1).score));
	}

	@Test
	public void adOpensTheLinkAndScreenChangesShowAds() throws Exception
	{
		// (672,240) is the menu's ad; with the calls cleared by menu(), they must read OpenLink,
		// then showAds(false) on entering info and showAds(true) back on the menu.
		Harness.click(672,240);
		Harness.click(400,INFO_Y);
		Harness.click(772,TOP);

		assertEquals(Arrays.asList("OpenLink()","showAds(false)","showAds(true)"),Harness.calls);
	}

	@Test
	public void pauseFreezesTheGameAndSwapsItsIcon() throws Exception
	{
		Harness.play();
		assertEquals(64,iconX(() -> game.btnPause));

		Harness.click(TOP,TOP);
		assertTrue(Harness.get(() -> game.paused));
		assertEquals(0,iconX(() -> game.btnPause));
		String before = Harness.get(() -> game.objSnake.y + " " + game.curFrame + " " + game.GameTime);
		// 70 frames is over a second at 60 fps, so a clock tick would have changed GameTime if the
		// pause let one through.
		Harness.frames(70);
		assertEquals(before,Harness.get(() -> game.objSnake.y + " " + game.curFrame + " " + game.GameTime));

		Harness.click(TOP,TOP);
		assertFalse(Harness.get(() -> game.paused));
		assertEquals(64,iconX(() -> game.btnPause));
		float y = Harness.get(() -> game.objSnake.y);
		Harness.frames(10);
		assertTrue(Harness.get(() -> game.objSnake.y) != y);
	}

	//Which half of its texture the button shows
	static int iconX(Callable<Image> button) throws Exception
	{
		return Harness.get(() -> Harness.region(button.call()).getRegionX());
	}

	@Test
	public void soundButtonFlipsTheSoundAndItsIcon() throws Exception
	{
		Harness.play();

		Harness.click(80,TOP);
		assertFalse(Harness.get(() -> game.soundPlay));
		// The sound icon runs opposite to pause: 64 when off and 0 when on.
		assertEquals(64,iconX(() -> game.btnSound));

		Harness.click(80,TOP);
		assertTrue(Harness.get(() -> game.soundPlay));
		assertEquals(0,iconX(() -> game.btnSound));
	}

	@Test
	public void rankButtonHidesAndShowsTheTable() throws Exception
	{
		Harness.play();
		assertTrue(Harness.get(() -> game.grpRank.isVisible()));

		Harness.click(694,TOP);
		assertFalse(Harness.get(() -> game.grpRank.isVisible()));

		Harness.click(694,TOP);
		assertTrue(Harness.get(() -> game.grpRank.isVisible()));
	}

	@Test
	public void backKeyLeavesAGame() throws Exception
	{
		Harness.play();
		Harness.calls.clear();
		// BACK is sent straight to the input processor on the render thread; it must leave the
		// game with showAds(true) as the only call.
		Harness.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));

		assertEquals("menu",Harness.get(() -> game.status));
		assertEquals(Arrays.asList("showAds(true)"),Harness.calls);
	}

	@Test
	public void backKeyAfterADeathLeavesTheNextGameRunning() throws Exception
	{
		// On the GAME OVER splash, then in the second before it
		for (int wait : new int[] {300,0})
		{
			Harness.play();
			Harness.run(() -> game.objSnake.x = game.wMap + 10);
			Harness.frames(1);
			// With wait 300 the splash must appear before BACK; with 0, waitFor returns false
			// without a frame, so BACK comes before the splash. Either way, 90 frames after PLAY
			// the new game must still be running with no splash.
			assertEquals(wait > 0,Harness.waitFor(() -> game.grpSplash.hasChildren(),wait));
			Harness.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
			Harness.click(400,Harness.PLAY_Y);
			Harness.frames(90);

			assertTrue(Harness.get(() -> game.status.equals("game") && !game.paused && !game.splash && !game.grpSplash.hasChildren()));
		}
	}

	@Test
	public void saveScoresKeepsTenRowsLongestFirstWithoutZeros() throws Exception
	{
		int[] lengths = {5,0,7,5,3,3,3,3,3,3,3,3,9};

		// There are twelve non-zero lengths for ten rows: the 0 is skipped, each later 5 and 3
		// goes ahead of its equals, and t4 and t5 fall off the end.
		List<String> rows = Harness.get(() ->
		{
			for (int i = 0; i < lengths.length; i++)
			{
				game.score = lengths[i];
				game.GameTime = "t" + i;
				game.SaveScores();
			}
			game.LoadScores();
			List<String> saved = new ArrayList<String>();
			for (GameObject row : game.masScores) saved.add(row.score + " " + row.textTime);
			return saved;
		});

		// A length goes before the first saved one that it meets or beats; the oldest 3s drop out
		assertEquals(Arrays.asList("9 t12","7 t2","5 t3","5 t0","3 t11","3 t10","3 t9","3 t8","3 t7","3 t6"),rows);
	}
}
