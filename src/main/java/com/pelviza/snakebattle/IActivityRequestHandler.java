package com.pelviza.snakebattle;

//The platform's ad and link service, handed to SnakeBattle by the launcher
public interface IActivityRequestHandler
{
	/**
	 * The tests see false on opening info and true on returning to the menu.
	 */
	void showAds(boolean show);

	void showInter();

	void OpenLink();
}
