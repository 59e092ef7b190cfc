package app.mathutil;

import javax.microedition.lcdui.Graphics;

import z.playw.pang.Mid;

/**
 * The Class Enemy.
 */
public final class Enemy extends Sprite
{
	
	/** Next x position while walking. */
	private int targetX;

	/** The vel x. */
	private int velX;

	/** The vel y. */
	private int velY;

	/** The angle. */
	private int angle;

	/** The angle step. */
	private int angleStep;

	/** The origin x. */
	private int originX;

	/** The origin y. */
	private int originY;

	/** The swing x. */
	private int swingX;

	/** The swing y. */
	private int swingY;

	/** How many times it has been hit. */
	private int hits;
	
	/** Bounces it has done. */
	private int bounces;
	
	/** The prev state. */
	private int prevState;
	
	/** Transform used when drawing. */
	private int facing;
	
	/** The fired. */
	public boolean fired;
	
	/** The paused. */
	private static boolean paused;

	/**
	 * Instantiates a new enemy.
	 *
	 * @param _id the kind of enemy
	 * @param x the x
	 * @param y the y
	 */
	public Enemy(final int _id, final int x, final int y)
	{
		// State 0 is the just-created state and 12 is exploding for every kind; the other state
		// codes mean different things per kind.
		id = _id;
		active = true;
		state = 0;// first state
		w = Config.enemySizes[id][0];
		h = Config.enemySizes[id][1];
		fired = false;

		switch (_id)
		{
		// Kinds 0 and 3 ignore x and y because their state 0 places them.
		case 0:
			// Initial position is calculated on state 0
			halfW = w >> 1;
			halfH = h >> 1;
			break;

		case 1:
			// Kind 1's player-contact box is two thirds of its size: w = 30 gives halfW = 20.
			halfW = 2 * w / 3;
			halfH = 2 * h / 3;
			this.x = x;
			this.y = y;
			break;

		case 2:
			halfW = w >> 1;
			halfH = h >> 1;
			this.x = x;
			this.y = y;
			break;

		case 3:
			halfW = w >> 1;
			halfH = h >> 1;
			break;

		case 4:
			// Kind 4 uses its full size for the player-contact box.
			halfW = w;
			halfH = h;
			this.x = x;
			this.y = y;
			break;

		default:
			System.out.println("!!!!!!!!Error creating enemy");
			halfW = w >> 1;
			halfH = h >> 1;
			break;
		}

		hits = 0;
	}

	/**
	 * Draws the enemy.
	 *
	 * @param g the graphics
	 */
	public final void paint(final Graphics g)
	{
		if (!active)
			return;
		
		// The clip is inset by the same margin on all four sides, so width and height shrink by
		// twice that margin.
		g.setClip(Config.playAreaX + scale(512), Config.playAreaY + scale(512), Config.playAreaWidth - (scale(512) << 1), Config.playAreaHeight - (scale(512) << 1));

		switch (id)
		{
		case 0:
			paintKind0(g, facing);
			break;

		case 1:
			paintKind1(g, facing);
			break;

		case 2:
			paintKind2(g, facing);
			break;

		case 3:
			paintKind3(g, facing);
			break;

		case 4:
			paintKind4(g, facing);
			break;

		default:
			break;
		}
		
		// Restore the full-screen clip so later drawing is not cut.
		g.setClip(0, 0, Mid.screenWidth, Mid.screenHeight);
	}

