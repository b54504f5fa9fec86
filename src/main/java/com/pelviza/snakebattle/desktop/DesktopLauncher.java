package com.pelviza.snakebattle.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.pelviza.snakebattle.SnakeBattle;

public class DesktopLauncher
{
	public static void main(String[] args)
	{
		// The test harness reuses config() and adds only a preferences folder, so any setting
		// changed here also changes every test.
		new Lwjgl3Application(new SnakeBattle(new DesktopRequestHandler()),config());
	}

	public static Lwjgl3ApplicationConfiguration config()
	{
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Snake Battle");
		// The design size WC x HC. The window keeps it: resize() updates only the world camera, so
		// a resized window would misplace the buttons.
		config.setWindowedMode(800,480);
		config.setResizable(false);
		// The game advances per frame, as on a 60 Hz phone.
		config.setForegroundFPS(60);

		return config;
	}
}
