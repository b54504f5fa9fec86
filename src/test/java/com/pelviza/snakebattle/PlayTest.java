/*
 * Each test clears the saved scores and opens a fresh game through PLAY. It then drives the game
 * with the robot pointer or by moving game objects on the render thread, and checks the outcome
 * one or more frames later. All game reads and writes go through Harness.get or run, so they fall
 * between frames, never during one. Helpers pick food items and live enemies. Frame counters are
 * set by hand so that a chosen frame falls on or off the once-a-second tick.
 */
package com.pelviza.snakebattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;

//A game, played as a player does where it can: the joystick at the bottom left, speed on the
//right half, and the game's own frames
public class PlayTest
{
	SnakeBattle game;

	@Before
	public void start() throws Exception
	{
		game = Harness.start();
		Harness.clearScores();
		Harness.play();
	}

	@Test
	public void joystickDragTurnsTheSnake() throws Exception
	{
		// (80,400) is on the bottom-left joystick and the drag moves it 60 px left; the heading
		// must become exactly 90 and the head must move more than 20 units toward smaller x.
		Harness.press(80,400);
		Harness.drag(20,400);
		float x = Harness.get(() -> game.objSnake.x);
		Harness.frames(10);
		Harness.release();

		assertEquals(90f,Harness.get(() -> game.objSnake.angle),0.01f);
		assertTrue(Harness.get(() -> game.objSnake.x) < x - 20);
	}

	@Test
	public void speedDoublesShedsTheTailAsFoodAndEndsAtTen() throws Exception
	{
		GameObject tail = Harness.get(() -> { Harness.growTo(11); return game.masSnake.peek(); });
		// Holding the right half is expected to double speed from 3 to 6 and shed the tail, 11 to
		// 10 segments, as food half the tail's width with xStart at the tail's x minus half that
		// width.
		Harness.press(600,300);

		assertEquals(6f,Harness.get(() -> game.objSnake.speed),0f);
		assertTrue(Harness.waitFor(() -> game.masSnake.size == 10,60));
		GameObject item = Harness.get(() -> game.masItems.peek());
		assertEquals(tail.width/2,item.width,0f);
		assertEquals(tail.x - tail.width/2,item.xStart,0f);

		// At 10 segments the speed must fall back to 3 while the pointer is still down, and the
		// release sheds nothing more.
		assertTrue(Harness.waitFor(() -> game.objSnake.speed == 3f,60));
		Harness.release();
		assertEquals(10,(int) Harness.get(() -> game.masSnake.size));
	}

	@Test
	public void eatingFoodGrowsAndThickensTheSnakeAndFoodRefills() throws Exception
	{
		// With eat zeroed first, an item under 15 wide leaves eat equal to its width and the
		// length at 10, since it is short of 20.
		GameObject first = Harness.get(() -> find(item -> item.width < 15));
		float scale = Harness.get(() -> { game.objSnake.eat = 0; return game.objSnake.img.getScaleX(); });
		feed(first);
		assertFalse(Harness.get(() -> game.masItems.contains(first,true)));
		assertEquals(first.width,Harness.get(() -> game.objSnake.eat),0f);
		assertEquals(10,(int) Harness.get(() -> game.masSnake.size));

		// A head width eaten adds a segment
		feed(Harness.get(() -> find(item -> item.width >= 20 - first.width)));
		// The second item brings eat to 20 or more (widths 12 and 9 give 21): that must add one
		// segment, put eat back at exactly 0 and raise the image scale by 0.01.
		assertEquals(11,(int) Harness.get(() -> game.masSnake.size));
		assertEquals(0f,Harness.get(() -> game.objSnake.eat),0f);
		assertEquals(scale + 0.01f,Harness.get(() -> game.objSnake.img.getScaleX()),0.0001f);

		// Food eaten down under maxItems: a second's tick then adds 20, and at maxItems none
		Harness.run(() ->
		{
			// Items from index maxItems-5 to the end go under the head and are eaten on the next
			// frame, which leaves the list below maxItems; the test treats curFrameItem 0 as off
			// the refill tick.
			for (int i = game.masItems.size - 1; i >= game.maxItems - 5; i--) place(game.masItems.get(i));
			game.curFrameItem = 0;
		});
		Harness.frames(1);
		// curFrameItem 1 makes the next frame a tick, so full must be at least 17 above under; a
		// third tick on the full list must add nothing.
		int under = Harness.get(() -> { game.curFrameItem = 1; return game.masItems.size; });
		Harness.frames(1);
		int full = Harness.get(() -> { game.curFrameItem = 1; return game.masItems.size; });
		assertTrue(under < 400 && full >= under + 17);
		Harness.frames(1);
		assertTrue(Harness.get(() -> game.masItems.size) <= full);
	}

