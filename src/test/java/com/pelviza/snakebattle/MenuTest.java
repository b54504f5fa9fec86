/*
 * Checks the main menu as Harness.menu leaves it: status "menu", PLAY, SCORES and INFO among the
 * game group's labels, and a visible bMenu actor holding exactly one listener and one action.
 */
package com.pelviza.snakebattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class MenuTest
{
	@Test
	public void theMainMenuStands() throws Exception
	{
		SnakeBattle game = Harness.start();
		Harness.menu();

		assertEquals("menu",Harness.get(() -> game.status));
		assertTrue(Harness.texts(game.grpGame).containsAll(java.util.Arrays.asList("PLAY","SCORES","INFO")));

		Actor ad = Harness.get(() -> game.grpGame.findActor("bMenu"));
		assertTrue(Harness.get(() -> ad.isVisible() && ad.getListeners().size == 1 && ad.getActions().size == 1));
	}
}
