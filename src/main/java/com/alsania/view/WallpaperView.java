/*
 * Animates bitmaps drifting across the view. A Handler started in each constructor invalidates
 * every 15 ms while running is true. onDraw stores the canvas and, once setBitMaps has supplied
 * bitmaps, drawFrame spawns, moves, draws and removes sprites. Style 104 makes sprites rise; any
 * other style makes them fall with sideways drift. Sprite.update reads the shared canvas field for
 * the width.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WallpaperView extends View {
	private Random random = new Random();
	private List<Bitmap> bitmaps;
	private Bitmap currentBitmap;
	private Set<Sprite> activeSprites = new HashSet<Sprite>();
	private Set<Sprite> expiredSprites = new HashSet<Sprite>();
	/**
	 * Counts frames since the last spawn.
	 */
	int frameCounter;
	private Canvas canvas;
	/**
	 * Setting this false stops the redraw loop after the next message, and nothing here restarts
	 * it.
	 */
	public boolean running = true;
	private int style;

	private void drawFrame(Canvas canvas) {
		// The list must be non-empty, since nextInt(0) throws. A new bitmap is picked at random
		// each frame for new sprites; existing sprites keep theirs.
		int index = random.nextInt(bitmaps.size());
		currentBitmap = bitmaps.get(index);
		if (currentBitmap == null)
			throw new IllegalArgumentException(
					"Bitmap is null!pleast call setBitMaps method frist!");
		// Ensures a sprite exists as soon as the set empties.
		if (activeSprites.size() == 0) {
			if(style==104){
				activeSprites.add(new Sprite(0,
						this.canvas.getHeight()+currentBitmap.getHeight(),
						currentBitmap));
			}else{
				activeSprites.add(new Sprite(random.nextFloat() * canvas.getWidth(),
						-currentBitmap.getHeight(), currentBitmap));
			}
		}

		// Caps the set at 16 sprites. The counter reaches 31 before each spawn, so a new sprite
		// appears every 31 frames, roughly 465 ms at 15 ms per frame.
		if (activeSprites.size() < 16) {
			if (++frameCounter > 30) {
				frameCounter = 0;
				if(style==104){
				activeSprites.add(new Sprite(random.nextFloat() * canvas.getWidth()/2,
						this.canvas.getHeight(), currentBitmap));
				}else{
				activeSprites.add(new Sprite(random.nextFloat() * canvas.getWidth(),
						-currentBitmap.getHeight(), currentBitmap));
				}
			}
		}

		for (Sprite sprite : activeSprites) {
			sprite.update(0);
			canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, null);
			// A sprite counts as gone once it lies wholly outside the canvas.
			if (sprite.x > canvas.getWidth()
					|| sprite.x < -sprite.bitmap.getWidth()
					|| sprite.y > canvas.getHeight()
					|| sprite.y < -sprite.bitmap.getHeight())
				expiredSprites.add(sprite);
		}

		// Removal waits until after the loop because removing from a HashSet while iterating it
		// would throw ConcurrentModificationException.
		activeSprites.removeAll(expiredSprites);
		expiredSprites.clear();
	}

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Handler is created and sent a first message here, which starts the 15 ms redraw
		// loop.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
				if (running) {
					sendEmptyMessageDelayed(0, 15);
				}
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * Sets the bitmaps to draw and the style (104 makes them rise).
	 */
	public void setBitMaps(List<Bitmap> bitmaps, int style) {
		this.bitmaps = bitmaps;
		this.style = style;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		super.onDraw(canvas);
		if (bitmaps != null)
			drawFrame(canvas);
	}

	class Sprite {
		public Bitmap bitmap;
		float x;
		float y;
		float speed = 2;
		/**
		 * 0 drifts right, 1 drifts left.
		 */
		int direction;
		/**
		 * In [0, 1), so horizontal drift is up to 4 px per call while vertical motion is a fixed 4
		 * px.
		 */
		float randomFactor;
		boolean reversed=false;

		Sprite(float x, float y, Bitmap bitmap) {
			this.x = x;
			this.y = y;
			this.bitmap = bitmap;
			direction = random.nextInt(2);
			randomFactor = random.nextFloat();
		}

		void update(float elapsedTime) {
			if(style==104){
				// Once x reaches a third of the width (integer division), reversed latches true
				// and direction then chooses the drift; before that the sprite always moves right.
				if(x>=canvas.getWidth()/3&&!reversed){reversed=true;}
				if(reversed){
					if (direction == 0) {
						x += speed * randomFactor * 2;
					} else {
						x -= speed * randomFactor * 2;
					}
				}else{
					x += speed * randomFactor * 2;
				}
				y-= speed*2;
			}else{
				if (direction == 0) {
					x += speed * randomFactor * 2;
				} else {
					x -= speed * randomFactor * 2;
				}
				y +=  speed*2;
			}
		}
	}

	public WallpaperView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Starts the same 15 ms redraw loop as the two-argument constructor.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				invalidate();
				if (running) {
					sendEmptyMessageDelayed(0, 15);
				}
			}
		}.sendEmptyMessage(0);
	}

}
