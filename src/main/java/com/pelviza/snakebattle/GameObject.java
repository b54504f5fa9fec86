package com.pelviza.snakebattle;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

//One item of the game: a food item, a snake segment, an enemy snake (its segments in body), a rank
//row or a score row
public class GameObject
{
	int id,type,color,score,count,direction,countTime,countTimeMax,countRun,timeRun,countDead;

	float x,y,xStart,yStart,width,height,angle,angleStep,speed,speedOrg,speedFast,velX,velY,radius,
	scale,eat,way,wayMax,countLost;

	boolean dead,killed,hunt,avoid,follow,run,action,attack;

	String name,textPlace,textUser,textScores,textTime;

	Image img;
	Label lbl,lbl2;

	/**
	 * Each object gets its own list. Enemy snakes keep their segments here, and the tests treat
	 * body.get(0) as the head.
	 */
	Array<GameObject> body = new Array<GameObject>();
}