	/**
	 * Gives the first item in masItems order that passes the test, or null.
	 */
	GameObject find(Predicate<GameObject> test)
	{
		for (GameObject item : game.masItems) if (test.test(item)) return item;
		return null;
	}

	//Puts the item under the player's head for the next frame
	void feed(GameObject item) throws Exception
	{
		Harness.run(() -> place(item));
		Harness.frames(1);
	}

	void place(GameObject item)
	{
		item.x = item.xStart = game.objSnake.x;
		item.y = item.yStart = game.objSnake.y;
	}

	@Test
	public void enemiesDieOnBodiesAreEatenAndRespawn() throws Exception
	{
		// An enemy head on the player's tail
		GameObject enemy = Harness.get(() ->
		{
			// An enemy head on the player's last segment must kill that whole enemy in one frame,
			// with each segment drawn with imgSnakeDead.
			GameObject e = live(0);
			e.body.get(0).x = game.masSnake.peek().x;
			e.body.get(0).y = game.masSnake.peek().y;
			return e;
		});
		Harness.frames(1);
		assertTrue(Harness.get(() ->
		{
			boolean dead = enemy.dead;
			for (GameObject segment : enemy.body) dead &= segment.dead && texture(segment) == game.imgSnakeDead;
			return dead;
		}));

		// The player eats two of its segments
		int length = Harness.get(() ->
		{
			// Each dead segment under the player's head must add exactly one segment.
			for (int k = 0; k < 2; k++)
			{
				enemy.body.get(k).x = game.objSnake.x;
				enemy.body.get(k).y = game.objSnake.y;
			}
			return game.masSnake.size;
		});
		Harness.frames(1);
		assertEquals(length + 2,(int) Harness.get(() -> game.masSnake.size));

		// An enemy head on another enemy's live body, far from the player
		GameObject hunter = Harness.get(() ->
		{
			// Both enemies are at least 300 from the player, so only the hunter's contact with the
			// other's middle segment can kill it.
			GameObject other = live(300);
			GameObject h = live(300,other);
			GameObject segment = other.body.get(other.body.size/2);
			h.body.get(0).x = segment.x;
			h.body.get(0).y = segment.y;
			return h;
		});
		Harness.frames(1);
		assertTrue(Harness.get(() -> hunter.dead));

		// Ten fewer enemies, then a second's tick spawns six
		int fewer = Harness.get(() ->
		{
			// With curFrameSnake 0 the next frame only removes the ten killed enemies; with 1 the
			// frame after that spawns six.
			for (int i = 0; i < 10; i++) game.masSnakes.get(i).killed = true;
			game.curFrameSnake = 0;
			return game.masSnakes.size - 10;
		});
		Harness.frames(1);
		assertEquals(fewer,(int) Harness.get(() -> { game.curFrameSnake = 1; return game.masSnakes.size; }));
		Harness.frames(1);
		assertEquals(fewer + 6,(int) Harness.get(() -> game.masSnakes.size));
	}

