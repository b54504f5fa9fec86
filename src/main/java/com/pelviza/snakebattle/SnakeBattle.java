/*
 * Runs a snake arena game on libGDX with three stages, drawn each frame in this order: the tiled
 * background in stageBG, the world in stage2 seen through the orthographic camera, and the
 * screen-space controls and labels in stage. A status string ("load", "menu", "scores", "info",
 * "game") picks which actors InitScreen builds, and click listeners change that string and call
 * InitScreen again. In the game state, DrawScreenGame turns touches into a joystick heading and a
 * speed boost, moves the player snake (masSnake) and the enemy snakes (masSnakes), checks pick-ups
 * and collisions, and respawns items and enemies once a second. Most methods share scratch fields
 * such as obj, obj2, dist and angle, so a helper called inside a loop replaces the values its
 * caller was holding. Best results go to a ten-entry table kept in Preferences.
 */
package com.pelviza.snakebattle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.Comparator;

public class SnakeBattle  implements ApplicationListener, GestureDetector.GestureListener, InputProcessor {
	GL20 gl;
	
	SpriteBatch batch;	
	/**
	 * stageBG holds the tile background group, stage2 holds items, snakes and border strips in
	 * world units viewed through cam, and stage holds screen-space buttons, labels, the rank list
	 * and the end panel.
	 */
	Stage stage,stage2,stageBG;
	
	Actor actBGStats,actorMan,actor;
	
	OrthographicCamera cam;
	
	Input input,input2;
    Input.TextInputListener textListener;
    InputProcessor inputProc,inputProc2;
    Group grp,grpRank,grpBG,grpGame,grpItems,grpSnake,grpSplash;
	
	Sound	SoundChange,SoundDrop,SoundMenuEnter,SoundMenuSelect,SoundRemove,SoundSplash;
	
	TextureRegion rect,rect2;
	
	Image img,imgBG,btn,btnPause,btnJoy,btnSound,btnMusic,btnMenu;
	Label lbl,lblTime,lblScore,lblRank,lblFPS;
	
	Label.LabelStyle lblStyle,lblStyleBig;
	
	BitmapFont font,fontBig,fontRank;	

	/**
	 * Each body segment, item and rank row is a GameObject; snakes keep their segments in order
	 * with index 0 as the head, and moving code relies on that order.
	 */
	Array<GameObject> masField = new Array<GameObject>();
	Array<GameObject> masParticles = new Array<GameObject>();
	/**
	 * Ten rows read from Preferences by LoadScores, best first; SaveScores keeps the table at ten
	 * rows.
	 */
	Array<GameObject> masScores = new Array<GameObject>();
	/**
	 * Floating score labels; DrawTextScore moves each one up and removes it after cellSize frames.
	 */
	Array<GameObject> masTextScore = new Array<GameObject>();
	/**
	 * Food on the map; entries are removed by index when eaten, so loops over it that remove run
	 * from the end.
	 */
	Array<GameObject> masItems = new Array<GameObject>();
	/**
	 * Rebuilt every frame by GetRank: one row for the player named "snake" and one per enemy named
	 * "enemy", sorted longest first.
	 */
	Array<GameObject> masRank = new Array<GameObject>();
	Array<GameObject> masRankStats = new Array<GameObject>();
	/**
	 * Player snake segments; index 0 is the head that steers, the rest follow the segment ahead of
	 * them.
	 */
	Array<GameObject> masSnake = new Array<GameObject>();
	/**
	 * Enemy snakes; each entry keeps its own heading, speed and behaviour flags, while its
	 * segments live in its body array with the head at index 0.
	 */
	Array<GameObject> masSnakes = new Array<GameObject>();		
	Array<String> masHelp = new Array<String>();
	Array<String> masMenu = new Array<String>();
	
	Vector2 posPre = new Vector2();
	
	Texture tex,imgTitle,imgButtonMenu,
	imgBGGame,imgBGMenu,imgBGOptions,
	imgBLevelBG,imgButtonBG,imgSplash,imgButtonPause,imgButtonMusic,imgButtonSound,
	imgButtonSpeed,imgButtonRank,imgBorder,imgJoystick,imgJoystickBase,imgSnake,imgSnakeDead,imgAd;
	
	boolean buttonOver;
	
	boolean showRank = true;
	
	boolean touched,timerLoad,timerEnd;
	/**
	 * paused stops world updates in DrawScreenGame; splash blocks the menu, pause, sound and rank
	 * buttons while the end panel is shown; touchSpeed and joystick record whether a boost touch
	 * or a steering touch is currently active.
	 */
	boolean mouseDown,select,found,ExitMap,RoadFlag,DestroyFlag,paused,splash,move,touchJoy,touchSpeed,joystick,showResult,start;
	String str,status,message,gameResult;
	
	int count,countPerTime,countCells,countCollect,countMove,levelSpaceX,levelSpaceY,countItems,
	moveDir,countTextResult,cell,cellNear,temp,xStart,yStart;
	/**
	 * n is shared: InitMenu resets it to number the menu buttons, and AddSnake increments it once
	 * per enemy and stores it as each segment's id.
	 */
	int sx,sy,c,n,k,xp,yp;
	
	float frameLoad,frameEnd;
	float x1,y1,x2,y2;
	int shift,tempMas; 
	
	int levelStartX,levelStartY; 
	float angle,distPre,dist,xPos,yPos,distX,distY,velX,velY;
	float mouseX,mouseY;
	
	//Screen settings
	int W,H; 
	/**
	 * Reference resolution; ss = W/WC scales every UI size, so a 1600 pixel wide screen gives ss =
	 * 2 and a 48 pixel button becomes 96.
	 */
	int WC = 800;
	int HC = 480;		
	int rnd,scorePerClick;
	
	int type,num,id;

	int bGameWidth,bGameHeight,hMap,wMap,countSlide,maxItems,maxSnakes;
	int BLevelWidth,BLevelHeight,buttonWidth,buttonHeight,menuWidth,menuHeight,menuSpace,menuX,menuY,menuStartX,menuStartY,menuItems;
	/**
	 * Clock fields filled by CountTime; the three curFrame accumulators count seconds for the
	 * clock, item refill and enemy refill separately.
	 */
	int shiftTime,countSec,countMin,countHour;
	float curFrame,curFrameItem,curFrameSnake;
	String GameTime,GameTimeSec,GameTimeMin,GameTimeHour;
	
	int maxBonus = 4;
	
	float dt,size;
	
	int colsLevels = 10;
	int rowsLevels = 5;
	int levelNum,levelNumPre,menuNum,menuNumPre;
	int countAngle = 0; 
	float angleSnake,angleSnakePre,angleSnakeSub;
	int countMoveMax = 20;
	float scrollX,scrollY; 

	int lengthSnake;

	/**
	 * Scratch objects shared across methods; objSnake is normally the player's head, but NewSnake
	 * points it at the player's tail until GetDir resets it.
	 */
	GameObject obj,obj2,obj3,objSnake,objLast,objNew,
	objItem,objBody,objSnakes,objSnakesOther,objSnakesHead,objTextScore;
	
	int numBalls = 7;
	int bgNum = 1;
	float ss;    
	
	/**
	 * Degree-to-radian and radian-to-degree factors; headings throughout are kept in degrees.
	 */
	float D2R = 0.017453292f;
	float R2D = 57.2957795f;
	
	int shiftCount = 3;
	
    //Localized strings
    String Lang;

    String StringAuthor,StringClose,StringCredits,StringEnterName,StringExit;
    String StringHelp,StringLevel,StringLevels,StringLives,StringMenu,StringNext,StringOptions,
    StringPlay,StringPlayer,StringScore,StringScores,StringTime;

	Preferences prefs;
	
	/**
	 * score is set to the player's length when a round ends and is what SaveScores ranks.
	 */
	int score,scoreHigh,rank,countPower,
	levelX,levelY,levelSaved,level,scorePerItem,
	scoreLevel,scoreLife;
	
	float cellSize;
	int countCell;
	
	String[] masGlas,masSogl;
	
    int numlines = 0;
    
    int numCells,countGoals;
	
    ParticleEffect parEffect,parEffect2;
    ParticleEmitter parEmitter;
    
	/**
	 * angleJoy is the player's heading in degrees, starting at 90 so the snake first moves
	 * straight up; stepScale is how much every segment's scale changes when a snake gains or sheds
	 * a segment; jcx and jcy are the joystick centre in screen pixels.
	 */
	float angleJoy = 90,stepScale = 0.01f,stepCam = 0.005f,jcx,jcy;

	int mode,typeResult;
 	/**
 	 * Gates every call to the platform handler for ads, links and interstitials.
 	 */
 	boolean android = true;
    boolean musicPlay = true;
    boolean drawDebug;
    boolean soundPlay = true;
    String gameFolder = "snakebattle";
	String playerName = "PLAYER1";   
	
	/**
	 * Platform callbacks supplied by the launcher; used for showAds, showInter and OpenLink.
	 */
	private IActivityRequestHandler myRequestHandler;
	
 	public SnakeBattle(IActivityRequestHandler handler)
 	{
 		myRequestHandler = handler;
 	}
 	
