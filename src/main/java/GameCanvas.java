/*
 * A full-screen MIDP canvas that drives the game loop and collects key input for the MIDlet held
 * in the static midlet field. The constructor switches to full screen and then centres a target
 * area inside the screen. run() repeats the same cycle: update sound and game, paint at once, and
 * run timed chores, pacing each pass to about 100 ms. Key events set bits in keyState and record
 * the last key, and the game reads them through getKeyState and consumePendingKey. After
 * onFatalError, run leaves the loop, keeps repainting until exitTime, then calls exitApp.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
	/**
	 * A bit set of held keys, where bit n stands for index n from mapKeyCode; holding 5 sets bit 5
	 * (value 32).
	 */
	private volatile int keyState;
	private volatile int lastKey;
	/**
	 * consumePendingKey reads this before lastKey; inside this class it is only ever reset to -1.
	 */
	private volatile int pendingKey;
	static int screenWidth;
	static int screenHeight;
	/**
	 * These margins centre the target area on the screen and stay 0 when the target is as large as
	 * the screen or larger.
	 */
	static int offsetX;
	static int offsetY;
	/**
	 * Static and shared by every callback here, so setMidlet must run before the canvas is shown
	 * or run() starts.
	 */
	private static BaseMidlet midlet;
	protected void hideNotify() {
		GameCanvas.midlet.setPauseState(1);
		GameCanvas.midlet.suspendSound();
	}

	protected void showNotify() {
		GameCanvas.midlet.resumeSound();
	}

	/**
	 * paint draws only while this is set and then clears it; key presses and run's 250 ms schedule
	 * set it again.
	 */
	public static boolean needsPaint = true;
	
	String[] softKeyLabels = new String[] {"",""};
	Command[] softKeyCommands = new Command[] {null,null};

	public static boolean showDialog;

	public GameCanvas(int targetWidth,int targetHeight) {
		super();
		int screenHeightNow;
		{
			final int screenHeightPrev  = getHeight();
			setFullScreenMode(true);
			// wait up to 5 seconds for the full-screen mode to change the height
			long waitStartMillis = GameScreen.uptimeMillis();
			long timeMillis;
			for(;;) {
				screenHeightNow = getHeight();
				if (screenHeightPrev  != screenHeightNow)
					break;
				timeMillis = GameScreen.uptimeMillis();
				if (timeMillis - waitStartMillis > 5000)
					break;
			}
		}
		screenWidth  = getWidth();
		screenHeight = getHeight();
		if (targetWidth < 0)
			targetWidth = screenWidth;
		if (targetHeight < 0)
			targetHeight = screenHeight;
		offsetX = 0;
		offsetY = 0;
		// With a 240 px screen and a 176 px target, offsetX becomes 32; a negative target means
		// the full screen, so it stays 0.
		if (screenWidth - targetWidth > 0)
			offsetX = (screenWidth - targetWidth) / 2;
		if (screenHeight - targetHeight > 0)
			offsetY = (screenHeight - targetHeight) / 2;

		resetKeys();
	}
	/**
	 * These due times are in uptime ms and start at 0, so the first pass of run, with
	 * currentTimeMillis 0, collects garbage and sets needsPaint.
	 */
	private static long nextGcTime = 0;
	private static long nextFlagTime = 0;
	public static String statusText = "-1";

	public void run() {
		long currentTimeMillis;
		long waitStartTimeMillis;
		
		currentTimeMillis = 0;
		waitStartTimeMillis = GameScreen.uptimeMillis();

		try {
			// The loop ends once onFatalError has set exitTime, whoever called it.
			while (exitTime == -1) {
				if (!GameCanvas.midlet.isDestroying()) {
					GameCanvas.midlet.updateSound();
					GameCanvas.midlet.updateGame();
					refresh();
				}
			
				
				if (nextGcTime <= currentTimeMillis) {
					nextGcTime = currentTimeMillis + 1500;
					System.gc();
				}
				if (nextFlagTime <= currentTimeMillis) {
					// Adding 250 instead of resetting to now means each ~100 ms pass after a long
					// gap sets the flag until the schedule catches up.
					nextFlagTime += 250;
					needsPaint = true;
				}
				if (showDialog) {
					showDialog = false;
					(new MoreGamesAd(GameMain.getInstance(), -7
							, 8, -6, 1, 10, 1, 10, GameMain.localeSettings.getLanguage())).show(this);
				}
				// yield until at least 100 ms have passed (or the clock went back)
				for(;;) {
					Thread.yield();
					currentTimeMillis = GameScreen.uptimeMillis();	
					if (currentTimeMillis < waitStartTimeMillis ||
							currentTimeMillis > waitStartTimeMillis + 100)
						break;
				}
				// The next pass measures its 100 ms from the moment this wait ended.
				waitStartTimeMillis = currentTimeMillis;
			}
		} catch (Exception e) {
				onFatalError(e);
		}
		// Repaints until exitTime, then ends the MIDlet once. The repaints are paced like the
		// loop's: a flood of them can break the host's event queue.
		while (exitTime != -1) {
			if (exitTime <= GameScreen.uptimeMillis()) {
				exitApp();
				exitTime = -1;
			} else {
				repaint();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	public void paint(Graphics g)
	{
		// Repaints that arrive while the flag is clear draw nothing, so the screen keeps its last
		// frame.
		if (!needsPaint)
			return;
		needsPaint = false;
		if (!(GameCanvas.midlet.isDestroying()))
			try {
				GameCanvas.midlet.paint(g);
			} catch (Exception e) {
				onFatalError(e);
			}
	}
	public void refresh()
	{
		repaint();
		serviceRepaints();
	}
	/**
	 * -1 means no exit is scheduled; otherwise run calls exitApp once uptime reaches this value.
	 */
	public static long exitTime = -1;
	public static Exception lastException = null;
	public static final void onFatalError(final Exception e)
	{
		GameCanvas.midlet.setDestroying(true);
		lastException = e;
		// The 10 s delay lets run's second loop keep repainting before the MIDlet is destroyed.
		exitTime = System.currentTimeMillis() + 10000;
	}
    public static final void exitApp()
    {
		GameCanvas.midlet.destroyApp(false);
		GameCanvas.midlet.notifyDestroyed();
    }	
    // duration is given in units of 100 ms
    public static void vibrate(final int duration)
    {
		Display.getDisplay(midlet)
			.vibrate(duration * 100);
    }
    public final int passThrough(final int c)
    {
    	return c;
    }
	public void resetKeys() {
		lastKey = -1;
		pendingKey = -1;
		keyState = 0;
	}
	public final int getKeyState() {
		return keyState;
	}
	/**
	 * Returns the pending key, or else the last pressed key index, and clears whichever it
	 * returned; -1 when both are clear. After pressing 2, it returns 2 once and then -1.
	 */
	public final int consumePendingKey() {
		int result = -1;
		if (pendingKey != -1) {
			result = pendingKey;
			pendingKey = -1;
		} else if (lastKey != -1) {
			result = lastKey;
			lastKey = -1;
		}
		return result;
	}
	public final Font getFont(final int id)
	{
		switch (id)
		{
			case 0:
				return Font.getDefaultFont();
			case 1:
				return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			case 2:
				return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			case 3:
				return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			case 4:
				return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		}
		return null;
	}

	public void setMidlet(BaseMidlet _midlet) {
		midlet = _midlet;
	}	
	// maps a device key code to the game's key bit index, -1 if unknown
	private int mapKeyCode(int keyCode) {
		int result = -1;
		switch (keyCode) {
		// Codes -6 and -7 are checked before any game-action lookup and map to indexes 21 and 22.
		case -6:
			return 21;
		case -7:
			return 22;
		case Canvas.KEY_NUM0:
			return 0;
		case Canvas.KEY_NUM1:
			return 1;
		case Canvas.KEY_NUM2:
			return 2;
		case Canvas.KEY_NUM3:
			return 3;
		case Canvas.KEY_NUM4:
			return 4;
		case Canvas.KEY_NUM5:
			return 5;
		case Canvas.KEY_NUM6:
			return 6;
		case Canvas.KEY_NUM7:
			return 7;
		case Canvas.KEY_NUM8:
			return 8;
		case Canvas.KEY_NUM9:
			return 9;
		case Canvas.KEY_STAR:
			return 10;
		case Canvas.KEY_POUND:
			return 11;
		default:
			int gameAction = 0;
			// getGameAction can throw for a code the device doesn't know; that is treated as no
			// action, so the result is -1.
			try{gameAction = super.getGameAction(keyCode);}catch(final Throwable e){}
			if (gameAction != 0) {
				switch (gameAction) {
				case Canvas.FIRE:
					return 20;
				case Canvas.UP:
					return 17;
				case Canvas.LEFT:
					return 16;
				case Canvas.RIGHT:
					return 18;
				case Canvas.DOWN:
					return 19;
				}
			}
			return result;
		}
	}
	public final synchronized void keyPressed(final int keyCode) {
		needsPaint = true;
		// Both key handlers are synchronized, so their updates of keyState do not interleave.
		final int code = mapKeyCode(keyCode);
		if (-1 != code)
			keyState |= (1 << code);
		lastKey = code;
	}

	public final synchronized void keyReleased(final int keyCode) {
		final int code = mapKeyCode(keyCode);
		keyState &= ~(1 << code);
	}
	
	boolean sizeChanged = false;
	/**
	 * Stores the new size here and in the layout, but offsetX and offsetY keep the values the
	 * constructor worked out.
	 */
	protected void sizeChanged(final int w, final int h) {
		screenWidth  = w;
		GameMain.layout.width = w;
		screenHeight =  h;
		GameMain.layout.height = h;
		sizeChanged = true;
	}

}