	//A live enemy whose head is at least the distance from the player's head, other than those given
	GameObject live(float distance,GameObject... not)
	{
		// Gives the first enemy in list order that is alive, has over 10 segments, is not excluded
		// and has its head at least the distance from the player's head; null if none qualifies.
		for (GameObject e : game.masSnakes)
		{
			GameObject head = e.body.get(0);
			if (!e.dead && e.body.size > 10 && !Arrays.asList(not).contains(e)
				&& Math.hypot(head.x - game.objSnake.x,head.y - game.objSnake.y) >= distance) return e;
		}
		return null;
	}

	static Texture texture(GameObject segment)
	{
		return Harness.region(segment.img).getTexture();
	}

	@Test
	public void touchingALiveBodyOrTheBorderEndsTheGame() throws Exception
	{
		// Ten units past wMap is the border, so one frame later the game must be lost.
		Harness.run(() -> game.objSnake.x = game.wMap + 10);
		Harness.frames(1);
		assertTrue(Harness.get(() -> game.paused && game.timerEnd && game.gameResult.equals("lose")));

		Harness.play();
		Harness.calls.clear();
		GameObject head = Harness.get(() ->
		{
			GameObject segment = live(0).body.get(5);
			segment.x = game.objSnake.x;
			segment.y = game.objSnake.y;
			return game.objSnake;
		});
		// The time of death, used to show that the splash takes over 0.8 s to appear.
		long died = System.nanoTime();
		Harness.frames(1);
		assertTrue(Harness.get(() -> game.paused && game.timerEnd));
		assertTrue(Harness.calls.contains("showInter()"));

		assertTrue(Harness.waitFor(() -> game.grpSplash.hasChildren(),300));
		assertTrue(System.nanoTime() - died > 800000000L);
		int length = Harness.get(() -> game.masSnake.size);
		assertEquals(Arrays.asList("CLOSE","GAME OVER!","Length: " + length,Harness.get(() -> game.GameTime)),
			Harness.texts(game.grpSplash));

		// CLOSE must save the length as the top score and resume play with a new snake object.
		Harness.click(400,Harness.CLOSE_Y);
		assertEquals(length,(int) Harness.get(() -> game.masScores.get(0).score));
		assertTrue(Harness.get(() -> game.status.equals("game") && !game.paused && !game.splash));
		assertNotSame(head,Harness.get(() -> game.objSnake));
	}

	@Test
	public void hudFollowsTheGameAndTheClockCarries() throws Exception
	{
		Harness.frames(2);
		List<String> hud = Harness.get(() ->
		{
			int longer = 0,tied = 0;
			for (GameObject e : game.masSnakes)
			{
				if (e.body.size > game.masSnake.size) longer++;
				if (e.body.size == game.masSnake.size) tied++;
			}
			return Arrays.asList(game.lblScore.getText().toString(),"Length: " + game.masSnake.size,
				game.lblRank.getText().toString(),"Rank: " + game.rank + " / " + (game.masSnakes.size + 1),
				Boolean.toString(game.rank > longer && game.rank <= longer + tied + 1));
		});
		assertEquals(hud.get(1),hud.get(0));
		assertEquals(hud.get(3),hud.get(2));
		// Ties may fall on either side of the player: with 3 longer enemies and 2 tied, the rank
		// may be 4, 5 or 6.
		assertEquals("true",hud.get(4));

		// curFrame 1 makes the next frame a tick, which must carry 59:59 into 01:00:00.
		Harness.run(() -> { game.countMin = 59; game.countSec = 59; game.curFrame = 1; });
		Harness.frames(1);
		assertEquals("01:00:00",Harness.get(() -> game.lblTime.getText().toString()));
	}

