package com.pelviza.snakebattle;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelviza.snakebattle.desktop.DesktopLauncher;

//Starts the real game once for all tests, as DesktopLauncher does, with its preferences in a
//temporary folder, and drives it: code runs on the render thread between frames, and the X
//pointer is the one finger (window coordinates, y from the top).
final class Harness
{
	//The PLAY button on the menu and the splash's CLOSE button, from the top
	static final int PLAY_Y = 188,CLOSE_Y = 325;

	/**
	 * Synchronized because the handler methods run on the render thread while the tests read and
	 * clear the list from their own thread.
	 */
	static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	static String prefsDir;
	static SnakeBattle game;

	private static Robot robot;
	private static int windowX,windowY;

	static synchronized SnakeBattle start() throws Exception
	{
		// All tests share one game and one window; later calls return them unchanged, so each test
		// resets state through menu().
		if (game != null) return game;

		prefsDir = Files.createTempDirectory("snakebattle").toString();
		game = new SnakeBattle(new IActivityRequestHandler()
		{
			public void showAds(boolean show) { calls.add("showAds(" + show + ")"); }
			public void showInter() { calls.add("showInter()"); }
			public void OpenLink() { calls.add("OpenLink()"); }
		});

		final Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
		config.setPreferencesConfig(prefsDir,FileType.Absolute);

		Thread thread = new Thread(() -> new Lwjgl3Application(game,config));
		// Daemon, so the test JVM can exit while the application loop still runs.
		thread.setDaemon(true);
		thread.start();

		// Waits up to 30 seconds (300 x 100 ms) for the backend to set Gdx.app, which get() needs
		// to post runnables.
		for (int i = 0; i < 300 && Gdx.app == null; i++) Thread.sleep(100);

		// Runnables run only once create() has returned.
		Lwjgl3Window window = get(() -> ((Lwjgl3Graphics) Gdx.graphics).getWindow());
		// The window's screen position turns window coordinates into the robot's screen
		// coordinates.
		windowX = get(() -> window.getPositionX());
		windowY = get(() -> window.getPositionY());
		robot = new Robot();

		return game;
	}

	static <T> T get(Callable<T> code) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(code);
		Gdx.app.postRunnable(task);

		try
		{
			// A stalled render loop fails with a TimeoutException after 30 seconds instead of
			// hanging the test.
			return task.get(30,TimeUnit.SECONDS);
		}
		catch (ExecutionException e)
		{
			// Rethrows the code's own failure, so an assertion error raised on the render thread
			// fails the test as itself.
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	static void run(Runnable code) throws Exception
	{
		get(() -> { code.run(); return null; });
	}

	//Waits for n rendered frames
	static void frames(int n) throws Exception
	{
		// Each runnable is posted only after the last one has run, so each one waits for a later
		// pass of the loop.
		for (int i = 0; i < n; i++) run(() -> {});
	}

	//Waits up to n frames for the condition; says whether it came
	static boolean waitFor(Callable<Boolean> condition,int n) throws Exception
	{
		for (int i = 0; i < n; i++)
		{
			if (get(condition)) return true;
		}
		return false;
	}

	static void press(int x,int y) throws Exception
	{
		robot.mouseMove(windowX + x,windowY + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Three frames let the pointer events reach the game before the next step.
		frames(3);
	}

	static void drag(int x,int y) throws Exception
	{
		robot.mouseMove(windowX + x,windowY + y);
		frames(3);
	}

	static void release() throws Exception
	{
		release(3);
	}

	static void release(int n) throws Exception
	{
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		frames(n);
	}

	static void click(int x,int y) throws Exception
	{
		press(x,y);
		release();
	}

	//Back to a main menu with no game running, as after a start
	static void menu() throws Exception
	{
		start();
		run(() ->
		{
			// Clears the flags that a death, pause or splash leaves set, so a test starts from the
			// menu whatever the last one did.
			game.paused = false;
			game.splash = false;
			game.timerEnd = false;
			game.status = "menu";
			game.InitScreen();
		});
		// Drops the ad calls made so far, so a test sees only its own.
		calls.clear();
	}

	static void clearScores() throws Exception
	{
		run(() -> { game.prefs.clear(); game.prefs.flush(); game.LoadScores(); });
	}

	//A new game through the PLAY button
	static void play() throws Exception
	{
		menu();
		click(400,PLAY_Y);
	}

	//Grows the player's snake as eating does; on the render thread
	static void growTo(int length)
	{
		while (game.masSnake.size < length) game.AddSnakeBody(game.masSnake.peek());
	}

	static TextureRegion region(Image image)
	{
		return ((TextureRegionDrawable) image.getDrawable()).getRegion();
	}

	static List<String> texts(Group group) throws Exception
	{
		return get(() ->
		{
			List<String> texts = new ArrayList<String>();
			for (Actor actor : group.getChildren())
			{
				if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
			}
			return texts;
		});
	}
}