	/**
	 * Builds the stages, camera, input chain, fonts, textures and sounds, then shows the menu.
	 * Init must run before menuStartY is computed because menuItems is only set there, and
	 * LoadInfo must run before InitScreen so the score table exists when the scores screen is
	 * built.
	 */
	@Override
	public void create()
	{    
		status = "menu";
		
		//Init screen
		W = Gdx.graphics.getWidth();
		H = Gdx.graphics.getHeight();
		
		// Scale factor for all sizes below; with W = 800, ss = 1 and the 48 unit game buttons stay
		// 48 pixels.
		ss = (float) W/WC;
		
		bGameWidth = (int) (48*ss);
		bGameHeight = (int) (48*ss);
		BLevelWidth = (int) (64*ss);
		BLevelHeight = (int) (64*ss);
		buttonWidth = (int) (128*ss);
		buttonHeight = (int) (40*ss);
		levelSpaceX = (int) (8*ss);
		levelSpaceY = (int) (8*ss);
		menuWidth = (int) (160*ss);
		menuHeight = (int) (48*ss);
		menuSpace = (int) (4*ss);
		
		// The playable map spans -wMap..wMap and -hMap..hMap around the origin, so 4000 units
		// across; maxItems becomes 400.
		wMap = 2000;
		hMap = 2000;
		maxItems = wMap/5;
		maxSnakes = 30;
		
		gl = Gdx.graphics.getGL20();
        
		// All three stages stretch a W by H world over the window; stage2 then takes the world
		// camera so its actors are placed in map units.
		stage = new Stage(new StretchViewport(W,H));
		stage2 = new Stage(new StretchViewport(W,H));
		stageBG = new Stage(new StretchViewport(W,H));
		
		// The camera starts zoom 1 on the map centre; InitSnake later moves it onto the player's
		// head.
		cam = new OrthographicCamera(wMap,hMap);
		
		cam.position.set(wMap/2,hMap/2,0);
		cam.zoom = 1f;
		stage2.getViewport().setCamera(cam);
		
        // The gesture detector sees each event first; its listener methods below all return false,
        // so events also reach this class's InputProcessor methods, which forward touches to the
        // stages by hand.
        InputMultiplexer multi = new InputMultiplexer();
 
        GestureDetector gesture = new GestureDetector(this);
        
        multi.addProcessor(gesture);
        multi.addProcessor(this);
		
		input = Gdx.app.getInput();
		
		input.setInputProcessor(multi);
		// Lets keyDown receive the Android back key instead of the system closing the app.
		input.setCatchBackKey(true);
		
		prefs = Gdx.app.getPreferences(gameFolder);
		prefs.flush();
		
        font = new BitmapFont(Gdx.files.internal("data/fnt/font.fnt"), false);
        fontRank = new BitmapFont(Gdx.files.internal("data/fnt/font2.fnt"), false);
        fontBig = new BitmapFont(Gdx.files.internal("data/fnt/font.fnt"), false);
        
        // Font sizes follow the screen scale; the big font is 1.5 times the normal one.
        font.getData().setScale(ss*0.4f);
        fontRank.getData().setScale(ss*0.4f);
        fontBig.getData().setScale(ss*0.6f);
        
        lblStyle = new Label.LabelStyle(font, font.getColor());
        lblStyleBig = new Label.LabelStyle(fontBig, fontBig.getColor());
		
		obj = new GameObject();
		
		grpBG = new Group();
		grpGame = new Group();
		grpItems = new Group();
		grpRank = new Group();
		grpSnake = new Group();
		grpSplash = new Group();
		
		imgBGGame = LoadImage("bg/bg1.jpg");
		imgBGMenu = LoadImage("bgMenu.jpg");  
        imgBGOptions = LoadImage("bgOptions.jpg");	        
		imgBLevelBG = LoadImage("level.png");

		imgButtonBG = LoadImage("buttonBG.png");
		imgButtonMenu = LoadImage("ButtonMenu.png");
		imgButtonMusic = LoadImage("ButtonMusic.png");
		imgButtonPause = LoadImage("ButtonPause.png");
		imgButtonRank = LoadImage("ButtonRank.png");
		imgButtonSpeed = LoadImage("ButtonSpeed.png");
		imgButtonSound = LoadImage("ButtonSound.png");
		
		imgSplash = LoadImage("splash.png");		
		imgTitle = LoadImage("title.png");
		
		imgBorder = LoadImage("border.png");
		
		imgJoystick = LoadImage("joystick.png");
		imgJoystickBase = LoadImage("joystickBase.png");
		
		imgSnake = LoadImage("snake.png");
		imgSnakeDead = LoadImage("snakeDead.png");
		imgAd = new Texture(Gdx.files.internal("data/img/ad.png"));
		
		batch = new SpriteBatch();
		
		Init();
		InitAudio();
		
		// Centres the menu column; with H = 480 and ss = 1 three items give (480 - 3*52 + 4)/2 =
		// 164.
		menuStartX = (W - menuWidth)/2;
		menuStartY = (H - menuItems*(menuHeight + menuSpace) + menuSpace)/2;
		
		// Centres a 10 column level grid; with W = 800 and ss = 1 this is (800 - 10*72 - 8)/2 =
		// 36.
		levelStartX = (W - colsLevels*(BLevelWidth + levelSpaceX) - levelSpaceX)/2;
		levelStartY = (H - (rowsLevels - 2)*(BLevelHeight + levelSpaceY) - levelSpaceY)/2;
		
		LoadInfo();
		InitScreen();
	}
	
	//Load image by name
	//Example: LoadImage("player.png");
	public Texture LoadImage(String str)
	{
		tex = new Texture(Gdx.files.internal("data/img/" + str));

		if (str.equals("tiles.png") || str.equals("tilesBG.png"))
		{
			//Do nothing
		}
		else
		{
			tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
		}

		return tex;
	}
	
	/**
	 * Releases the fonts, textures and sounds loaded in create; called by libGDX when the
	 * application closes.
	 */
	@Override
	public void dispose()
	{
		font.dispose();
		fontBig.dispose();
		imgBGGame.dispose();
		imgBGMenu.dispose();
		imgBGOptions.dispose();
		imgBLevelBG.dispose();		
		imgButtonBG.dispose();
		imgButtonMenu.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonRank.dispose();
		imgButtonSpeed.dispose();
		imgButtonSound.dispose();
		imgSplash.dispose();
		imgTitle.dispose();
		imgBorder.dispose();
		imgJoystick.dispose();
		imgJoystickBase.dispose();
		imgSnake.dispose();
		imgSnakeDead.dispose();
		imgAd.dispose();
		SoundChange.dispose();
		SoundDrop.dispose();
		SoundMenuEnter.dispose();
		SoundMenuSelect.dispose();
		SoundRemove.dispose();
		SoundSplash.dispose();		
	}
	
	/**
	 * Fills the interface strings for the language in Lang and builds the main menu list. Lang is
	 * set to "en" here, so the English branch supplies the strings. The order of masMenu must
	 * match the bMenu0, bMenu1 and bMenu2 names that InitMenu's click handler tests.
	 */
	public void Init()
	{
		masSogl = new String[] {"b","c","d","f","g","h","j","k","l","m","n","p","q","r","s","t","v","w","x","z"}; 
		masGlas = new String[] {"a","e","i","o","u","y"};
		
		Lang = "en";
		
		if (Lang.equals("en"))
		{
			StringAuthor = "Sample Games";
			StringClose = "CLOSE";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringHelp = "HELP";
			StringLevel = "Level";
			StringLevels = "LEVELS";
			StringLives = "Lives";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";
			StringScore = "Score";
			StringScores = "SCORES";
			StringTime = "Time";
			
			masHelp.add("Slither and eat to grow longer.");
			masHelp.add("Do not touch other snakes.");
			masHelp.add("Touch the screen to speed up.");
		}
	
		if (Lang.equals("ru"))
		{
			StringAuthor = "Иван Петров";
			StringClose = "ЗАКРЫТЬ";
			StringCredits = "АВТОРЫ";
			StringEnterName = "введите ваше имя";
			StringExit = "ВЫХОД";
			StringHelp = "ПОМОЩЬ";
			StringLevel = "Уровень";
			StringLevels = "УРОВНИ";
			StringLives = "Жизни";
			StringMenu = "МЕНЮ";
			StringNext = "ДАЛЬШЕ";
			StringOptions = "ОПЦИИ";
			StringPlay = "СТАРТ";
			StringPlayer = "Игрок";
			StringScore = "Очки";
			StringScores = "ОЧКИ";
			StringTime = "Время";
			
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
		}

		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO");
		
		// menuItems drives both the menu layout in create and the button loop in InitMenu.
		menuItems = masMenu.size;
	}
	
	/**
	 * Tears down the current screen and builds the one named by status. stage and stage2 are
	 * cleared, which also removes the border images InitBorders adds straight to stage2; stageBG
	 * is not cleared, but grpBG is emptied and re-added, so game tiles never pile up between
	 * rounds.
	 */
	public void InitScreen()
	{
		stage.clear();
		stage2.clear();
		
		grpBG.clear();
		grpGame.clear();
		grpRank.clear();
		grpSnake.clear();
		grpSplash.clear();
		grpItems.clear();
		
		if (status.equals("load"))
		{
			InitBG(imgBGOptions);
			
			str = "LOADING ...";
	 
			lbl = new Label(str, lblStyle);
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY((H - font.getCapHeight())/2);			
			
			grpGame.addActor(lbl);
			
			timerLoad = true;			
		}
		else if (status.equals("menu"))
		{
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
			InitAd();
		}
		else if (status.equals("levels"))
		{
			InitBG(imgBGOptions);
		}
		else if (status.equals("game"))
		{
			InitScreenGame();
		}
		else
		{
			InitBG(imgBGOptions);
			
			if (status.equals("scores"))
			{
				InitTextScores();
			}
			
			if (status.equals("info"))
			{
				InitTextInfo();
			}	
		}
		
		// Every screen except the loading and main menu screens gets the top-right menu button.
		if (!status.equals("load") && !status.equals("menu"))
		{
 			InitButtonMenu();
		}
		
		// Groups are re-added after building; within stage, grpRank draws above grpGame and
		// grpSplash above both, so the end panel covers everything.
		stageBG.addActor(grpBG);
		stage2.addActor(grpItems);
		stage2.addActor(grpSnake);		
		stage.addActor(grpGame);
		stage.addActor(grpRank);
		stage.addActor(grpSplash);
	}
	
	/**
	 * Creates the length, rank, clock and FPS labels across the top; DrawText rewrites their text
	 * every unpaused frame.
	 */
	public void InitText()
	{
		lblScore = new Label("Length: ", (new Label.LabelStyle( font, font.getColor() )));
		lblScore.setX(bGameWidth*3);
		lblScore.setY(H - 32*ss);
		grpGame.addActor(lblScore);
	
		lblRank = new Label("Rank: ", (new Label.LabelStyle( font, font.getColor() )));
		lblRank.setX(lblScore.getX() + 180*ss);
		lblRank.setY(lblScore.getY());
		grpGame.addActor(lblRank);
		
		lblTime = new Label("00:00:00", (new Label.LabelStyle( font, font.getColor() )));
		lblTime.setX(lblRank.getX() + 210*ss);
		lblTime.setY(lblScore.getY());
		grpGame.addActor(lblTime);

		lblFPS = new Label("", (new Label.LabelStyle( font, font.getColor() )));
		lblFPS.setX(8*ss);
		lblFPS.setY(H - 64*ss);		
		grpGame.addActor(lblFPS);
	}
	