	@Test
	public void rankTableHighlightsOnlyThePlayersRow() throws Exception
	{
		// Grows the player to just under the tenth longest enemy, then a segment a frame to the top
		Harness.run(() ->
		{
			// Negated and sorted ascending, get(9) is the tenth longest length; if it is 30, the
			// player grows to 28.
			List<Integer> lengths = new ArrayList<Integer>();
			for (GameObject e : game.masSnakes) lengths.add(-e.body.size);
			Collections.sort(lengths);
			Harness.growTo(-lengths.get(9) - 2);
		});
		boolean top = false;
		// The player then gains one segment a frame until rank 1; only row rank-1 may be bright
		// (alpha 1), and no row once the rank is above 10.
		for (int i = 0; i < 100 && !top; i++)
		{
			Harness.run(() -> Harness.growTo(game.masSnake.size + 1));
			Harness.frames(1);
			List<Integer> rows = Harness.get(() ->
			{
				List<Integer> bright = new ArrayList<Integer>();
				for (int r = 0; r < 10; r++) if (game.masRankStats.get(r).lbl.getColor().a == 1f) bright.add(r);
				bright.add(game.rank);
				return bright;
			});
			int rank = rows.remove(rows.size() - 1);
			assertEquals(rank <= 10 ? Arrays.asList(rank - 1) : Arrays.asList(),rows);
			top = rank == 1;
		}
		assertTrue(top);
	}

	@Test
	public void rankSortsLongestFirstWithTies()
	{
		// lengths[0] is the player's 19; 18 enemies are longer and none is equal, so the rank must
		// be 19.
		int[] lengths = {19,25,24,20,25,10,22,28,27,21,13,28,18,27,22,29,24,18,18,14,29,28,16,29,18,17,28,28,16,17,10,10,18};
		SnakeBattle ranked = new SnakeBattle(null);
		for (int i = 0; i < lengths[0]; i++) ranked.masSnake.add(new GameObject());
		int longer = 0;
		for (int i = 1; i < lengths.length; i++)
		{
			GameObject enemy = new GameObject();
			for (int k = 0; k < lengths[i]; k++) enemy.body.add(new GameObject());
			ranked.masSnakes.add(enemy);
			if (lengths[i] > lengths[0]) longer++;
		}

		ranked.GetRank();

		assertEquals(longer + 1,ranked.rank);
		for (int i = 1; i < ranked.masRank.size; i++) assertTrue(ranked.masRank.get(i - 1).score >= ranked.masRank.get(i).score);
	}

	@Test
	public void anEnemysReachFollowsItsOwnScale() throws Exception
	{
		List<Boolean> left = Harness.get(() ->
		{
			// The player thickens to scale 1.5
			Harness.growTo(game.masSnake.size + 50);
			// Growing the player leaves the enemy's scale alone; the reach is 8 plus half the
			// enemy's scaled head width, and only the item 2 inside it, not the one 2 beyond it,
			// must be eaten.
			GameObject enemy = live(300), head = enemy.body.get(0);
			float reach = 8 + head.width*head.img.getScaleX()/2;
			game.AddItem(0,head.x + reach + 2,head.y,8);
			GameObject far = game.masItems.peek();
			game.AddItem(0,head.x + reach - 2,head.y,8);
			GameObject near = game.masItems.peek();
			game.CheckCollectSnakes(enemy,head);
			return Arrays.asList(game.masItems.contains(far,true),game.masItems.contains(near,true));
		});
		assertEquals(Arrays.asList(true,false),left);
	}

	@Test
	public void anEnemysRunDoublesItsSpeed() throws Exception
	{
		GameObject enemy = Harness.get(() ->
		{
			// The enemy is set up as a run would be; one frame later its head's speed must be
			// twice speedOrg.
			GameObject e = live(500);
			// What DrawSnakes does when a run starts
			e.speed = e.speedFast;
			e.run = true;
			e.timeRun = 300;
			return e;
		});
		Harness.frames(1);
		GameObject head = enemy.body.get(0);
		assertEquals(2*enemy.speedOrg,Harness.get(() -> (float) Math.hypot(head.velX,head.velY)),0.001f);
	}
}