	/**
	 * Paint kind4.
	 *
	 * @param g the graphics
	 * @param mirror the mirror
	 */
	private void paintKind4(final Graphics g, final int mirror)
	{
		switch (state)
		{
		case 3:
			GameState.enemySprites[id].drawAnimation(g, 2, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 1:
			GameState.enemySprites[id].drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), mirror, true);
			break;
			
		case 4:
			GameState.enemySprites[id].drawAnimation(g, 1, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 12:
			GameState.enemySprites[id].drawAnimation(g, 3, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;
		}
	}

	/**
	 * Paint kind3.
	 *
	 * @param g the graphics
	 * @param mirror the mirror
	 */
	private void paintKind3(final Graphics g, final int mirror)
	{
		switch (state)
		{
		case 2:
		case 6:
		case 3:
		case 7:
		case 11:
		case 9:	
			GameState.enemySprites[id].drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 1:
			GameState.enemySprites[id].drawAnimation(g, 3, now - stateStart, toScreenX(x), toScreenY(y), mirror, false);
			break;

		case 12:
			GameState.enemySprites[id].drawAnimation(g, 4, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 8:
			GameState.enemySprites[id].drawAnimation(g, 1, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 4:
			GameState.enemySprites[id].drawAnimation(g, 2, now, toScreenX(x), toScreenY(y), mirror, true);
			break;
		}
	}

	/**
	 * Paint kind0.
	 *
	 * @param g the graphics
	 * @param mirror the mirror
	 */
	private void paintKind0(final Graphics g, final int mirror)
	{
		switch (state)
		{
		case 3:
		case 4:
		case 5:
			GameState.enemySprites[id].drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 11:
			GameState.enemySprites[id].drawAnimation(g, 1, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 12:
			GameState.enemySprites[id].drawAnimation(g, 2, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;
		}
	}

	/**
	 * Paint kind1.
	 *
	 * @param g the graphics
	 * @param mirror the mirror
	 */
	private void paintKind1(final Graphics g, final int mirror)
	{
		// blinks while the hit delay is running
		if (now < deadline && blinkHidden(50, now))
			return;

		switch (state)
		{

		case 2:
		case 3:
		case 4:
			GameState.enemySprites[id].drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 12:
			GameState.enemySprites[id].drawAnimation(g, 1, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;
		}
	}

	/**
	 * Paint kind2.
	 *
	 * @param g the graphics
	 * @param mirror the mirror
	 */
	private void paintKind2(final Graphics g, final int mirror)
	{
		int bucket;

		switch (state)
		{
		case 3:
			// Draw frame 4 while moving down and frame 1 while moving up, with transform 2 when
			// moving right. facing is not used here.
			if (velY > 0)
			{
				if (velX > 0)
					GameState.enemySprites[id].drawFrame(g, 4, toScreenX(x), toScreenY(y), 2);
				else
					GameState.enemySprites[id].drawFrame(g, 4, toScreenX(x), toScreenY(y), 0);
			}
			else
			{
				if (velX > 0)
					GameState.enemySprites[id].drawFrame(g, 1, toScreenX(x), toScreenY(y), 2);
				else
					GameState.enemySprites[id].drawFrame(g, 1, toScreenX(x), toScreenY(y), 0);
			}
			break;

		case 4:
			if (velY > 0)
			{
				if (velX > 0)
					GameState.enemySprites[id].drawFrame(g, 4, toScreenX(x), toScreenY(y), 2);
				else
					GameState.enemySprites[id].drawFrame(g, 4, toScreenX(x), toScreenY(y), 0);
			}
			else
			{
				if (velX > 0)
					GameState.enemySprites[id].drawFrame(g, 1, toScreenX(x), toScreenY(y), 2);
				else
					GameState.enemySprites[id].drawFrame(g, 1, toScreenX(x), toScreenY(y), 0);
			}
			break;

		case 5:
			int angleBounded = angle % 360;
			// Buckets are 30 degrees wide, centred on multiples of 30: angle 100 gives (100 + 15)
			// / 30 = 3. Java's % keeps the sign, so a negative angle gives a bucket of 0 or below.
			// Any bucket without a case draws frame 0 unmirrored.
			bucket = (angleBounded + 15) / 30;
			int frame = 0;// frame
			int transform = 0; // mirroring

			if (angleStep > 0)
			{
				switch (bucket)
				{
				case 0:
					frame = 2;
					break;
				case 1:
					frame = 4;
					break;
				case 2:
					frame = 4;
					break;
				case 3:
					frame = 0;
					break;
				case 4:
					frame = 4;
					break;
				case 5:
					frame = 5;
					break;
				case 6:
					frame = 6;
					break;
				case 7:
					frame = 5;
					transform = 2;
					break;
				case 8:
					frame = 4;
					transform = 2;
					break;
				case 9:
					frame = 0;
					transform = 2;
					break;
				case 10:
					frame = 1;
					transform = 2;
					break;
				case 11:
					frame = 2;
					transform = 2;
					break;
				case 12:
					frame = 3;
					break;
				}
			}
			else
			{
				switch (bucket)
				{
				case 0:
					frame = 4;
					break;
				case 1:
					frame = 6;
					break;
				case 2:
					frame = 5;
					transform = 2;
					break;
				case 3:
					frame = 4;
					transform = 2;
					break;
				case 4:
					frame = 0;
					transform = 2;
					break;
				case 5:
					frame = 2;
					transform = 2;
					break;
				case 6:
					frame = 3;
					break;
				case 7:
					frame = 2;
					break;
				case 8:
					frame = 1;
					break;
				case 9:
					frame = 0;
					break;
				case 10:
					frame = 4;
					break;
				}
			}

			GameState.enemySprites[id].drawFrame(g, frame, toScreenX(x), toScreenY(y), transform);
			break;

		case 11:
			GameState.enemySprites[id].drawAnimation(g, 0, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;

		case 12:
			GameState.enemySprites[id].drawAnimation(g, 1, now - stateStart, toScreenX(x), toScreenY(y), mirror, true);
			break;
		}
	}

	/**
	 * Updates the enemy.
	 */
	public final void update()
	{
		if (!active)
			return;

		// now must be set before the kind update and the collisions, since all of them time
		// against it.
		now = GameState.currentTime;

		switch (id)
		{
		case 0:
			updateKind0();
			break;
		case 1:
			updateKind1();
			break;
		case 2:
			updateKind2();
			break;
		case 3:
			updateKind3();
			break;
		case 4:
			updateKind4();
			break;
		}

		collideWithPlayer();
		collideWithBullets();
	}

	/**
	 * Update kind4.
	 */
	private void updateKind4()
	{
		switch (state)
		{

			case 0:// just created, direction depends on the start position
				// 7680 is half of 15360, the right bound of the off-screen checks, so the enemy
				// heads toward the far side.
				if (x < 7680)
				{
					velX = 24 * 4;
					facing = 2;
				}
				else
				{
					velX = -24 * 4;
					facing = 0;
				}
	
				// Attack after 2 to 4 seconds.
				deadline = now + 2000 + GameMath.randomInt(0, 2000);// attack time
				state = 1;
				break;
	
			case 1:// no attacking yet
				// animate sprite and move
				x += velX;
				if (now > deadline)
				{
					state = 3;
					stateStart = now;
				}
				break;
	
			case 3:// attacking
				if (GameState.enemySprites[id].isReady(2, now - stateStart))
				{
					// The attack speed is four times the approach speed of 96, in the same
					// direction.
					if (velX < 0)
						velX = -4 * 96;
					else
						velX = 4 * 96;
	
					state = 4;
				}
				break;
	
			case 4:
				// animate sprite and move
				x += velX;
				// destroy when out of screen
				if (x - (w >> 1) > 15360 && velX > 0 || x + (w >> 1) < 0 && velX < 0)
				{
					active = false;
				}
				break;
	
			case 12://destroying!
				if (GameState.enemySprites[id].isReady(3, now - stateStart))
				{
					// Unlike the other kinds, kind 4 scores on destruction without checking fired.
					GameState.score += Config.enemyPoints[id];
					GameState.spawnEffect(x, y, Config.enemyPoints[id], 1);
					active = false;
				}
				break;
		}
	}

	/**
	 * If collision with player(different collision areas for different types of
	 * enemy).
	 */
	private void collideWithPlayer()
	{
		if (GameState.runner.boosted)
			return;
		
		boolean hit = false;

		final int playerWidth = GameState.runner.width;
		final int playerLeft = GameState.runner.getX()
				- (playerWidth >> 1);
		final int playerHeight = GameState.runner.hitboxHeight;

		// The enemy box is halfW wide, centred on x, and halfH tall above y. For w = 48 with halfW
		// = 24, it spans x - 12 to x + 12. The player box is hitboxHeight tall and ends at the
		// player's y.
		if (GameMath.rectsOverlap(playerLeft, GameState.runner.getY()
				- playerHeight, playerWidth, playerHeight, x
				- (halfW >> 1), y - halfH, halfW, halfH))
			hit = true;

		// second area, checked only while the player is on ground
		if (!hit && GameState.runner.onLadder)
		{
			final int upperWidth = GameState.runner.upperHitboxWidth;
			final int upperLeft = GameState.runner.getX() - (upperWidth >> 1);
			final int upperHeight = GameState.runner.upperHitboxHeight;

			// The second box sits directly on top of the first: upperHitboxWidth wide and upperHitboxHeight tall.
			if (GameMath.rectsOverlap(upperLeft, GameState.runner.getY()
					- GameState.runner.hitboxHeight - upperHeight, upperWidth, upperHeight, x
					- (halfW >> 1), y - halfH, halfW, halfH))
				hit = true;
		}

		if (hit)
		{
			switch (id)
			{
			// Contact with kind 0 has no effect, and kind 4 has no case here.
			case 0:
				return;
				
			case 1:
				if (addTimedHit(1)) 
				{
					fired = false;
					GameState.runner.addEvent(16, Config.rewardTable[16], 0);
				}
				break;

			case 2:
				if (hitOnce())
				{
					fired = false;
					GameState.runner.addEvent(16, Config.rewardTable[16], 0);
				}
				else
					return;
				break;

			case 3:
				if (hitWithFlag(false))
				{
					fired = false;
					GameState.runner.addEvent(16, Config.rewardTable[16], 0);
				}
				else
					return;
				break;
			}
		}
	}

	/**
	 * Collide with bullets.
	 */
	private void collideWithBullets()
	{
		Bullet b;
		int bRad;

		for (int i = 0; i < GameState.balls.size(); i++)
		{
			b = (Bullet) GameState.balls.elementAt(i);
			bRad = b.radius();

			// Only bullets in state 0 can hit. Kinds 2 and 4 ignore bullets.
			if (b.state != 0)
				continue;

			switch (id)
			{
			case 0:
				// A bullet is a square of side 2 * radius centred on it. It is spent only when the
				// hit counts, so it passes through an enemy that refuses hits.
				if (GameMath.rectsOverlap(this.x - (halfW >> 1), this.y - halfH, halfW, halfH, b.x - bRad, b.y - bRad, bRad << 1, bRad << 1))
				{
					if (addHits(1))
					{
						this.fired = false;
						b.hit(now, 1, 2);
					}
				}
				break;

			case 1:
				// Kinds 1 and 3 use the full w by h box standing on y.
				if (GameMath.rectsOverlap(this.x - (w >> 1), this.y - h, w, h, b.x - bRad, b.y - bRad, bRad << 1, bRad << 1)
						&& addTimedHit(1))
				{
					this.fired = false;
					b.hit(now, 1, 2);
				}
				break;

			case 3:
				if (GameMath.rectsOverlap(this.x - (w >> 1), this.y - h, w, h, b.x - bRad, b.y - bRad, bRad << 1, bRad << 1)
						&& hitWithFlag(false))
				{
					this.fired = false;
					b.hit(now, 1, 2);
				}
				break;
			}
		}
	}

	/**
	 * Adds hits; explodes when enough hits were taken.
	 *
	 * @param n the number of hits
	 * @return true, if successful
	 */
	public final boolean addHits(final int n)
	{
		if (state == 12 || state == 11)
			return false;// already hit or exploding

		hits += n;
		stateStart = now;
		// destroy when enough hits
		state = hits >= 500 ? 12 : 11;

		return true;
	}

	/**
	 * Adds a hit at most once per delay; explodes when enough hits were taken.
	 *
	 * @param inc the number of hits
	 * @return true, if successful
	 */
	public final boolean addTimedHit(final int inc)
	{
		boolean counted = false;

		if (state == 12/* exploding */)
			return false;

		// At most one hit counts per 1000 ms. The same deadline makes kind 1 blink while drawn.
		if (now > deadline)
		{
			deadline = now + 1000;
			hits += inc;
			counted = true;
		}

		// destroy when enough hits
		if (hits >= 10)
		{
			stateStart = now;
			state = 12;
			counted = true;
		}

		return counted;
	}

	/**
	 * Hit once and explode.
	 *
	 * @return true, if successful
	 */
	public final boolean hitOnce()
	{
		if (state == 12 /* exploding */)
			return false;

		// hits starts at 0 and is only raised, so the first hit explodes.
		if (hits >= 0)
		{
			stateStart = now;
			state = 12;
			return true;
		}
		else
		{
			hits++;
			stateStart = now;
			prevState = state;
			state = 11;
		}

		return false;
	}

	/**
	 * Hit with flag.
	 *
	 * @param typeBoss whether a hit counts while in states 8 and 9
	 * @return true, if successful
	 */
	public final boolean hitWithFlag(final boolean typeBoss)
	{
		if (state == 12)
			return false;

		// States 8 and 9 take no hit unless typeBoss is true. Every call in this class passes
		// false, so kind 3 cannot be hit while bouncing or swinging.
		if ((state == 9 || state == 8) && typeBoss || !(state == 9 || state == 8))
		{
			hits++;
		}
		else
			return false;

		// Two counted hits destroy the enemy; the first one sends it bouncing.
		if (hits >= 2)
		{
			stateStart = now;
			state = 12;
			return true;
		}

		velX = nextRandom() * 512;
		velY = nextRandom() * 512;
		angle = 0;
		angleStep = 10;
		originX = x;
		originY = y;
		bounces = 0;
		// Bouncing lasts at least 1500 ms before state 9 can hand over to state 8.
		deadline = GameState.currentTime + 1500;
		state = 9;

		return true;
	}

	/**
	 * Kill.
	 *
	 * @return true, if successful
	 */
	public final boolean kill()
	{
		if (state == 12)
			return false;

		stateStart = now;
		state = 12;// exploding

		return true;
	}

	/**
	 * Update kind3.
	 *
	 */
	private void updateKind3()
	{
		int abs;
		switch (state)
		{
		case 0:// just created

			// x lands at least w + 1152 from each edge.
			x = GameMath
					.randomInt(
							w + 640 + 512,
							15360
									- w - 640 - 512);
			y = (h >> 1) * 3;

			facing = nextRandom() > 0 ? 0 : 2;
			stateStart = now;
			state = 1;
			break;

		case 1:// wait for the animation
			if (GameState.enemySprites[id].isReady(3, now - stateStart))
			{
				velX = 128;
				velY = 128;
				angleStep = 10;
				angle = 90 + 180;
				originX = x;
				abs = GameMath.abs(GameMath.sin(angle + 180));
				// Lifting the centre by 640 keeps y unchanged on the first update of state 2,
				// where angle 270 gives |sin(450)| = 1024 and cos(270) = 0.
				originY = y - (((abs * 640) >> 10));
				state = 2;
			}
			break;

		case 2:// flying to the ground

			x = originX + ((GameMath.cos(angle) * 1280) >> 10);

			abs = GameMath.abs(GameMath.sin(angle +180));
			y = originY + (((abs * 640) >> 10));
			// The centre sinks by up to 128 per update, so the swing drifts down until the centre
			// passes 9600.
			originY += ((abs * 128)) >> 10;

			angle += angleStep;

			if (originY > 9600)
			{
				int angleBounded = angle % 360;
				// Leave only within one step of angle 180, so floating always starts from the same
				// point of the swing.
				if (angleBounded >= (180 - (angleStep)) && angleBounded <= (180 + (angleStep)))
				{
					angle = 90;
					state = 6;

					originX = x;
					originY = y;
					deadline = GameState.currentTime + 3000;
				}
			}

			break;

		case 3:// attacking
			angle += angleStep;

			x = originX + ((GameMath.sin(angle) * swingX) >> 10);
			y = originY + ((GameMath.sin(angle) * swingY) >> 10);
			facing = originX < x ? 0 : 2;

			// With a step of 5 from 0, this triggers at 95 and ends the half swing.
			if (angle > 90)
			{
				// change facing
				facing = (facing == 2 ? 0
						: 2);
				angle = 0;// start the other half
				angleStep = 10;
				originX = x;// swing (circle) on this point:
				originY = y;
				deadline = GameState.currentTime + 3000;// how long the gliding lasts
				state = 7;
			}
			break;

		case 6:// waiting, floating, vulnerable
			angle += angleStep;// change angle to perform swing movement

			x = originX + ((GameMath.cos(angle) * 320) >> 10);
			y = originY + ((GameMath.sin(angle) * 160) >> 10);

			// attack!
			if (GameState.currentTime > deadline)
			{
				// attack direction depends on current position
				state = 3;
				angle = 0;// start the half
				angleStep = 5;
				originX = x;// swing (circle) on this point
				originY = y;
				if (x > 7680)
				{
					swingX = -6144;
					// At angle 90 the sine term is 1024, so y ends at originY - (originY - 3200) =
					// 3200 and x moves 6144 toward the middle. With a step of 5, this takes 18
					// updates.
					swingY = -(y - 3200);
				}
				else
				{
					swingX = 6144;
					swingY = -(y - 3200);
				}
				break;// do not change orientation now
			}

			int angleBounded = angle % 360;
			// The angle only grows here. With a step of 10 from 90 or 0 it lands on multiples of
			// 360, so this flips facing once per turn.
			if (angleBounded >= (0 - (angleStep)) && angleBounded <= (0))
			{
				// change facing
				facing = (facing == 2 ? 0
						: 2);
			}
			break;

		case 7:// gliding
			angle += angleStep;// change angle to perform swing movement

			x = originX + ((GameMath.cos(angle) * 96) >> 10);
			y = originY + ((GameMath.sin(angle) * 192) >> 10);

			// attack!
			if (GameState.currentTime > deadline)
			{
				velX = nextRandom() * 384;
				facing = velX > 0 ? 0 : 2;
				state = 4;
				break;// do not change orientation now
			}

			angleBounded = angle % 360;
			if (angleBounded >= (0 - (angleStep)) && angleBounded <= (0))
			{
				// change facing
				facing = (facing == 2 ? 0
						: 2);
			}
			break;

		case 8:// attacking with swing movement
			angle += angleStep;// change angle to perform swing movement

			x = originX + ((GameMath.cos(angle) * 96) >> 10);
			y = originY + ((GameMath.sin(angle) * 192 << 1) >> 10);

			if (GameState.currentTime > deadline)
			{
				angleBounded = angle % 360;
				// Leave only near the bottom of the swing (270) once the deadline has passed.
				// Inside the spawn margins the enemy descends again; otherwise it dashes off.
				if (angleBounded >= (270 - (angleStep)) && angleBounded <= (270 + (angleStep)))
				{
					// This is the same margin as the spawn range of state 0, but measured from
					// half the width.
					if (x >= ((w >> 1) + 640 + 512)
							&& x <= (15360 - ((w >> 1) + 640 + 512)))
					{
						velX = 128;
						velY = 128;
						angle = 90 + 180;
						angleStep = 10;
						originX = x;
						abs = GameMath.abs(GameMath.sin(angle + 180));
						originY = y - (((abs * 640) >> 10));
						state = 2;
					}
					else
					{
						velX = nextRandom() * 384;
						facing = velX > 0 ? 0 : 2;
						state = 4;
					}
				}
			}
			break;

		case 9:// bouncing in the screen
			// Leave bouncing only after more than two bounces, past the deadline, and with y
			// between 2h + 512 and 9600.
			if (bounces > 2 && y < 9600
					&& y > h * 2 + 512
					&& GameState.currentTime > deadline)
			{
				angle = 0;// start the other half
				angleStep = 10;
				originX = x;// swing (circle) on this point:
				originY = y;
				deadline = GameState.currentTime + 3000;
				state = 8;
				break;
			}

			facing = velX > 0 ? 0 : 2;

			// The centre moves by the velocity while the body circles it at radius 320, turning 40
			// degrees per update.
			angle += 40;
			originX += velX;
			originY += velY;
			x = originX + ((GameMath.cos(angle) * 320) >> 10);
			y = originY + ((GameMath.sin(angle) * 320) >> 10);

			// Walls sit 512 inside each side (14848 = 15360 - 512). Flipping only while moving
			// toward a wall keeps the enemy from sticking to it.
			if (x + (w >> 1) > 14848
					&& velX > 0 || x - (w >> 1) < 512
					&& velX < 0)
			{
				velX = -velX;
				bounces++;
			}

			if (y > 14336 && velY > 0)
			{
				velY = -velY;
				bounces++;
			}
			else if (y - h < 512 && velY < 0)
			{
				velY = -velY;
				bounces++;
			}
			break;

		case 11:// hit
			// The hit state lasts a single update before bouncing resumes.
			state = 9;
			break;

		case 12:// exploding
			if (GameState.enemySprites[id].isReady(4, now - stateStart))
			{
				// Score only if fired is still true; every hit counted in this class clears it.
				if (fired)
				{
					GameState.score += Config.enemyPoints[id];
					GameState.spawnEffect(x, y,
							Config.enemyPoints[id], 1);
				}
				active = false;
			}
			break;

		case 4:// fast! no changing direction
			x += velX;

			if (x - (w >> 1) > 15360
					|| x + (w >> 1) < 0)
				active = false;
			break;
		}
	}

	/**
	 * Update kind1.
	 */
	private void updateKind1()
	{
		switch (state)
		{
		case 0:// just created
			velX = 0;
			velY = 128;

			state = 2;
			break;

		case 2:// falling until it lands on a solid tile

			y += velY;

			// The ground check starts only once y passes 512.
			if (y > 512)
			{
				// Narrow the width by velX >> 5; velX = 128 takes off 4.
				int groundWidth = w - GameMath.abs(velX >> 5);

				boolean solidUnder = false;
				boolean solidUnderRightEdge = false;

				TileMap map = GameState.levelData.getLayer(0);
				// Sample tiles every 512 along the width, then check the right edge separately.
				for (int i = 0; i < (groundWidth / 512); i++)
				{
					if (map.isSolid(map.tileAt(x - (groundWidth >> 1) + (i * 512) , y)))
					{
						solidUnder = true;
						break;
					}
				}

				if (!solidUnder && map.isSolid(map.tileAt(x - (groundWidth >> 1) + groundWidth , y)))
					solidUnderRightEdge = true;

				if (solidUnder || solidUnderRightEdge)
				{
					velX = nextRandom() * 128;
					// Snap y to the tile row boundary: 5200 becomes 5120.
					y = (y / 512) * 512;
					state = 3;
				}
			}
			break;

		case 3:// walking state

			int groundWidth = w - GameMath.abs(velX >> 5);

			targetX = x + velX;
			boolean nothingBelow = true;
			TileMap map = GameState.levelData.getLayer(0);
			// Any nonzero tile in row y under the width counts as ground. With none, the enemy
			// falls again and still advances this update.
			for (int i = 0; i <= (groundWidth / 512); i++)
			{
				byte tile = map.tileAt(
						(x - (groundWidth >> 1)) + (i * 512), y);

				if (tile != 0)
				{
					nothingBelow = false;
					break;
				}
			}

			byte tile = map.tileAt((x - (groundWidth >> 1)) + groundWidth, y);
			if (tile != 0)
				nothingBelow = false;

			// These are the tiles at the leading edges, in the row just above y.
			byte targetLeft = map.tileAt(x - (w >> 1), y - 1);
			byte targetRight = map.tileAt(x - (w >> 1) + w, y - 1);

			if (nothingBelow)
			{
				// nothing below: fall again
				x = targetX;
				state = 2;
			}
			else if (velX > 0 && TileMap.isPassable(targetRight)
					|| velX < 0 && TileMap.isPassable(targetLeft))
			{
				// The enemy keeps walking while isPassable is true for the tile ahead. Otherwise
				// it reverses without moving this update.
				x = targetX;
			}
			else
			{// otherwise change direction
				velX = -velX;
			}

			facing = velX > 0 ? 0 : 2;

			// destroy when out of screen
			if (x - (w >> 1) > 15360
					|| x + (w >> 1) < 0)
				active = false;
			break;

		case 12:
			if (GameState.enemySprites[id].isReady(1, now - stateStart))
			{
				if (fired)
				{
					GameState.score += Config.enemyPoints[id];
					GameState.spawnEffect(x, y,
							Config.enemyPoints[id], 1);
				}
				active = false;
			}
			break;
		}
	}

	/**
	 * Update kind0.
	 */
	private void updateKind0()
	{
		switch (state)
		{
		case 0:// just created
			if (nextRandom() == 1)
			{
				// Spawn just off the chosen side so the enemy flies in.
				x = -w;
				velX = 128;
				facing = 0;
			}
			else
			{
				x = 15360 + w;
				velX = -128;
				facing = 2;
			}

			angle = 0;// swing movement
			angleStep = 16;
			// The swing centre is random between 512 + h and 6186, and the body moves up to 320
			// either way around it.
			originY = GameMath.randomInt(512 + h,
					6186);
			state = 3;// alive!
			break;

		case 3:// swing movement
			angle += angleStep;
			y = originY + ((GameMath.sin(angle) * 320) >> 10);
			x += velX;
			if ((x - (w >> 1) > 15360 && velX > 0) || (x + (w >> 1) < 0 && velX < 0))
				active = false;
			break;

		case 11:// hit
			if (GameState.enemySprites[id].isReady(1, now - stateStart))
				state = 3;
			break;

		case 12:// exploding
			if (GameState.enemySprites[id].isReady(2, now - stateStart))
			{
				if (fired)
				{
					GameState.score += Config.enemyPoints[id];
					GameState.spawnEffect(x, y,
							Config.enemyPoints[id], 1);
				}
				active = false;
			}
			break;
		}
	}

	/**
	 * Update kind2.
	 */
	private void updateKind2()
	{
		switch (state)
		{
		case 0:// fly to target
			// Head inward: from x < 0 move right at 448, otherwise left. Move vertically toward
			// 7424 at 192.
			velX = (x < 0) ? (14 * 32) : (-14 * 32);
			velY = (y > 7424) ? -(6 * 32) : (6 * 32);
			state = 3;
			break;

		case 3:// flying to the middle
			x += velX;
			y += velY;

			if (velX > 0)
			{
				// 15 * 512 = 7680, the middle; crossing it starts the circle.
				if (x > (15 * 512))
				{
					// change sense
					state = 5;
					velX = -velX;
					// Starting at 270 with the centre 1280 above the crossing point puts the first
					// circle point back on it: cos(270) = 0 and sin(270) = -1024 give x = originX
					// and y = originY + 1280 - 1280.
					angle = 270;
					angleStep = 25;
					originX = x;// swing (circle) on this point:
					originY = y;
				}
			}
			else
			{
				// velocity < 0
				if (x < (15 * 512))
				{
					// change sense
					state = 5;
					velX = -velX;
					angle = 270;
					angleStep = -25;
					originX = x;// swing (circle) on this point:
					originY = y;
				}
			}
			break;

		case 5:// swing movement
			angle += angleStep;
			if (angleStep > 0)
			{
				// One full turn ends past 630. With a step of 25 from 270, that is the 15th step,
				// at 645, so the exit point lies slightly beyond the entry point.
				if (angle <= (360 + 270))
				{
					x = originX +(GameMath.cos(angle) * 1280 >> 10);
					y = originY -(GameMath.sin(angle) * 1280 >> 10) - 1280;
				}
				else
				{
					state = 4;

					velX = (14 * 32);

					// Flipping velY on exit mirrors the vertical direction of the approach.
					velY = -velY;
					x = originX;
					y = originY;

					x = originX +(GameMath.cos(angle) * 1280 >> 10);
					y = originY -(GameMath.sin(angle) * 1280 >> 10) - 1280;
				}
			}
			else
			{
				// This mirrors the branch above: a negative step turns from 270 down to -90.
				if (angle >= -90)
				{
					x = originX +(GameMath.cos(angle) * 1280 >> 10);
					y = originY -(GameMath.sin(angle) * 1280 >> 10) - 1280;
				}
				else
				{
					state = 4;

					velX = -(14 * 32);

					velY = -velY;
					x = originX;
					y = originY;

					x = originX +(GameMath.cos(angle) * 1280 >> 10);
					y = originY -(GameMath.sin(angle) * 1280 >> 10) - 1280;
				}
			}
			break;

		case 4:// flying away
			x += velX;
			y += velY;
			if (x - (w >> 1) > 15360
					|| x + (w >> 1) < 0)
				active = false;
			break;

		case 11:// hit
			if (GameState.enemySprites[id].isReady(0, now - stateStart))
				state = prevState;// return to previous
			break;

		case 12:
			if (GameState.enemySprites[id].isReady(1, now - stateStart))
			{
				if (fired)
				{
					GameState.score += Config.enemyPoints[id];
					GameState.spawnEffect(x, y,
							Config.enemyPoints[id], 1);
				}
				active = false;
			}
			break;
		}
	}

	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	public final int getKind()
	{
		return id;
	}

	/**
	 * Checks if is dying.
	 *
	 * @return true, if is dying
	 */
	public final boolean isDying()
	{
		return (state == 12);
	}

	/**
	 * Sets the paused.
	 *
	 * @param paused the new paused
	 */
	public static void setPaused(final boolean paused)
	{
		Enemy.paused = paused;
	}

	/**
	 * Checks if is paused.
	 *
	 * @return true, if is paused
	 */
	public static boolean isPaused()
	{
		return paused;
	}
}