	/**
	 * Builds one button and centred caption per masMenu entry, stacked downwards from menuStartY.
	 * menuY measures from the top of the screen to a button's lower edge and setY(H - menuY) flips
	 * it to libGDX's bottom-left origin; with H = 480 and ss = 1, button 0 sits at y = 268 and
	 * button 1 at y = 216.
	 */
	public void InitMenu()
	{
		n = 0;
		
		menuStartX = (W - menuWidth)/2;
		menuStartY = (H - menuItems*(menuHeight + menuSpace) + menuSpace)/2;
	
		for (int i = 0; i < menuItems; i++)
		{
			menuX = menuStartX;
			menuY = menuStartY + n*(menuHeight + menuSpace) + menuHeight;

			rect = new TextureRegion(imgButtonBG,0,0 ,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
			rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0 ,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
			img = new Image(rect);
			img.setName("bMenu" + n);
			img.setWidth(menuWidth);
			img.setHeight(menuHeight);
			img.setX(menuX);
			img.setY(H - menuY);
			// One shared handler tells buttons apart by the actor name set just above, changes
			// status and rebuilds the screen.
			img.addListener(new ClickListener()
			{
				public void clicked(InputEvent e,float x,float y)
				{
					str = e.getTarget().getName();
					
					if (soundPlay == true)
					{
						SoundMenuSelect.play(); 
					}
					
					if (str.equals("bMenu0"))
					{
						status = "game";
					}
					
					if (str.equals("bMenu1"))
					{
						status = "scores";
					}
					
					if (str.equals("bMenu2"))
					{
						status = "info";
					}
					
					if (android == true)
					{
						myRequestHandler.showAds(false);
					}
					
					InitScreen();
				}
			});
			
			grpGame.addActor(img);
			
			lbl = new Label(masMenu.get(i), (new Label.LabelStyle( font, font.getColor() )));
			lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);	
			lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2);
			
			// Captions ignore touches so a click on the text reaches the button image underneath.
			lbl.setTouchable(Touchable.disabled);
			
			grpGame.addActor(lbl);
			
			n++;
		}	
	}
	
	/**
	 * Adds a clickable image on the right that rocks around its centre between -10 and +10
	 * degrees, taking one second for each swing, forever.
	 */
	public void InitAd()
	{
		float angle = 10;
		
		img = new Image(imgAd);
		img.setName("bMenu");
		img.setWidth(128*ss);
		img.setHeight(128*ss);
		img.setOriginX(img.getWidth()/2);
		img.setOriginY(img.getHeight()/2);
		img.setX(W - 1.5f*img.getWidth());
		img.setY((H - img.getHeight())/2);
		img.setRotation(-angle);
		img.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				myRequestHandler.OpenLink();
			}
		});
		
		// The image starts at -10 degrees, so the first rotateTo swings it to +10 and the second
		// back, with no jump between loops.
		Action action = Actions.sequence(Actions.rotateTo(angle,1),Actions.rotateTo(-angle,1));
		img.addAction(Actions.forever(action));
		
		grpGame.addActor(img);
	}
	
	//Load all info
	public void LoadInfo()
	{
		LoadScores();
	}
	
	/**
	 * Reads ten rows from keys scores1..scores10 and time1..time10; a missing score key reads as
	 * 0.
	 */
	public void LoadScores()
	{
		masScores.clear();
		
		for (int i = 0; i < 10; i++)
		{
			obj = new GameObject();
			
			obj.score = prefs.getInteger("scores" + (i + 1));
			obj.textPlace = Integer.toString(i+1);
			obj.textUser = "Player";
			obj.textScores = Integer.toString(obj.score);
			
			obj.textTime = prefs.getString("time" + (i + 1));
			if (obj.textTime == "") obj.textTime = "00:00:00";
			
			masScores.add(obj);
		}
	}
	
	//Save all info
	public void SaveInfo()
	{
		if (level > levelSaved)
		{
			levelSaved = level;
			
			prefs.putInteger("level",levelSaved);
		}
		
		prefs.flush(); 
	}
	
	/**
	 * Inserts the current score at the first row whose stored score is less than or equal to it,
	 * drops the last row so ten remain, and writes every row back. With rows 50, 30, 20 and score
	 * 30 the new entry becomes row 2, ahead of the older 30. A score of 0 is never inserted.
	 */
	public void SaveScores()
	{
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			
			if (score > 0 && score >= obj.score)
			{			
				obj2 = new GameObject();
				obj2.score = score;
				obj2.textPlace = Integer.toString(i+1);
				obj2.textUser = "Player";
				obj2.textScores = Integer.toString(score);				
				obj2.textTime = GameTime;				
				
				masScores.insert(i,obj2);
				masScores.pop();
				
				break;
			}
		}
		
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			
			prefs.putInteger("scores" + (i + 1), obj.score);
			prefs.putString("time" + (i + 1), obj.textTime);
		}
		
		prefs.flush();	
	}

	//Show high scores table
	public void InitTextScores()
	{
		yPos = (H + font.getLineHeight()*(masScores.size - 2))/2f;
		
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);

			Label lblNum = new Label(Integer.toString(i+1) + ".", (new Label.LabelStyle( font, font.getColor() )));
			lblNum.setX((W - W*0.4f)/2f);
			lblNum.setY(yPos - i*font.getLineHeight());
			
			grpGame.addActor(lblNum);
			
			Label lblName = new Label(obj.textUser, (new Label.LabelStyle( font, font.getColor() )));
			lblName.setX(lblNum.getX() + 60*ss);
			lblName.setY(lblNum.getY());
			
			grpGame.addActor(lblName);			
			
			Label lblScore = new Label(obj.textScores, (new Label.LabelStyle( font, font.getColor() )));
			lblScore.setX(lblNum.getX() + 260*ss);
			lblScore.setY(lblNum.getY());
			
			grpGame.addActor(lblScore);			
			
			Label lblTime = new Label(obj.textTime, (new Label.LabelStyle( font, font.getColor() )));
			lblTime.setX(lblNum.getX() + 380*ss);
			lblTime.setY(lblNum.getY());
			
			grpGame.addActor(lblTime);
		}		
	}
	
	/**
	 * Adds the top-right button that returns to the menu. While the end panel is up it does
	 * nothing, so the panel's close button must be used first. Leaving a game saves the player's
	 * current length as the score.
	 */
	public void InitButtonMenu()
	{
		rect = new TextureRegion(imgButtonMenu,0,0,64,64);

		img = new Image(rect);
		img.setWidth(bGameWidth);
		img.setHeight(bGameHeight);
		img.setX(W - img.getWidth() - 4*ss);
		img.setY(H - bGameHeight - 4*ss);
		img.addListener(new ClickListener()
		{
			public void clicked(InputEvent e, float x, float y)
			{
				str = e.getTarget().getName();

				if (splash == false)
				{
					paused = false;

					if (soundPlay == true) SoundMenuSelect.play();

					if (status.equals("game"))
					{
						score = masSnake.size;
						SaveScores();
					}

					status = "menu";
				
					InitScreen();
					
					if (android == true)
					{
						myRequestHandler.showAds(true);
					}
				}
			}
		});

		grpGame.addActor(img);
	}
	
	/**
	 * Shows the right half of the pause texture while running and the left half while paused. A
	 * click flips paused, removes this image and calls itself again, so each toggle replaces the
	 * actor and its listener with a new one showing the other half.
	 */
	public void InitButtonPause()
	{
		rect = new TextureRegion(imgButtonPause,0,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());
		rect2 = new TextureRegion(imgButtonPause,imgButtonPause.getWidth()/2,0,imgButtonPause.getWidth()/2,imgButtonPause.getHeight());

		if (paused == false)
		{
			btnPause = new Image(rect2);
		}
		else
		{	
			btnPause = new Image(rect);		
		}
		
		btnPause.setWidth(bGameWidth);
		btnPause.setHeight(bGameHeight);
		btnPause.setX(4f*ss);
		btnPause.setY(H - bGameHeight - 4*ss);
		
		grpGame.addActor(btnPause);
		
		btnPause.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				str = e.getTarget().getName();
				
				if (splash == false)
				{
					if (soundPlay == true)
					{
						SoundMenuSelect.play(); 
					}
			
					paused = !paused;
				
					grpGame.removeActor(btnPause);
					InitButtonPause();
				}	
			}
		});
		
	}

	/**
	 * Places btnMusic one slot right of the pause button and toggles musicPlay on click. It does
	 * not create the Image, so btnMusic must already hold one; the click handler removes and
	 * re-adds it through this method.
	 */
	public void InitButtonMusic()
	{
		rect = new TextureRegion(imgButtonMusic,0,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());
		rect2 = new TextureRegion(imgButtonMusic,imgButtonMusic.getWidth()/2,0,imgButtonMusic.getWidth()/2,imgButtonMusic.getHeight());

		btnMusic.setWidth(bGameWidth);
		btnMusic.setHeight(bGameHeight);
		btnMusic.setX(btnPause.getX() + 1*(btnPause.getWidth() + 4*ss));
		btnMusic.setY(btnPause.getY());
		
		grpGame.addActor(btnMusic);
		
		btnMusic.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				str = e.getTarget().getName();
				
				if (paused == false && splash == false)
				{
					if (soundPlay == true)
					{
						SoundMenuSelect.play(); 
					}
					
					musicPlay = !musicPlay;
				
					grpGame.removeActor(btnMusic);
					InitButtonMusic();
				}	
			}
		});		
	}
	
	/**
	 * Same toggle pattern as the pause button: right half of the texture when sound is off, left
	 * half when on, one slot right of the pause button. The select sound plays before soundPlay
	 * flips, so it is heard when turning sound off but not when turning it on.
	 */
	public void InitButtonSound()
	{
		rect = new TextureRegion(imgButtonSound,0,0,imgButtonSound.getWidth()/2,imgButtonSound.getHeight());
		rect2 = new TextureRegion(imgButtonSound,imgButtonSound.getWidth()/2,0,imgButtonSound.getWidth()/2,imgButtonSound.getHeight());

		if (soundPlay == false)
		{
			btnSound = new Image(rect2);
		}
		else
		{	
			btnSound = new Image(rect);		
		}
		
		btnSound.setWidth(bGameWidth);
		btnSound.setHeight(bGameHeight);
		btnSound.setX(btnPause.getX() + 1*(bGameWidth  + 4*ss));
		btnSound.setY(btnPause.getY());
		
		grpGame.addActor(btnSound);
		
		btnSound.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				str = e.getTarget().getName();
				
				if (paused == false && splash == false)
				{
					if (soundPlay == true)
					{
						SoundMenuSelect.play(); 
					}
					
					soundPlay = !soundPlay;

					grpGame.removeActor(btnSound);
					InitButtonSound();
				}	
			}
		});		
	}
	
	
	/**
	 * Adds a 100 unit speed button at the bottom right whose click has no effect; boosting is
	 * driven by touch position in CheckMultiTouch.
	 */
	public void InitButtonSpeed()
	{
		rect = new TextureRegion(imgButtonSpeed,0,0,128,128);
		btn = new Image(rect);
		btn.setWidth(100*ss);
		btn.setHeight(100*ss);
		btn.setX(W - (btn.getWidth() + 16*ss));
		btn.setY(16*ss);
		
		btn.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				str = e.getTarget().getName();
				
				if (paused == false)
				{
				}
			}
		});
		
		grpGame.addActor(btn); 
	}
	
	/**
	 * Adds a button that toggles showRank, which DrawSnake reads each frame to show or hide
	 * grpRank; it sits 2.5 button slots from the right edge.
	 */
	public void InitButtonRank()
	{
		rect = new TextureRegion(imgButtonRank,0,0,64,64);
		img = new Image(rect);
		img.setWidth(bGameWidth);
		img.setHeight(bGameHeight);
		img.setX(W - 2.5f*(img.getWidth() + 4*ss));
		img.setY(H - bGameHeight - 4*ss);
		img.addListener(new ClickListener()
		{
			public void clicked(InputEvent e, float x, float y)
			{
				str = e.getTarget().getName();
				
				if (paused == false && splash == false)
				{
					if (soundPlay == true)
					{
						SoundMenuSelect.play(); 
					}
	
					showRank = !showRank;
				}
			}
		});

		grpGame.addActor(img);
	}
	
	/**
	 * Places a 120 unit base and an 80 unit knob (base size / 1.5), both centred on (80, 80)
	 * scaled; ControlJoy moves the knob and StopJoy recentres it.
	 */
	public void InitJoystick()
	{
		jcx = 80*ss;
		jcy = 80*ss;
	
		//Add joystick background
		actor = new Image(imgJoystickBase);
		actor.setWidth(120*ss);
		actor.setHeight(120*ss);
		actor.setX(jcx - actor.getWidth()/2f);
		actor.setY(jcy - actor.getHeight()/2f);
		
		grpGame.addActor(actor);

		//Add joystick wheel
		rect = new TextureRegion(imgJoystick, 0, 0, 128, 128);
		rect2 = new TextureRegion(imgJoystick, 0, 0, 128, 128);
		btnJoy = new Image(rect);
		btnJoy.setWidth(actor.getWidth()/1.5f);
		btnJoy.setHeight(actor.getHeight()/1.5f);
		btnJoy.setX(jcx - btnJoy.getWidth()/2f);
		btnJoy.setY(jcy - btnJoy.getHeight()/2f);
	
		grpGame.addActor(btnJoy);
	}
	
	/**
	 * Loads two particle effects from data/par and positions them 64 pixels either side of the
	 * screen centre.
	 */
	public void InitParticles()
	{
		parEffect = new ParticleEffect();
	    parEffect.load(Gdx.files.internal("data/par/par1"), Gdx.files.internal("data/par"));
	    parEffect.setPosition(W/2 + 64,H/2);
	    
	    parEffect2 = new ParticleEffect();
	    parEffect2.load(Gdx.files.internal("data/par/par2"), Gdx.files.internal("data/par"));
	    parEffect2.setPosition(W/2 - 64,H/2);
	}
	
	//Load sounds
	public void InitAudio()
	{
		SoundChange = NewSound("change.wav");
		SoundDrop = NewSound("drop.wav");
		SoundMenuEnter = NewSound("menuEnter.wav");
		SoundMenuSelect = NewSound("menuSelect.wav");
		SoundRemove = NewSound("remove.wav");
		SoundSplash = NewSound("splash.wav");		
	}
	 
	/**
	 * Takes a full internal path, unlike NewSound, which prefixes data/snd/.
	 */
	public Music NewMusic(String file)
	{
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal));
	}
	
	public Sound NewSound(String file)
	{
		return Gdx.audio.newSound(Gdx.files.getFileHandle("data/snd/" + file, Files.FileType.Internal));
	}

	/**
	 * Builds a round in a fixed order: background, borders, items, player, enemies, then UI.
	 * InitSnakes must follow InitSnake because NewSnake places each enemy relative to the player's
	 * tail.
	 */
	public void InitScreenGame()
	{
		masTextScore.clear();
	    
	    //Init background
		InitBGGame();
		InitBorders();
	    InitItems();
	    InitSnake();
	    InitSnakes();
	    
		InitText();
		InitRank();	
		InitButtonPause();
		InitButtonSound();
		InitButtonRank();
		InitJoystick();
		
		StartUp();
	}

	/**
	 * Resets the clock, its text and the camera zoom for a new round.
	 */
	public void StartUp()
	{
		countSec = 0;
		countMin = 0;
		countHour = 0;
		
		start = false;
		
		GameTime = "00:00:00";
		cam.zoom = 1f;
	}	
	
	//Init background object 
	public void InitBG(Texture img)
	{
		int shift = (img.getHeight() - 768)/2; 
		
		rect = new TextureRegion(img,0,shift,img.getWidth(),img.getHeight() - shift*2);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);
		
		grpGame.addActor(actor);
	}
	
	/**
	 * Picks one of bg1..bg9 at random, disposes the previous game background first, and tiles a
	 * 256 by 256 region of it across grpBG. With ss = 1, tw = 256, wMap/tw truncates to 7, and the
	 * grid is 7*2 + 7 = 21 tiles each way, centred on the screen. grpBG lives in stageBG, which
	 * does not follow cam, so DrawSnake scrolls it by moving the group.
	 */
	public void InitBGGame()
	{
		rnd = 1 + (int) (Math.random()*9);
		
		str = "bg" + Integer.toString(rnd);
		
		imgBGGame.dispose();
		imgBGGame = LoadImage("bg/" + str + ".jpg");
		imgBGGame.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		float tw = 256*ss;
		
		int cols = (int) (wMap/tw)*2 + 7;
		int rows = (int) (hMap/tw)*2 + 7;
		
		rect = new TextureRegion(imgBGGame,0,0,256,256);
		
		for (int c1 = 0; c1 < rows; c1++)
        {
			for (int l1 = 0; l1 < cols; l1++)
            {
 				imgBG = new Image(rect);
 				imgBG.setWidth(tw);
				imgBG.setHeight(tw);
				imgBG.setX(l1*tw);
				imgBG.setY(c1*tw);				

				grpBG.addActor(imgBG);
            }
        }

		grpBG.setX((W - cols*tw)/2f);
		grpBG.setY((H - rows*tw)/2f);
	}
	
	/**
	 * Adds four 16 unit strips along the map edges at x = ±wMap and y = ±hMap, in world units on
	 * stage2. They only mark the edge; DrawSnake ends the round when the head crosses those
	 * coordinates.
	 */
	public void InitBorders()
	{
		img = new Image(imgBorder);
		img.setWidth(2*wMap);
		img.setHeight(16*ss);
		img.setX(-wMap);
		img.setY(-hMap);
		stage2.addActor(img);
			
		img = new Image(imgBorder);
		img.setWidth(2*wMap);
		img.setHeight(16*ss);
		img.setX(-wMap);
		img.setY(hMap);
		stage2.addActor(img);	
		
		img = new Image(imgBorder);
		img.setWidth(16*ss);
		img.setHeight(2*hMap);
		img.setX(-wMap);
		img.setY(-hMap);
		stage2.addActor(img);
			
		img = new Image(imgBorder);		
		img.setWidth(16*ss);
		img.setHeight(2*hMap);
		img.setX(wMap);
		img.setY(-hMap);
		stage2.addActor(img);		
	} 
	
	/**
	 * Row 0 of the 1024 by 128 title strips is used for "en" and row 1 for "ru".
	 */
	public void InitTitle()
	{
		int row = 0;
		
		if (Lang == "en") row = 0;
		if (Lang == "ru") row = 1;
		
		rect = new TextureRegion(imgTitle,0,row*128,1024,128);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(128*ss);
		actor.setX((W - actor.getWidth())/2f);
		actor.setY(H - actor.getHeight());
		
		grpGame.addActor(actor);
	}

	/**
	 * Fills the map with maxItems items after dropping the old list.
	 */
	public void InitItems()
	{
		masItems.clear();
		
		for (int i = 0; i < maxItems; i++)
		{
			NewItem();	
		}
	}
	
	/**
	 * Rolls an item: sprite column 0..7, size 4 to 20 units, and a position anywhere inside the
	 * map square.
	 */
	public void NewItem()
	{ 
		type = (int) (Math.random()*8);
	    size = (float) (Math.random()*16 + 4);
	   	
	    xPos = (float) (Math.random()*(wMap*2)) - wMap;
	    yPos = (float) (Math.random()*(hMap*2)) - hMap;
		
		AddItem(type,xPos,yPos,size);
	}
	
	/**
	 * Creates an item that orbits its spawn point: xStart and yStart keep the centre, and
	 * DrawItems moves it on a circle of radius 2 to 4 at 2 to 6 degrees per frame, clockwise or
	 * anticlockwise at random. Its sprite is column type of row 0 in the snake sheet, the same row
	 * body segments use, so a shed segment turns into an item of its own colour.
	 */
	public void AddItem(int type,float x,float y,float size)
	{
		objItem = new GameObject();
		objItem.id = masItems.size - 1;
		objItem.name = "item" + objItem.id;

		objItem.type = type;
		objItem.width = size;
		objItem.height = objItem.width;		
		objItem.x = x;
		objItem.y = y;	
		
		objItem.xStart = objItem.x;
		objItem.yStart = objItem.y;
		
		objItem.angle = 0;

		objItem.speed = (int) (Math.random()*5 + 2);
		objItem.direction = 1;
		objItem.radius = (int) (Math.random()*3 + 2);
		
		if ((int) (Math.random()*2) == 0)
		{
			objItem.direction = -1;
		}

		AddRegion(grpItems,objItem,imgSnake,objItem.type*128,0,128,128);
		
		masItems.add(objItem);			
	}

	/**
	 * Creates the ten-segment player snake in one random colour, laid vertically on x = 0 with the
	 * head on top. Segment width is 20ss and spacing half a width: with ss = 1 the head is at y =
	 * 50 and the tail at y = -40. The head uses row 1 or 2 of the sprite sheet, body segments row
	 * 0. The camera is centred on the head.
	 */
	public void InitSnake()
	{
		rnd = (int) (Math.random()*8);
		
		lengthSnake = 10;
		
		masSnake.clear();

		for (int i = 0; i < lengthSnake; i++)
		{ 
			obj = new GameObject();
			obj.id = masSnake.size - 1;
			obj.name = "snake" + obj.id;
			
			obj.type = (int) (Math.random()*2) + 1;
			obj.color = rnd;
			
			obj.width = lengthSnake*2*ss;
			obj.height = lengthSnake*2*ss;
			
			obj.x = 0;
			obj.y = (lengthSnake/2*obj.width/2) - i*obj.width/2;
			
			obj.speed = 3*ss;
			obj.speedOrg = 3*ss;
			obj.speedFast = 6*ss;
			obj.eat = 0;
			obj.dead = false;
			
			if (i == 0)
			{
				AddRegion(grpSnake,obj,imgSnake,obj.color*128,obj.type*128,128,128);
			}
			else
			{
				AddRegion(grpSnake,obj,imgSnake,obj.color*128,0,128,128);
			}
			
			masSnake.add(obj);				
		}
		
		objSnake = masSnake.get(0);
		
		cam.position.x = objSnake.x;
		cam.position.y = objSnake.y;	
	}	

	public void InitSnakes()
	{
		masSnakes.clear();
		
		for (int i = 0; i < maxSnakes; i++)
		{
			NewSnake();
		}
	}
	
	/**
	 * Spawns one enemy at exactly W units from the player's tail in a random direction, using the
	 * last assignment of xPos and yPos; with W = 800 and angle 0 that is 800 units to the right of
	 * the tail. If that point lies outside the map nothing is added, so a refill call may add
	 * fewer snakes than asked. objSnake is left on the tail until GetDir resets it.
	 */
	public void NewSnake()
	{
		objSnake = masSnake.get(masSnake.size - 1);
		
		xPos = (float) (Math.random()*2*wMap) - wMap;
		yPos = (float) (Math.random()*2*hMap) - hMap;
		angle = (float) (Math.random()*360f);
		
		xPos = (float) ((W/2)*Math.cos(angle*D2R));
		yPos = (float) ((W/2)*Math.sin(angle*D2R));
		
		xPos = (float) (objSnake.x + W*Math.cos(angle*D2R));
		yPos = (float) (objSnake.y + W*Math.sin(angle*D2R));
		
		if (xPos > -wMap && xPos < wMap &&
			yPos > -hMap && yPos < hMap)
		{
			AddSnake(xPos,yPos);
		}
	}
	
	/**
	 * Builds an enemy of 10 to 29 segments, all one random colour; longer snakes get wider
	 * segments, width (length + 16) * ss, so 26 units for length 10 at ss = 1. The head sits at
	 * the spawn point and the body is laid out facing away from the player, each segment's
	 * direction turned 2 degrees more than the last, giving a gentle curve.
	 */
	public void AddSnake(float xPos,float yPos)
	{
		objNew = new GameObject();
		
		objNew.scale = 1;
		objNew.speed = 3*ss;
		objNew.speedOrg = 3*ss;
		// The fast speed is twice the base speed, as for the player.
		objNew.speedFast = 6*ss;
		
		objNew.angle = (float) (Math.random()*360);
		objNew.angle = FindAngle(xPos,yPos,objSnake.x,objSnake.y) + 180;
		
		objNew.way = 0;
		objNew.wayMax = (float) (Math.random()*100);
		
		objNew.body.clear();
		
		rnd = (int) (Math.random()*8);

		lengthSnake = (int) (Math.random()*20 + 10);
		  
		for (int k = 0; k < lengthSnake; k++)
		{ 
			objBody = new GameObject();
			objBody.id = n;
			objBody.name = "enemyBody" + objNew.id;
			
			objBody.type = (int) (Math.random()*2) + 1;
			objBody.color = rnd;
			
			objBody.width = (lengthSnake + 16)*ss;
			objBody.height = (lengthSnake + 16)*ss;
			
			objBody.speed = objNew.speed;
			objBody.speedOrg = objNew.speedOrg;
			objBody.speedFast = objNew.speedFast;
			
			objBody.angle = objNew.angle;
			objBody.dead = false;
			objBody.x = (float) (k*objBody.width/2*Math.cos(objBody.angle*Math.PI/180)) + xPos;
			objBody.y = (float) (k*objBody.width/2*Math.sin(objBody.angle*Math.PI/180)) + yPos;
									
			// Each segment stores the reverse of its layout direction, which is the rotation used
			// when it is drawn.
			objBody.angle = objBody.angle - 180;
			objNew.angle = objNew.angle + 2;
			
			
			if (k > 0)
			{	
				AddRegion(grpSnake,objBody,imgSnake,objBody.color*128,0,128,128);		
			}
			else
			{				
				AddRegion(grpSnake,objBody,imgSnake,objBody.color*128,objBody.type*128,128,128);
			}
			
			objNew.body.add(objBody);				
		}
		
		// After the loop the heading has grown by 2 degrees per segment; subtracting 180 points it
		// back over the head, toward the player's side. For 20 segments it ends 40 degrees off the
		// line to the player.
		objNew.angle = objNew.angle - 180;
		
		masSnakes.add(objNew);			
		
		n++;
	}	
	
	/**
	 * Creates a floating label showing scorePerItem one cellSize above obj. DrawTextScore removes
	 * the label from grpGame, so grp should be grpGame for the label to be cleared.
	 */
	public void AddTextScore(Group grp,GameObject obj)
	{
		objTextScore = new GameObject();
		objTextScore.x = obj.x + obj.width/2;
		objTextScore.y = obj.y;
		objTextScore.count = 0;

		objTextScore = new GameObject();
		objTextScore.x = obj.x;
		objTextScore.y = obj.y + cellSize;
		objTextScore.count = 0;
		
		str = Integer.toString(scorePerItem);
		
		objTextScore.lbl = new Label(str, (new Label.LabelStyle( font, font.getColor())));

		objTextScore.lbl.setX(objTextScore.x);
		objTextScore.lbl.setY(objTextScore.y);
		
		objTextScore.count = 0;		
		objTextScore.lbl.setTouchable(Touchable.disabled);
		
	    grp.addActor(objTextScore.lbl);
	    
	    masTextScore.add(objTextScore);
	}	
	
	//Log functions
	public void log(String input)
	{
		Gdx.app.log("",input);
	}

	public void log(int input)
	{
		Gdx.app.log("",Integer.toString(input));
	}

	public void log(float input)
	{
		Gdx.app.log("",Float.toString(input));
	}

	
	/**
	 * Unlike AddRegion, places the image by its lower-left corner at obj.x, obj.y.
	 */
	public void AddImage(Group grp,GameObject obj,Texture img)
	{
		obj.img = new Image(img);
		
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);
		
		grp.addActor(obj.img);		
	}
	
	//Add TextureRegion
	public void AddRegion(Group grp, GameObject obj,Texture img,int x,int y,int w,int h)
	{
		rect = new TextureRegion(img,x,y,w,h);		
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width/2);
		obj.img.setOriginY(obj.height/2);
		obj.img.setX(obj.x - obj.width/2);
		obj.img.setY(obj.y - obj.height/2);
		
		grp.addActorAt(0,obj.img);
	}

	//Add TextureRegion
	public void AddRegion(Stage stage, GameObject obj,Texture img,int x,int y,int w,int h)
	{
		rect = new TextureRegion(img,x,y,w,h);		
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width/2);
		obj.img.setOriginY(obj.height/2);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);
			
		stage.addActor(obj.img);		
	}
	
	/**
	 * Draws the background, world and UI stages, then runs the logic for the current status inside
	 * a batch using the world camera. Because logic runs after drawing, movement and new actors
	 * from this frame appear on the next one. cam.update comes first so stage2 draws with the
	 * position set during the previous frame.
	 */
	public void render()
	{
		dt = Gdx.graphics.getDeltaTime();
		
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		cam.update();		
		
		stageBG.act(dt);
		stageBG.draw();
		
		stage2.act(dt);
		stage2.draw();
		
		stage.act(dt);
		stage.draw();
		
		batch.getProjectionMatrix().set(cam.combined);
		
		batch.begin();
        batch.setColor(Color.WHITE);       
        
		if (status == "load")
		{ 
			CountTimeLoad();
		}
		else if (status == "menu")
		{
			DrawScreenMenu();
		}
		else if (status == "levels")
		{
			DrawScreenLevels();
		}
		else if (status == "game")
		{
			DrawScreenGame();			
		}
		
		batch.end();
	}
	
	/**
	 * After five seconds on the loading screen, switches to the menu.
	 */
	public void CountTimeLoad()
	{
		if (timerLoad == true)
		{
			frameLoad = frameLoad + dt;
			
			if (frameLoad >= 5)
			{
				frameLoad = 0;
				timerLoad = false; 	
				
				status = "menu";
				
				InitScreen();				
			}
		}
	}

	/**
	 * Delays the end panel by one second after EndGame; the world is already paused, so the last
	 * frame of play stays on screen during the wait.
	 */
	public void CountTimeEnd()
	{
		if (timerEnd == true)
		{
			frameEnd = frameEnd + dt;
			
			if (frameEnd >= 1)
			{
				frameEnd = 0;
				timerEnd = false; 	
				
				ShowSplash(gameResult);
			}
		}
	}
	
	//Draw game menu
	public void DrawScreenMenu()
	{
	}
	
	public void DrawScreenLevels()
	{
	}
	
	//Draw game world
	public void DrawScreenGame()
	{  
		CheckControls();
		CheckMultiTouch();  
		CountTimeEnd();
		
		if (paused != true)
  		{
  			CountTime();

  			DrawItems();
  			DrawSnake();
  			DrawSnakes();

  			DrawText();
  			DrawTextScore();
  		}  		
	}
	
	/**
	 * Updates the rank list and moves the player for one frame. Collisions are checked at the
	 * head's old position, then the head moves by the velocity from GetDir and each following
	 * segment steps toward the one ahead of it.
	 */
	public void DrawSnake()
	{
		GetRank();
		
		if (showRank == true)
		{
			DrawRank();
			
			grpRank.setVisible(true);
		}
		else
		{
			grpRank.setVisible(false);
		}

		
		GetDir();
  		
		if (objSnake.dead == false)
		{		 
			CheckCollect();	
			CheckHitSnakes(); 
			
			objSnake.x += objSnake.velX;
			objSnake.y += objSnake.velY;
			
			// Sprites are rotated by heading minus 90 degrees, so a heading of 90 (up) draws
			// unrotated.
			objSnake.angle = angleSnake - 90;

			//Check for border 
			if (objSnake.x < -wMap ||
			    objSnake.x > wMap ||
			    objSnake.y < -hMap ||
			    objSnake.y > hMap)
			{
				// EndGame only sets flags, so the rest of this frame still moves the snake and
				// camera.
				EndGame("lose");
			}

			objSnake.img.setX(objSnake.x - objSnake.width/2);
			objSnake.img.setY(objSnake.y - objSnake.height/2);
	    	objSnake.img.setRotation(objSnake.angle);

	    	// Segments are walked head to tail, so each follows its already-moved predecessor. A
	    	// segment moves only when the gap reaches a third of its scaled width: with width 20
	    	// and scale 1 it waits until it is about 6.7 units behind.
	    	for (int i = 1; i < masSnake.size; i++)
			{
				obj = masSnake.get(i);
				obj2 = masSnake.get(i - 1);

				angle = FindAngle(obj.x,obj.y,obj2.x,obj2.y);
				dist = (float) Math.sqrt((obj2.x - obj.x)*(obj2.x - obj.x) + (obj2.y - obj.y)*(obj2.y - obj.y));

				if (dist >= obj.width/3*obj.img.getScaleX())
				{
					obj.velX = (float) (obj.speed*Math.cos(angle*Math.PI/180));
					obj.velY = (float) (obj.speed*Math.sin(angle*Math.PI/180));

					obj.x += obj.velX;
					obj.y += obj.velY;
					
					obj.img.setX(obj.x - obj.width/2);
					obj.img.setY(obj.y - obj.height/2);
			    	obj.img.setRotation(obj.angle);			
				}
			}
			
			//Speeding up costs body segments
			if (objSnake.speed == objSnake.speedFast)
			{
				if (objSnake.countLost >= objSnake.img.getWidth()*objSnake.img.getScaleX())
				{
					objSnake.countLost = 0;
					
					if (masSnake.size > 10)
					{
						for (int i = masSnake.size - 1; i >= 0; i--)
						{
							obj = masSnake.get(i);
				
							if (obj.img.getScaleX() > 1)
							{
								obj.img.setScaleX(obj.img.getScaleX() - stepScale);
								obj.img.setScaleY(obj.img.getScaleY() - stepScale);											 
							}
							else 
							{
								obj.img.setScaleX(1);
								obj.img.setScaleY(1);
							}
						}
					
						obj = masSnake.get(masSnake.size - 1);
						
						AddItem(obj.color,obj.x - obj.width/2,obj.y - obj.height/2,obj.width/2);
						
						grpSnake.removeActor(obj.img);
						masSnake.removeIndex(masSnake.size - 1);					
					}
					else
					{
						for (int i = 0; i < masSnake.size; i++)
						{
							obj = masSnake.get(i);	
							obj.speed = obj.speedOrg;
						}
					}
				}
				else
				{
					objSnake.countLost++;
				}
			}		
			
			scrollX += objSnake.velX;
			scrollY += objSnake.velY;
			
			// The background group moves opposite to the head's motion, divided by zoom, so tiles
			// scroll at the world's apparent speed.
			grpBG.setX(grpBG.getX() - objSnake.velX/cam.zoom);
	    	grpBG.setY(grpBG.getY() - objSnake.velY/cam.zoom);			
	    	 
			cam.position.x = objSnake.x;
			cam.position.y = objSnake.y;			
		}
	}
	
	/**
	 * Freezes play and blocks the buttons at once; CountTimeEnd shows the panel for result one
	 * second later.
	 */
	public void EndGame(String result)
	{
		gameResult = result;
		paused = true;
		splash = true;
		timerEnd = true;
		
		if (android == true)
		{
			myRequestHandler.showInter();
		}
	}
	
	/**
	 * Steps every enemy one frame: wander, random boost, reaction to the player, movement, eating,
	 * collisions, then removal. The loop runs from the end because killed snakes, and snakes
	 * emptied by being eaten in CheckHitSnakesOther, are removed by index while it runs.
	 */
	public void DrawSnakes()
	{	
		for (int j = masSnakes.size - 1; j >= 0; j--)
		{
			objSnakes = masSnakes.get(j);

			objSnakesHead = objSnakes.body.get(0);

			if (objSnakes.dead == false)
			{
				// way counts frames of the current turn; when it reaches wayMax a new turn of up
				// to ±5 degrees per frame starts and lasts 10 to 10 + 10ss frames.
				if (objSnakes.way >= objSnakes.wayMax)
				{
					objSnakes.way = 0;
					objSnakes.wayMax = (float) (Math.random()*10)*ss + 10f;
					
					rnd = (int) (Math.random()*2);	
					
					objSnakes.angleStep = (float) (Math.random()*5);
					
					if (rnd == 0)
					{
						objSnakes.angleStep = objSnakes.angleStep*-1;
					}
				}
				else
				{
					objSnakes.way++;
				}  
				
				// Wander turning is applied only when no hunt, avoid or follow behaviour is
				// steering the snake.
				if (objSnakes.hunt == false && objSnakes.avoid == false && objSnakes.follow == false)
				{
					objSnakes.angle = objSnakes.angle + objSnakes.angleStep;
				}
				
				// A snake of at least 10 segments has a 1 in 1000 chance per frame to boost for
				// 200 to 399 frames; the boost ends early once it is down to 10 segments.
				if (objSnakes.run == false && objSnakes.body.size >= 10)
				{
					if ((int) (Math.random()*1000) == 0)
					{
						objSnakes.speed = objSnakes.speedFast;
						objSnakes.run = true;
						objSnakes.timeRun = (int) (Math.random()*200 + 200);
						objSnakes.countRun = 0;
					}						
				}

				if (objSnakes.run == true)
				{
					if (objSnakes.countRun >= objSnakes.timeRun || objSnakes.body.size == 10)
					{
						objSnakes.countRun = 0;
						objSnakes.speed = objSnakes.speedOrg;
						objSnakes.run = false;
					}
					
					objSnakes.countRun++;
					
					// Sheds segments like the player: one tail segment becomes an item each time
					// countLost passes the head's scaled width, only while the body has more than
					// 10 segments.
					if (objSnakes.countLost >= objSnakesHead.img.getWidth()*objSnakesHead.img.getScaleX())
					{
						objSnakes.countLost = 0;
						
						if (objSnakes.body.size > 10)
						{
							if (objSnakes.scale > 1)
							{
								objSnakes.scale = objSnakes.scale - stepScale;
							}
							else
							{
								objSnakes.scale = 1;
							}
							
							for (int k = 0; k < objSnakes.body.size; k++)
							{
								obj = objSnakes.body.get(k);
					
								if (obj.img.getScaleX() > 1)
								{
									obj.img.setScaleX(obj.img.getScaleX() - stepScale);
									obj.img.setScaleY(obj.img.getScaleY() - stepScale);											 
								}
								else 
								{
									obj.img.setScaleX(1);
									obj.img.setScaleY(1);
								}
							}
						
							obj = objSnakes.body.get(objSnakes.body.size - 1);

							AddItem(obj.color,obj.x - obj.width/2,obj.y - obj.height/2,obj.width/2);
							
							grpSnake.removeActor(obj.img);
							objSnakes.body.removeIndex(objSnakes.body.size - 1);					
						}
					}
					else
					{
						objSnakes.countLost++;
					}
				}				
				
				size = objSnakesHead.img.getWidth()*objSnakesHead.img.getScaleX(); 
				
				//React when the player is near
				if (objSnakes.action == false)
				{
					distX = objSnake.x - objSnakesHead.x;
					distY = objSnake.y - objSnakesHead.y;
					dist = (int) Math.sqrt(distX*distX + distY*distY);
					
					if (dist < 4*(objSnakesHead.width*objSnakesHead.img.getScaleX() + objSnake.img.getWidth()*objSnake.img.getScaleX()))
					{
						rnd = (int) (Math.random()*2);
						
						rnd = 0;
						
						if (rnd == 0)
						{
							objSnakes.follow = true;
							objSnakes.angle = objSnake.angle + 90;
							objSnakes.countTimeMax = (int) (Math.random()*300 + 10);
						}
						
						if (rnd == 1)
						{
							objSnakes.attack = true;
							objSnakes.angle = FindAngle(objSnakesHead.x,objSnakesHead.y,objSnake.x,objSnake.y);
							objSnakes.countTimeMax = (int) (Math.random()*100 + 100);
						}

						objSnakes.action = true;
						objSnakes.countTime = 0;					
						objSnakesHead.angle = objSnakes.angle;				
					}
				}

				// countTime counts up by one from 0, so it reaches countTimeMax exactly; then
				// every behaviour flag and the speed are reset, which also ends a random boost.
				if (objSnakes.action == true)
				{
					if (objSnakes.countTime == objSnakes.countTimeMax)
					{
						objSnakes.countTime = 0;
						objSnakes.speed = objSnakes.speedOrg;	
						objSnakes.action = false;
						objSnakes.attack = false;
						objSnakes.follow = false;
						objSnakes.run = false;
					}
					else
					{
						objSnakes.countTime++;
					}
				}

				// The head moves along the snake's heading at the snake's current speed, which is
				// also used for all of its body segments below.
				objSnakesHead.angle = objSnakes.angle;
				objSnakesHead.velX = (float) (objSnakes.speed*Math.cos(objSnakes.angle*Math.PI/180));
				objSnakesHead.velY = (float) (objSnakes.speed*Math.sin(objSnakes.angle*Math.PI/180));

				objSnakesHead.x += objSnakesHead.velX;
				objSnakesHead.y += objSnakesHead.velY;
				
				objSnakesHead.angle = objSnakes.angle;
				objSnakesHead.img.setX(objSnakesHead.x - objSnakesHead.width/2);
				objSnakesHead.img.setY(objSnakesHead.y - objSnakesHead.height/2);
				objSnakesHead.img.setRotation(objSnakesHead.angle - 90);

				// Eating runs before collisions, and CheckHitSnake can mark this snake dead in the
				// same frame it moves.
				CheckCollectSnakes(objSnakes,objSnakesHead);
				
				CheckHitSnake(j,objSnakes,objSnakesHead);
				CheckHitSnakesOther(j,objSnakes,objSnakesHead);
				
				// Body segments follow the one ahead, as for the player, but the gap test uses the
				// unscaled width third.
				for (int k = 1; k < objSnakes.body.size; k++)
				{
					obj = objSnakes.body.get(k);
					obj2 = objSnakes.body.get(k - 1);
					
					angle = FindAngle(obj.x,obj.y,obj2.x,obj2.y);
					dist = (float) Math.sqrt((obj2.x - obj.x)*(obj2.x - obj.x) + (obj2.y - obj.y)*(obj2.y - obj.y));
					
					if (dist >= obj.width/3)
					{
						obj.velX = (float) (objSnakes.speed*Math.cos(angle*Math.PI/180));
						obj.velY = (float) (objSnakes.speed*Math.sin(angle*Math.PI/180));
						
						obj.x += obj.velX;
						obj.y += obj.velY;
						
						obj.img.setX(obj.x - obj.width/2);
						obj.img.setY(obj.y - obj.height/2);
				    	obj.img.setRotation(obj.angle);			
					}
				}
			}
			
			// A dead snake stays as edible remains for 6000 frames, about 100 seconds at 60 frames
			// per second, before being removed.
			if (objSnakes.dead == true)
			{
				if (objSnakes.countDead >= 6000)
				{
					objSnakes.countDead = 0;
					objSnakes.killed = true;
				}
				else
				{
					objSnakes.countDead++;
				}
			}
			
			// A head more than 1.3 times the map half-size from the centre (2600 units with wMap
			// 2000) removes the snake.
			if (objSnakesHead.x < -wMap*1.3f || objSnakesHead.x > wMap*1.3f)
			{
				objSnakes.killed = true;
			}
			
			if (objSnakesHead.y < -wMap*1.3f || objSnakesHead.y > wMap*1.3f)
			{
				objSnakes.killed = true;
			}
			
			// Removing the segment actors before the entry keeps grpSnake from holding images no
			// list refers to.
			if (objSnakes.killed == true)
			{	 
				for (int k = objSnakes.body.size - 1; k >= 0; k--)
				{	 
					obj = objSnakes.body.get(k);
					
					grpSnake.removeActor(obj.img);
				}

				objSnakes.body.clear();						
				masSnakes.removeIndex(j);	
			}			
		}
	}
	
	/**
	 * Points objSnake at the player's head and sets its velocity from angleJoy; with heading 90
	 * and speed 3 this gives velX about 0 and velY 3. Speed is speedOrg or speedFast as set by
	 * StartRun and StopRun.
	 */
	public void GetDir()
	{
		objSnake = masSnake.get(0); 
		
		angleSnake = angleJoy;
		
		objSnake.velX = (float) (objSnake.speed*Math.cos(angleSnake*Math.PI/180));
		objSnake.velY = (float) (objSnake.speed*Math.sin(angleSnake*Math.PI/180));
	}
	
	/**
	 * Ranks the player by length among all snakes: one row per snake, sorted longest first, and
	 * rank is the player's 1-based position. libGDX's Array.sort is stable, so the player, added
	 * first, ranks ahead of an enemy of equal length.
	 */
	public void GetRank()
	{
		masRank.clear();
		
		obj = new GameObject();

		obj.score = masSnake.size;
		obj.name = "snake";
		
		masRank.add(obj);
				
		for (int i = 0; i < masSnakes.size; i++)
		{
			obj2 = masSnakes.get(i);
			
			obj = new GameObject();
			obj.score = obj2.body.size;
			obj.name = "enemy";
			
			masRank.add(obj);
		}  
		
		masRank.sort(comp);
		
		for (int i = 0; i < masRank.size; i++)
		{
			obj = masRank.get(i);

			if (obj.name.equals("snake"))
			{
				rank = i + 1;
				
				break;
			}
		}
	}
	
	//Compare
	Comparator<GameObject> comp = new Comparator<GameObject>()
	{
		   @Override
		   public int compare(GameObject obj, GameObject obj2)
		   {
             // Sorts longest first: a larger score is placed before a smaller one.
             return Integer.compare(obj2.score,obj.score); 
		   }
	};
	
	//Check collect items
	public void CheckCollect()
	{
		for (int i = masItems.size - 1; i >= 0; i--)
		{
			objItem = masItems.get(i);
			objItem.img.setVisible(true);
			
			distX = objSnake.x - objItem.x;
			distY = objSnake.y - objItem.y;
			dist = (int) Math.sqrt(distX*distX + distY*distY);			
			
			if (dist < objItem.width + objSnake.width*objSnake.img.getScaleX()/2)
			{
				obj2 = masSnake.get(0);
				obj2.eat = obj2.eat + objItem.width;
					
				grpItems.removeActor(objItem.img);
				masItems.removeIndex(i);
				
				if (obj2.eat >= obj2.width)
				{
					obj2.eat = 0;
				
					AddSnakeBody(masSnake.get(masSnake.size - 1));
				}
			}
			
			// Anything farther than 0.6 * W * zoom from the head (480 units at W = 800, zoom 1) is
			// hidden; DrawItems skips hidden items.
			if (dist > 0.6f*W*cam.zoom)
			{
				objItem.img.setVisible(false);
			}			
		}		
	}

	/**
	 * Appends a segment at the tail's position, copying its look, size and speeds, so a segment
	 * added during a boost boosts too. Every segment's scale then grows by stepScale, making a
	 * longer snake slightly wider.
	 */
	public void AddSnakeBody(GameObject obj2)
	{
		obj = new GameObject();
		obj.id = masSnake.size - 1;
		obj.name = "snake" + obj.id;

		obj.type = obj2.type;
		obj.color = obj2.color;
		
		obj.width = obj2.width;
		obj.height = obj2.height;

		obj.x = obj2.x;
		obj.y = obj2.y;
		
		obj.speed = obj2.speed;
		obj.speedOrg = obj2.speedOrg;
		obj.speedFast = obj2.speedFast;
			
		AddRegion(grpSnake,obj,imgSnake,obj.color*128,0,128,128);
		
		masSnake.add(obj);
		
		for (int k = 0; k < masSnake.size; k++)
		{
			obj = masSnake.get(k);
			
			obj.img.setScaleX(obj.img.getScaleX() + stepScale);
			obj.img.setScaleY(obj.img.getScaleY() + stepScale);			
		}					
	}
	
	//Check player head against enemy snakes
	public void CheckHitSnakes()
	{
		for (int j = masSnakes.size - 1; j >= 0; j--)
		{
			objSnakes = masSnakes.get(j);
			
        	for (int k = objSnakes.body.size - 1; k >= 0; k--)
        	{
				obj = objSnakes.body.get(k);
				obj.img.setVisible(true);
				
				distX = obj.x - objSnake.x;
				distY = obj.y - objSnake.y;
				dist = (int) Math.sqrt(distX*distX + distY*distY);			
				
				if (dist > 0.6*W*cam.zoom)
				{
					obj.img.setVisible(false);
				}				
				
				if (dist < (objSnake.width*objSnake.img.getScaleX() + obj.width*obj.img.getScaleX())/2)
				{
					if (objSnakes.dead == false) EndGame("lose");
					
					if (objSnakes.dead == true)
					{	  
						obj2 = masSnake.get(0);
						obj2.eat = obj2.eat + obj.width;
							
						grpSnake.removeActor(obj.img);
						objSnakes.body.removeIndex(k);
						
						if (objSnakes.body.size == 0)
						{	 
							masSnakes.removeIndex(j);
						}
						
						if (obj2.eat >= obj2.width)
						{
							obj2.eat = 0;
						
							AddSnakeBody(masSnake.get(masSnake.size - 1));
						}
					}
				}
        	}
		}		
	}
	
	//Check enemy head against the player body
	public void CheckHitSnake(int id,GameObject objSnakes,GameObject objSnakesHead)
	{
		for (int i = 0; i < masSnake.size; i++)
		{
			obj = masSnake.get(i);
			
			distX = obj.x - objSnakesHead.x;
			distY = obj.y - objSnakesHead.y;
			dist = (int) Math.sqrt(distX*distX + distY*distY);	
			
			if (dist < (objSnakesHead.width*objSnakesHead.img.getScaleX() + obj.width*obj.img.getScaleX())*2)
			{
				objSnakes.avoid = true;
				objSnakes.hunt = false;
				objSnakes.angle = objSnakes.angle - 0.2f;				
				objSnakesHead.angle = objSnakes.angle;
			}
			else
			{
				objSnakes.avoid = false;
			}
			
			if (dist < (objSnakesHead.width*objSnakesHead.img.getScaleX() + obj.width*obj.img.getScaleX())/2)
			{
				objSnakes.dead = true;
				
				for (int k = 0; k < objSnakes.body.size; k++)
				{
					obj2 = objSnakes.body.get(k);
					obj2.dead = true;
					
					//Get dead texture
					rect = new TextureRegion(imgSnakeDead,obj2.color*128,0,128,128);
					
					//Set dead texture
					obj2.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
				}
 			}
		}
	}
	
	//Check enemy head against other enemy snakes
	public void CheckHitSnakesOther(int id, GameObject objSnakes2,GameObject objSnakesHead2)
	{
		for (int j = masSnakes.size - 1; j >= 0; j--)
		{
			if (j != id)
			{
				objSnakesOther = masSnakes.get(j);
			
				for (int k = objSnakesOther.body.size - 1; k >= 0; k--)
	        	{
    				objBody = objSnakesOther.body.get(k);
				
	        		distX = objBody.x - objSnakesHead2.x;
					distY = objBody.y - objSnakesHead2.y;
					dist = (int) Math.sqrt(distX*distX + distY*distY);
					
	        		if (objBody.dead == true)
	        		{
	        			if (dist < 128*ss && objSnakes2.avoid == false)
						{
							objSnakes2.hunt = true;
							objSnakes2.angle = FindAngle(objSnakesHead2.x,objSnakesHead2.y,objBody.x,objBody.y);				
						}
	        			else
	        			{
	        				objSnakes2.hunt = false;
	        			}
					}
	        		
	        		if (objBody.dead == false)
	        		{
	        			//Check for collision
		        		if (dist < 3*(objSnakesHead2.width*objSnakesHead2.img.getScaleX() + objBody.img.getWidth()*objBody.img.getScaleX()))
						{
							objSnakes2.avoid = true;
							objSnakes2.follow = false;
							objSnakes2.hunt = false;
							objSnakes2.angle = objSnakes2.angle - 0.2f;
							objSnakesHead2.angle = objSnakes2.angle;
						}
						else
						{
							objSnakes2.avoid = false;
						}
	        		}
	        			
					if (dist < (objSnakesHead2.width*objSnakesHead2.img.getScaleX() + objBody.img.getWidth()*objBody.img.getScaleX())/2)
					{
						if (objBody.dead == false)
						{
							objSnakes2.dead = true;
							
							for (int k2 = 0; k2 < objSnakes2.body.size; k2++)
							{
								obj2 = objSnakes2.body.get(k2);
								obj2.dead = true;
								
								//Get dead texture
								rect = new TextureRegion(imgSnakeDead,obj2.color*128,0,128,128);
								
								//Set dead texture
								obj2.img.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
							}
			 			}
						
						// After a live-segment kill above, objBody is still alive, so this branch
						// only runs for segments that were already dead.
						if (objBody.dead == true)
						{	   
							obj2 = objSnakes2.body.get(0);
							obj2.eat = obj2.eat + objBody.img.getWidth()*objBody.img.getScaleX();
								
							grpSnake.removeActor(objBody.img);
							objSnakesOther.body.removeIndex(k);
							
							if (objSnakesOther.body.size == 0)
							{	 
								masSnakes.removeIndex(j);
								
								objSnakes2.hunt = false;
							}
							
							if (obj2.eat >= obj2.width)
							{
								obj2.eat = 0;
				
								objLast = objSnakes2.body.get(objSnakes2.body.size - 1);
								
								obj3 = new GameObject();
								obj3.id = masSnakes.size - 1;
								obj3.name = "snake" + obj3.id;

								obj3.type = objLast.type;
								obj3.color = objLast.color;
								
								obj3.width = objLast.width;
								obj3.height = objLast.height;

								obj3.x = objLast.x;
								obj3.y = objLast.y;
								
								obj3.speed = objLast.speed;
								obj3.speedOrg = objLast.speedOrg;
								obj3.speedFast = objLast.speedFast;
								
								AddRegion(grpSnake,obj3,imgSnake,obj3.color*128,0,128,128);
								
								objSnakes2.body.add(obj3);
								
								objSnakes2.scale += stepScale;
								
								for (int k2 = 0; k2 < objSnakes2.body.size; k2++)
								{
									obj3 = objSnakes2.body.get(k2);
									
									obj3.img.setScaleX(obj3.img.getScaleX() + stepScale);
									obj3.img.setScaleY(obj3.img.getScaleY() + stepScale);			
								}										
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same eating rule as the player's CheckCollect, for an enemy head; on growth a copy of the
	 * tail is appended and every segment's scale and the snake's scale rise by stepScale.
	 */
	public void CheckCollectSnakes(GameObject objSnakes, GameObject objSnakesHead)
	{
		for (int i = masItems.size - 1; i >= 0; i--)
		{
			objItem = masItems.get(i);
			
			distX = objSnakesHead.x - objItem.x;
			distY = objSnakesHead.y - objItem.y;
			dist = (int) Math.sqrt(distX*distX + distY*distY);			
			
			// Pick-up reach is the item width plus half this enemy head's scaled width.
			if (dist < objItem.width + objSnakesHead.width*objSnakesHead.img.getScaleX()/2)
			{
				obj2 = objSnakes.body.get(0);
				obj2.eat = obj2.eat + objItem.width;
					
				grpItems.removeActor(objItem.img);
				masItems.removeIndex(i);
				
				if (obj2.eat >= obj2.width)
				{
					obj2.eat = 0;
	
					objLast = objSnakes.body.get(objSnakes.body.size - 1);
					
					obj = new GameObject();
					obj.id = masSnakes.size - 1;
					obj.name = "snake" + obj.id;

					obj.type = objLast.type;
					obj.color = objLast.color;
					
					obj.width = objLast.width;
					obj.height = objLast.height;

					obj.x = objLast.x;
					obj.y = objLast.y;
					
					obj.speed = objLast.speed;
					obj.speedOrg = objLast.speedOrg;
					obj.speedFast = objLast.speedFast;
					
					AddRegion(grpSnake,obj,imgSnake,obj.color*128,0,128,128);
					
					objSnakes.body.add(obj);
					
					objSnakes.scale += stepScale;
					
					for (int k = 0; k < objSnakes.body.size; k++)
					{
						obj = objSnakes.body.get(k);
						
						obj.img.setScaleX(obj.img.getScaleX() + stepScale);
						obj.img.setScaleY(obj.img.getScaleY() + stepScale);			
					}										
				}
			}
		}		
	}
	
	/**
	 * Moves each visible item on its orbit: x = xStart + radius * cos(angle) and likewise for y.
	 * With radius 3 and speed 4 an item completes a circle every 90 frames.
	 */
	public void DrawItems()
	{
		for (int i = 0; i < masItems.size; i++)
		{
			obj = masItems.get(i);
			
			if (obj.img.isVisible())
			{
				obj.x = (float) (obj.xStart + obj.radius*Math.cos(obj.angle*D2R));
				obj.y = (float) (obj.yStart + obj.radius*Math.sin(obj.angle*D2R));
				obj.angle += obj.direction*obj.speed; 
			
				obj.img.setX(obj.x);
				obj.img.setY(obj.y);			
			}
		}
	}
	
	/**
	 * Creates ten semi-transparent labels stacked at the right edge; y = (10 - i) label heights,
	 * so first place is highest.
	 */
	public void InitRank()
	{
		masRankStats.clear();
		
		for (int i = 0; i < 10; i++)
		{
			obj  = new GameObject();
			
			obj.lbl = new Label(" ", (new Label.LabelStyle( fontRank, fontRank.getColor())));
			obj.lbl.setOriginX(0); 
			obj.lbl.setX(W - 110*ss);
			obj.lbl.setY(10*obj.lbl.getHeight() - i*obj.lbl.getHeight());			
			obj.lbl.setColor(1f,1f,1f,0.7f);
			
			grpRank.addActor(obj.lbl);
			
			masRankStats.add(obj);
		}					
	}
	
	/**
	 * Writes the top ten lengths into the rank labels and makes the player's line fully opaque.
	 */
	public void DrawRank()
	{
		for (int i = 0; i < masRankStats.size; i++)
		{
			obj = masRankStats.get(i);
			
			if (i < masRank.size)
			{
				obj2 = masRank.get(i);
				
				obj.lbl.setText(Integer.toString(i+1) + ". " + obj2.score);
				
				if (obj2.name.equals("snake"))
				{
					obj.lbl.setColor(1f,1f,1f,1f);
				}			
				else
				{
					obj.lbl.setColor(1f,1f,1f,0.7f);
				}
			}
			else
			{
				obj.lbl.setText("");
				obj.lbl2.setText("");
			}
		}
	}
	
	/**
	 * The rank total counts every enemy plus the player.
	 */
	public void DrawText()
	{
		lblScore.setText("Length: " + Integer.toString(masSnake.size));
		lblRank.setText("Rank: " + Integer.toString(rank) + " / " + Integer.toString(masSnakes.size + 1));
		lblTime.setText(GameTime);              
	}
	
	/**
	 * Moves each score label up half a unit per frame and removes it once it has lived cellSize
	 * frames.
	 */
	public void DrawTextScore()
	{
		for (int i = 0; i < masTextScore.size; i++)
		{
			obj = masTextScore.get(i);
			
			obj.y = obj.y + 0.5f;
			
			obj.count++;
			
			obj.lbl.setY(obj.y);
			
			if (obj.count >= cellSize)
			{
				grpGame.removeActor(obj.lbl);
				masTextScore.removeIndex(i);
			}
		}
	}
	
	/**
	 * Centres each help line, two line heights apart, with the block raised by half the help
	 * text's height, then adds the credits.
	 */
	public void InitTextInfo()
	{
		for (int i = 0; i < masHelp.size; i++)
		{ 
			str = masHelp.get(i);
		
			yStart = (int) (masHelp.size*font.getLineHeight()/2f); 
			
			lbl = new Label(str, (new Label.LabelStyle(font, font.getColor())));
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(yStart + (H - lbl.getHeight() - i*font.getLineHeight()*2f)/2);
			lbl.setTouchable(Touchable.disabled);
			
			grpGame.addActor(lbl);
		}
		
		InitTextCredits();
	}
	
	/**
	 * Stacks the two credit lines at the bottom of the screen, centred, the first one above the
	 * second.
	 */
	public void InitTextCredits()
	{
		Array<String> masCredits = new Array<String>();
		masCredits.add(StringAuthor + " (c) 2016");
		masCredits.add("www.sample-games.example"); 
		
		for (int i = 0; i < masCredits.size; i++)
		{ 
			str = masCredits.get(i);
	
			lbl = new Label(str, (new Label.LabelStyle(font, font.getColor())));
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(masCredits.size*lbl.getHeight() - i*lbl.getHeight());
			lbl.setTouchable(Touchable.disabled);
			
			grpGame.addActor(lbl);
		}
	}
	
	//Update the game clock and spawn new items and snakes
	public void CountTime()
	{
		curFrame += dt;
		curFrameItem += dt;
		curFrameSnake += dt;
		
		if (curFrame >= 1)
		{
			curFrame = 0;
            
		    countSec++;
		    
		    if (countSec == 60)
		    {
		    	countSec = 0;
		    	countMin++;
		    }
		    
		    if (countMin == 60)
		    {
		    	countMin = 0;
		    	countHour++;
		    }  
		    
		    if (countSec < 10) 
		    {
		    	GameTimeSec = "0" + countSec;
		    }
		    else
		    {
		    	GameTimeSec = Integer.toString(countSec);
		    }

		    if (countMin < 10) 
		    {
		    	GameTimeMin = "0" + countMin;
		    }
		    else
		    {
		    	GameTimeMin = Integer.toString(countMin);
		    }		    

		    if (countHour < 10) 
		    {
		    	GameTimeHour = "0" + countHour;
		    }
		    else
		    {
		    	GameTimeHour = Integer.toString(countHour);
		    }		    

		    GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;	
		}
		
		if (curFrameItem >= 1)
		{
			curFrameItem = 0;

			if (masItems.size < maxItems)
			{
				for (int i = 0; i < maxItems/20; i++)
				{
					NewItem();					
				}	
			}	
		}
		
		if (curFrameSnake >= 1)
		{
			curFrameSnake = 0;
			
			if (masSnakes.size < maxSnakes)
			{
				for (int i = 0; i < maxSnakes/5; i++)
				{
					NewSnake();					
				}	
			}			
		}		
	}

	/**
	 * Records the last touch position with y flipped to a bottom-left origin and keeps the touched
	 * flag, ignoring new touches while paused.
	 */
	public void CheckControls()
	{
		mouseX = Gdx.input.getX();
	    mouseY = H - Gdx.input.getY();

		if (Gdx.input.justTouched())
		{	
			if (paused != true) 
			{
				posPre.x = mouseX;
				posPre.y = mouseY;	
			
				touched = true;	
			}	
		}
		
		if (Gdx.input.isTouched())
		{
			if (paused != true)
			{
				posPre.x = mouseX;
				posPre.y = mouseY;	
			}	
		}
		else
		{
			if (touched == true)
			{
				touched = false;
			}
		}
	}
	
	/**
	 * Counts active pointers among the first five and maps them to controls. With no touch the
	 * knob recentres and the boost stops. With one touch, the left half steers and cancels the
	 * boost, and the right half below the top button row (y measured from the top) boosts. With
	 * two touches, either on the left steers and either on the right boosts.
	 */
	public void CheckMultiTouch()
	{
		int countTouch = 0;
		
		for (int i = 0; i < 5; i++)
		{
			if (Gdx.input.isTouched(i))
			{
				countTouch++;
			}
		}	
		
		if (countTouch == 0)
		{
			StopJoy();
			StopRun();
		}	
		
		if (countTouch == 1)
		{
			x1 = Gdx.input.getX(0); 
			y1 = Gdx.input.getY(0);
			
			if (x1 < W/2)
			{
				StopRun();
				ControlJoy(x1,H - y1);
			}			
			
			if (x1 > W/2 && y1 > bGameHeight)
			{
				StartRun();
				StopJoy();
			}
		}

		if (countTouch == 2)
		{
			x1 = Gdx.input.getX(0);
			y1 = Gdx.input.getY(0);
			
			x2 = Gdx.input.getX(1);
			y2 = Gdx.input.getY(1);
			
			if (x1 < W/2)
			{
				ControlJoy(x1,H - y1);
			}	
			
			if (x2 < W/2)
			{
				ControlJoy(x2,H - y2);
			}

			if ((x1 > W/2 && y1 > bGameHeight) ||
			    (x2 > W/2 && y2 > bGameHeight))
			{	
				StartRun();			
			}		
		}
	}

	/**
	 * Boosts only once per press, and only when the snake has at least 10 segments; a press that
	 * starts shorter does not boost even after it grows.
	 */
	public void StartRun()
	{
		if (touchSpeed == false)
		{
			touchSpeed = true;
			
			if (masSnake.size >= 10)
			{
				for (int i = 0; i < masSnake.size; i++)
				{
					obj = masSnake.get(i);	
					obj.speed = obj.speedFast;
				}
			}			
		}
	}
	
	/**
	 * Restores normal speed to all segments, but only if a boost press was registered.
	 */
	public void StopRun()
	{
		if (touchSpeed == true)
		{
			touchSpeed = false;
			
			for (int i = 0; i < masSnake.size; i++)
			{
				obj = masSnake.get(i);	
				obj.speed = obj.speedOrg;
			}			
		}
	}
	
	/**
	 * Steering starts only when a touch comes within 32 scaled units of the joystick centre, then
	 * stays on until StopJoy. The knob is offset along the previous heading by the touch distance,
	 * clamped to 32, before angleJoy takes the new heading: a touch 100 units to the right gives
	 * offset 32 and heading 0.
	 */
	public void ControlJoy(float x,float y)
	{
 		dist = (int) Math.sqrt((x - jcx)*(x - jcx) + (y - jcy)*(y - jcy));
		
		if (dist < 32*ss)
 		{
 			joystick = true; 
 		}
 		
 		if (joystick == true)
 		{
 			if (dist > 32*ss)
 			{
 				dist = 32*ss;
 			}
 			
 			btnJoy.setX(jcx - btnJoy.getWidth()/2f + (float) (dist*Math.cos(angleJoy*D2R)));
 			btnJoy.setY(jcy - btnJoy.getHeight()/2f + (float) (dist*Math.sin(angleJoy*D2R)));
 			
 			angleJoy = FindAngle(jcx,jcy,x,y);
 		} 
	}
	
	/**
	 * Recentres the knob and ends steering; angleJoy is kept, so the snake keeps its last heading.
	 */
	public void StopJoy()
	{
		btnJoy.setX(jcx - btnJoy.getWidth()/2f);
 		btnJoy.setY(jcy - btnJoy.getHeight()/2f);

 		joystick = false; 
	}
	
	/**
	 * Returns the direction from point 1 to point 2 in degrees, from -180 to 180; (0,0) to (0,1)
	 * gives 90.
	 */
	public float FindAngle(float x1,float y1,float x2,float y2)
	{
	    return (float) (Math.atan2(y2 - y1,x2 - x1)*180d/Math.PI);
	}
	
	//Show splash screen
	public void ShowSplash(String result)
	{
		if (soundPlay == true)
		{
			SoundSplash.play();
		}
		
		paused = true;
		splash = true;
		
		score = masSnake.size;
		
		img = new Image(imgSplash);
		img.setWidth(300*ss);
		img.setHeight(250*ss);
		img.setX((W - img.getWidth())/2f);
		img.setY((H - img.getHeight())/2f);		
		
		grpSplash.addActor(img);

		rect = new TextureRegion(imgButtonBG,0,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		rect2 = new TextureRegion(imgButtonBG,imgButtonBG.getWidth()/2,0,imgButtonBG.getWidth()/2,imgButtonBG.getHeight());
		
		
		btn = new Image(rect);
		
		btn.setWidth(buttonWidth);
		btn.setHeight(buttonHeight);

		btn.setX(img.getX() + (img.getWidth() - btn.getWidth())/2);
		btn.setY(img.getY() + btn.getHeight()/2);
		
		btn.addListener(new ClickListener()
		{
			public void clicked(InputEvent e,float x,float y)
			{
				str = e.getTarget().getName();
				
				if (soundPlay == true)
				{
					SoundMenuSelect.play(); 
				}
				
				CloseSplash();
			}
		});
			 		
		grpSplash.addActor(btn);

		str = StringClose;
	 
		lbl = new Label(str, lblStyle);
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getWidth())/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2f);
		
		lbl.setTouchable(Touchable.disabled);
		
		grpSplash.addActor(lbl);	

		if (result == "win") {str = "YOU HAVE WON!";}
		if (result == "lose") {str = "GAME OVER!";}
		if (result == "draw") {str = "IT'S DRAW!";}
		 
		lbl = new Label(str, new Label.LabelStyle( fontBig, fontBig.getColor() ));
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + img.getHeight() - 1.5f*lbl.getHeight());
		
		lbl.setTouchable(Touchable.disabled);
		
		grpSplash.addActor(lbl);			
		
		str = "Length: " + score;
		 		
		lbl = new Label(str, lblStyle);	
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + img.getHeight()/2);
		
		lbl.setTouchable(Touchable.disabled);
		
		grpSplash.addActor(lbl);	
		
		str = GameTime;
		
		lbl = new Label(str,lblStyle); 
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + img.getHeight()/2 - lbl.getHeight());
		
		lbl.setTouchable(Touchable.disabled);
		
		grpSplash.addActor(lbl);						

		if (android == true)
		{
			myRequestHandler.showAds(true);
		}
	}
	
	
	//Close splash screen
	public void CloseSplash()
 	{
 		paused = false;
 		splash = false;

		grpSplash.clear();
		
		SaveScores();
		
		if (android == true)
		{
			myRequestHandler.showAds(false);
		}
		
 		InitScreen();
 	}

	
	/**
	 * Stages are not in the input multiplexer, so touches are passed to both by hand; stage2
	 * converts them through the world camera. Returning false lets other processors see the event
	 * as well.
	 */
	@Override
	public boolean touchDown(int x,int y,int pointer,int button)
	{
		stage.touchDown(x,y,pointer,button);
		stage2.touchDown(x,y,pointer,button);
		
		return false;
	}

	@Override
	public boolean touchUp(int x,int y,int pointer,int button)
	{
		stage.touchUp(x,y,pointer,button);		
		stage2.touchUp(x,y,pointer,button);
		
		return false;
	}

	@Override
	public boolean touchDragged(int x,int y,int pointer)
	{
		stage.touchDragged(x,y,pointer);
		stage2.touchDragged(x,y,pointer);
		
		return false;
	}
	
	/**
	 * Resizes only the world camera's viewport to the window in pixels; the stages keep the W by H
	 * size read in create.
	 */
	@Override
	public void resize(int width,int height)
	{
		cam.viewportWidth = width;
	    cam.viewportHeight = height;
	    cam.update();
	}
	
    @Override
    public boolean pinch(Vector2 initialPointer1,Vector2 initialPointer2,Vector2 pointer1,Vector2 pointer2)
    {
            return false;
    }

    @Override
    public void pinchStop()
    {
    	
    }

    @Override   
    public void pause()
    {    
    	
    }
  
    @Override
    public void resume()
    {

    }

	/**
	 * The back key returns to the menu from any other screen, clearing pause, the end panel and
	 * its timer; on the menu it ends the process.
	 */
	@Override
	public boolean keyDown(int key)
	{
		if (key == Input.Keys.BACK) 
		{
			if (!status.equals("menu"))
			{
				status = "menu";
				paused = false;
				splash = false;
				timerEnd = false;
	  
				InitScreen();
				
				if (android == true)
				{
					myRequestHandler.showAds(true);
				} 
			}
			else
			{
				System.exit(0);
			}  
		}
		
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	
	@Override
	public boolean keyUp(int keycode)
	{

		return false;
	}
	
	/**
	 * Pinch zoom is not acted on in any state.
	 */
	@Override
	public boolean zoom(float originalDistance, float currentDistance) {

	  	if (status.equals("game"))
	  	{
	  	}
	      	
	      return false;
	}
	
	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}
	
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}
	
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}
	
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * GestureDetector passes touchDown to this listener; returning false lets the multiplexer also
	 * deliver the touch to the InputProcessor touchDown above.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}	
}
