import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends Canvas implements Runnable {
	private static String[] strings = new String[20];
	// encrypted block: 20 check values followed by the splash image
	private static byte[] payload = new byte[] { 2, 99, 80, -21, -59, -67,
			-104, -55, 64, 9, 116, -53, -31, -93, 44, -72, 76, -61, -53, -93,
			-108, -113, -27, 51, 71, 73, 12, -27, 8, -90, 33, 95, 79, -34, -4,
			-101, 121, 68, -1, -101, 124, 23, 30, -91, -108, -2, 122, 31, 49,
			119, 93, -93, -18, -7, 50, 99, -125, 81, 31, -15, 96, -24, -29,
			-122, 35, 58, 19, -49, -23, 110, -51, -22, -57, -92, 45, 57, -85,
			-9, 41, -98, -44, 55, 122, -43, -40, 119, -127, 41, -14, 112, 81,
			61, 74, -49, 108, -25, -123, -84, 97, 23, -67, -128, -74, -96, 0,
			-68, 10, 6, 87, -118, 60, -110, -74, 56, -70, -6, -73, -114, 105,
			62, -57, -3, -53, -10, 55, 115, -123, -44, 24, -123, 93, 124, -78,
			-47, 6, -65, 85, 86, -19, 75, 29, 15, 53, -110, 116, 105, -11,
			-106, 19, -74, 48, -40, 116, 16, -56, 107, 39, 45, -3, 113, -81,
			124, -6, -57, 57, -48, 79, -127, 93, 121, -14, 91, -79, -127, 111,
			31, -58, -63, 88, 16, -84, -4, 1, -77, 82, -39, 13, -43, 93, 58,
			-125, -17, 23, -28, 48, -105, -121, -32, -6, 7, -125, -67, 18,
			-38, 30, -94, -23, -40, -27, -52, -84, 71, -111, -35, 114, 8, 20,
			116, 14, -122, 100, 124, -33, -65, -117, 56, -124, 55, -9, -86,
			44, 78, 42, -91, -34, -125, -17, 72, 40, -46, -65, -127, 6, -14,
			101, -91, 31, 41, -40, 92, 99, 52, 29, 9, -17, -38, -26, -18, 26,
			42, -65, 125, 49, -69, 94, 107, -45, 116, -104, -38, -113, 115, 8,
			85, 52, 78, 117, -98, 95, -68, -5, 21, -27, 32, 120, 85, 37, -34,
			-63, -38, 95, 59, 104, 73, 5, 10, -32, 80, -119, -32, 64, -61, 51,
			-26, 80, 87, -54, -54, -69, 90, -119, 120, 120, -64, -84, 23,
			-111, 111, -113, 80, 39, -103, 75, -53, 14, 43, 36, 104, -39, 108,
			-38, -83, -68, -116, -121, 31, -80, 98, 74, 112, -102, 55, -75,
			-27, -26, 43, 7, -30, 110, -7, -27, -120, -128, -68, 66, -48, 39,
			-34, -9, -84, 51, 24, 24, 47, 99, 46, -96, -111, -77, -8, -13, 88,
			1, -52, -101, -26, 40, -85, 76, -86, -37, -71, -70, -108, 35, 26,
			45, -122, -20, -79, 73, 64, -45, -51, 3, -123, -83, -55, -24, -73,
			-71, 31, 23, 11, 2, 114, 41, 115, -68, 114, 95, -18, 64, -51, -46,
			-59, -73, -100, -26, 81, -29, -94, 16, 117, -78, -65, -81, -66,
			109, -117, 109, 49, -28, 95, 104, 36, -28, -48, 53, -70, -105, 16,
			110, 13, 38, 94, -113, 89, -32, 46, -88, 32, -65, -54, -102, 79,
			92, -49, -73, 125, 122, 48, 79, 17, 118, 65, -45, -65, 9, 96, 69,
			-103, -24, 9, -128, 66, 75, 46, -33, 65, 122, -68, -68, -35, -114,
			80, -117, -53, 14, -90, 30, 2, -81, 89, -90, 117, 53, 114, -31,
			-42, -5, -106, 33, -1, 67, -76, 19, -6, -19, -4, -105, -84, -101,
			-87, 112, 3, 15, 60, 20 };
	private static long elapsed;
	private static int unlocked = 0;
	private static byte[] hostBytes = new byte[] { 103, 97, 109, 101, 115, 46,
			101, 120, 97, 109, 112, 108, 101 };
	private Image iconSheet;
	private Image itemImage;
	private Image getButtonImage;
	private Image backImage;
	private MoreGamesAd app;
	private AdEntry[] entries;
	private Font font;
	private String[] lines;
	private boolean finished;
	private int mode;
	private int scrollY;
	private int maxScroll;
	private boolean launchRequested;
	private int selected;

	private int decodedCount = 0;
	private int frameDelay;
	private long duration;
	private static MIDlet midlet;
	private Image splashImage;

	private byte magic = 2;
	// RC4 state
	private final byte[] sbox = new byte[256];
	private int sboxX, sboxY;
	// SHA-1 state
	private int hash0, hash1, hash2, hash3, hash4;
	private long byteCount;
	private int bufferLen;
	private byte[] block;
	private int[] schedule;

	// check values; only prevKeyCheck and nextKeyCheck are compared
	private static int decoyInt1 = -1814324598;
	private static long decoyLong1 = -282501177;
	private static int decoyInt2 = 3172254;
	private static long decoyLong2 = 1788025160;
	private static int decoyInt3 = -500986963;
	private static long decoyLong3 = -155481075;
	private static int decoyInt4 = 440077889;
	private static long decoyLong4 = -1249893607;
	private static int decoyInt5 = 408513641;
	private static long decoyLong5 = 1333439271;
	private static int decoyInt6 = 2041371898;
	private static long nextKeyCheck = 808758534;
	private static int decoyInt7 = -746064438;
	private static long decoyLong6 = 808758534;
	private static int decoyInt8 = 19526;
	private static long decoyLong7 = 162494330;
	private static int decoyInt9 = -126577053;
	private static long decoyLong8 = -2125584492;
	private static int prevKeyCheck = 19526;
	private static long decoyLong9 = -1480140048;

	private void loadImages() {
		try {
			backImage = Image.createImage("/ad_sk_back.png");
		} catch (Exception e) {
		}
		try {
			getButtonImage = Image.createImage("/ad_sk_get.png");
		} catch (Exception e) {
		}
	}

	public GameScreen(MoreGamesAd app, AdEntry[] entries) {
		this.app = app;
		finished = false;
		selected = 0;
		scrollY = 0;
		maxScroll = 0;
		launchRequested = false;
		mode = 0;
		this.entries = entries;
		try {
			iconSheet = Image.createImage("/ad_icons.png");
		} catch (IOException e) {
		}
		font = Font.getDefaultFont();
	}

	public void run() {
		if (unlocked < 1) {
			while (elapsed < duration) {
				if (isShown()) {
					long startTime = System.currentTimeMillis();
					tick();
					repaint();
					serviceRepaints();
					int delay = (int) (System.currentTimeMillis() - startTime);
					if (delay < frameDelay) {
						try {
							Thread.sleep(frameDelay - delay);
						} catch (Exception e) {
						}
						elapsed += frameDelay;
					} else {
						elapsed += frameDelay;
					}
				} else {
					// Until the host shows the splash. A loop that only spins may never see
					// it shown: the host sets the current screen from another thread.
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
			}
			unlock();
			try {
				finishGame();
			} catch (Exception e) {
			}
		} else {
			if (Thread.currentThread() == MoreGamesAd.getExitThread(app)) {
				try {
					Thread.sleep(1500);
					MoreGamesAd.midlet.notifyDestroyed();
				} catch (Exception e) {
				}
			} else {
				loadImages();
				setFullScreenMode(true);
				Display.getDisplay(MoreGamesAd.midlet).setCurrent(this);
				refreshItem();
				while (!finished) {
					repaint();
					serviceRepaints();
					try {
						Thread.yield();
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
				if (launchRequested) {
					try {
						MoreGamesAd.midlet
								.platformRequest(entries[selected].url);
						MoreGamesAd.setExitThread(app, new Thread(this));
						MoreGamesAd.getExitThread(app).start();
					} catch (Exception e) {
					}
				}
				clearImages();
			}
		}
	}

	private void clearImages() {
		itemImage = null;
		iconSheet = null;
	}

	private void previousItem() {
		if (prevKeyCheck == hashString(strings[18]) - elapsed) {
			if (mode == 0) {
				selected--;
				if (selected < 0)
					selected = entries.length - 1;
				refreshItem();
			}
		}
	}

	private void nextItem() {
		if (nextKeyCheck == hashString(strings[11]) - elapsed) {
			if (mode == 0) {
				selected++;
				if (selected >= entries.length)
					selected = 0;
				refreshItem();
			}
		}
	}

	private void refreshItem() {
		itemImage = null;
		lines = null;
		System.gc();
		if (mode == 0) {
			try {
				if (entries[selected].description != null && getWidth() > 0) {
					lines = wrapText(entries[selected].description, font,
							getWidth() * 7 / 8);
				}
			} catch (Exception e) {
			}
			try {
				if (entries[selected].image != null) {
					itemImage = Image
							.createImage(entries[selected].image);
				}
			} catch (Exception e) {
			}
		} else if (mode == 1) {
			lines = wrapText(MoreGamesAd.lookupLocalized(4), font,
					getWidth() * 7 / 8);
		}
		updateScrollLimits();
	}

	public void scrollUp() {
		if (maxScroll > 0) {
			scrollY += viewHeight() / 10;
			if (scrollY > 0)
				scrollY = 0;
		}
	}

	public void scrollDown() {
		if (maxScroll > 0) {
			scrollY -= viewHeight() / 10;
			if (scrollY < -maxScroll)
				scrollY = -maxScroll;
		}
	}

	public void keyPressed(int key) {
		if (key == Canvas.KEY_NUM4) {
			previousItem();
		} else if (key == Canvas.KEY_NUM6) {
			nextItem();
		} else if (key == Canvas.KEY_NUM2) {
			scrollUp();
		} else if (key == Canvas.KEY_NUM8) {
			scrollDown();
		} else if (key == MoreGamesAd.okKey || key == MoreGamesAd.selectKey
				|| key == Canvas.KEY_NUM5) {
			activateItem();
		} else if (key == MoreGamesAd.backKey) {
			goBack();
		} else {
			int gameAction = getGameAction(key);
			if (gameAction == Canvas.LEFT)
				previousItem();
			if (gameAction == Canvas.RIGHT)
				nextItem();
			if (gameAction == Canvas.DOWN)
				scrollDown();
			if (gameAction == Canvas.UP)
				scrollUp();
			if (gameAction == Canvas.FIRE
					&& MoreGamesAd.selectKey == Canvas.FIRE)
				activateItem();
		}
	}

	private void goBack() {
		if (mode == 0) {
			finished = true;
		} else {
			--mode;
			refreshItem();
		}
	}

	private void activateItem() {
		if (entries[selected].url != null) {
			if (mode == 1) {
				launchRequested = true;
				finished = true;
			} else {
				mode = 1;
				refreshItem();
				try {
					Thread.sleep(500);
				} catch (Exception ex) {
				}
			}
		}
	}

	// '_' starts a new element; a space ends the current word
	public Vector splitWords(String s) {
		Vector vector = new Vector();
		int n = 0;
		StringBuffer sb = new StringBuffer();
		try {
			do {
				char c;
				switch (c = (n == s.length()) ? '_' : s.charAt(n)) {
				case '_':
					if (sb.length() > 0) {
						vector.addElement(sb.toString());
						sb = new StringBuffer();
					}
				case ' ':
					sb.append(c);
					vector.addElement(sb.toString());
					sb = new StringBuffer();
					break;
				default:
					sb.append(c);
					break;
				}
			} while (++n <= s.length());
		} catch (Exception ex) {
		}
		return vector;
	}

	public String[] wrapText(String s, Font f, int maxWidth) {
		Vector splitWords = splitWords(s);
		Vector vector = new Vector();
		int lineWidth = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < splitWords.size(); ++i) {
			String word = (String) splitWords.elementAt(i);
			if (word != null) {
				int stringWidth = f.stringWidth(word);
				if (stringWidth > maxWidth) {
					int cut = word.length();
					String whole = word;
					do {
						--cut;
						word = word.substring(0, cut).concat("-");
					} while ((stringWidth = f.stringWidth(word)) > maxWidth);
					splitWords.insertElementAt(
							whole.substring(cut, whole.length()), i + 1);
				}
				if (lineWidth + stringWidth <= maxWidth && !word.startsWith("_")
						&& i != splitWords.size() - 1) {
					sb.append(word);
					lineWidth += stringWidth;
				} else {
					vector.addElement(sb.toString());
					sb = new StringBuffer();
					if (word.startsWith("_")) {
						if (word.length() > 1) {
							word = new StringBuffer()
									.append(" ")
									.append(word.substring(1, word.length() - 1))
									.toString();
						} else {
							word = " ";
						}
					}
					sb.append(word);
					lineWidth = stringWidth;
				}
			}
		}
		final String[] array = new String[vector.size()];
		vector.copyInto(array);
		return array;
	}

	public void paint(Graphics graphics) {
		if (unlocked < 1) {
			if (decodedCount < strings.length) {
				strings[decodedCount] = this.decodeString(strings[decodedCount]);
				this.decodedCount++;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (splashImage != null) {
				graphics.drawImage(splashImage, getWidth() / 2,
						getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			drawOutlinedText(graphics, new String(hostBytes), 2, 2);
		} else {
			final long currentTimeMillis = System.currentTimeMillis();
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(16777215);
			int height = this.getHeight();
			int width = this.getWidth();
			graphics.setClip(0, 0, this.getWidth(), this.getHeight()
					- this.backImage.getHeight());
			if (this.itemImage != null) {
				graphics.drawImage(this.itemImage,
						width / 2 - this.itemImage.getWidth() / 2,
						this.scrollY, Graphics.TOP | Graphics.LEFT);
			}
			if (this.lines != null) {
				for (int i = 0; i < this.lines.length; ++i) {
					int stringWidth = this.font.stringWidth(this.lines[i]);
					graphics.drawString(this.lines[i], width / 2 - stringWidth
							/ 2, this.scrollY
							+ (this.itemImage != null ? this.itemImage
									.getHeight() : 0) + i
							* this.font.getHeight(), Graphics.TOP
							| Graphics.LEFT);
				}
			}
			if (maxScroll > 0) {
				int y = getHeight();
				if (getButtonImage != null && entries[selected].url != null)
					y = viewHeight();
				int thumbHeight = y * y / (maxScroll + y);
				int thumbY = (y * -scrollY / (maxScroll + y)) + 1;
				int x = this.getWidth() - 2;
				graphics.setClip(0, 0, getWidth(), y);
				graphics.setColor(13192);
				graphics.fillRect(x, 0, 2, y);
				graphics.setColor(48127);
				graphics.fillRect(x, thumbY, 2, thumbHeight);
			}
			graphics.setColor(16777215);
			if (this.iconSheet != null) {
				final int iconSize = this.iconSheet.getHeight();
				if (this.mode == 0 && this.entries.length > 1) {
					final int blinkTime = (int) currentTimeMillis + 500;
					final int leftArrowX = 1 - (blinkTime >> 10 & 0x1);
					final int arrowY = height / 2;
					final int rightX = width - ((this.maxScroll > 0) ? 2 : 0)
							- iconSize;
					final int rightArrowX = rightX - 1 + (blinkTime >> 10 & 0x1);
					final int clipY = arrowY - iconSize;
					graphics.setClip(0, clipY, iconSize, iconSize * 2);
					graphics.drawImage(this.iconSheet, leftArrowX, arrowY,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(this.iconSheet, -iconSize, clipY,
							Graphics.TOP | Graphics.LEFT);
					graphics.setClip(rightX, clipY, iconSize, iconSize * 2);
					graphics.drawImage(this.iconSheet, rightArrowX - 2 * iconSize, arrowY,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(this.iconSheet, rightX - 3 * iconSize, clipY,
							Graphics.TOP | Graphics.LEFT);
				}
				if (this.entries[this.selected].url != null
						&& currentTimeMillis / 333L % 2L == 0L) {
					final int getIconX = (this.getWidth() - iconSize) / 2;
					final int getIconY = this.getHeight() - iconSize;
					graphics.setClip(getIconX, getIconY, iconSize, iconSize);
					graphics.drawImage(this.iconSheet, getIconX - 4 * iconSize, getIconY,
							Graphics.TOP | Graphics.LEFT);
				}
			}
			graphics.setClip(0, 0, this.getWidth(), this.getHeight());
			if (this.backImage != null) {
				graphics.drawImage(this.backImage, 0,
						height - this.backImage.getHeight(), Graphics.TOP
								| Graphics.LEFT);
			}
			if (this.getButtonImage != null
					&& this.entries[this.selected].url != null) {
				graphics.drawImage(this.getButtonImage, width
						- this.getButtonImage.getWidth(), height
						- this.getButtonImage.getHeight(), Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	protected void sizeChanged(int w, int h) {
		// Only the ad screen has a font and entries to lay out; the splash has neither.
		if (app != null)
			refreshItem();
	}

	protected void updateScrollLimits() {
		scrollY = 0;
		int contentHeight = (itemImage != null ? itemImage.getHeight() : 0)
				+ (lines != null ? lines.length : 0) * font.getHeight();
		maxScroll = contentHeight - viewHeight();
		if (maxScroll < 0) {
			maxScroll = 0;
			scrollY = (viewHeight() - contentHeight) / 2;
		}
	}

	private int viewHeight() {
		return getHeight() - backImage.getHeight();
	}

	private void initKeyStream(byte[] key) {
		for (int i = 0; i < 256; ++i)
			sbox[i] = (byte) i;
		int j = 0;
		byte tmp;
		for (int i = 0; i < 256; ++i) {
			j = (j + sbox[i] + key[i % key.length]) & 0xFF;
			tmp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = tmp;
		}
		sboxX = 0;
		sboxY = 0;
	}

	private static final int hashString(String text) {
		final byte[] bytes = text.getBytes();
		int num = 147;
		try {
			int num2 = bytes.length;
			while (num2 > 0) {
				num2--;
				num *= 147;
				num ^= (int) bytes[num2];
			}
			return num;
		} catch (Exception e) {
			return num;
		}
	}

	public static long uptimeMillis() {
		return unlocked >= 1 ? System.currentTimeMillis() : 0L;
	}

	public static InputStream openResource(Class clazz, String s) {
		if (unlocked >= 1) {
			return (clazz != null) ? clazz.getResourceAsStream(s)
					: "".getClass().getResourceAsStream(
							s.startsWith("/") ? s : (new StringBuffer()
									.append("/").append(s).toString()));
		}
		return null;
	}

	private String decodeString(final String s) {
		final char[] array = new char[s.length()];
		s.getChars(0, s.length(), array, 0);
		char c = '\0';
		for (int i = 0; i < array.length; ++i) {
			array[i] = (char) ((array[i] - '\u0001') ^ c++);
		}
		return new String(array);
	}

	private void crypt(byte[] input, int inputOffset, byte[] output,
			int outputOffset, int length) {
		int x = sboxX;
		int y = sboxY;
		int sx;
		int sy;
		for (int i = 0; i < length; ++i) {
			x = (x + 1) & 0xFF;
			y = (y + sbox[x]) & 0xFF;

			sx = sbox[x];
			sy = sbox[y];

			sbox[x] = (byte) sy;
			sbox[y] = (byte) sx;

			output[outputOffset + i] = (byte) (input[inputOffset + i] ^ sbox[(sx + sy) & 0xFF]);
		}
		sboxX = x;
		sboxY = y;
	}

	private final void resetDigest() {
		hash0 = 0x67452301;
		hash1 = 0xefcdab89;
		hash2 = 0x98badcfe;
		hash3 = 0x10325476;
		hash4 = 0;
		byteCount = 0L;
		bufferLen = 0;
		hash4 = 0xc3d2e1f0;
		block = new byte[64];
		schedule = new int[80];
	}

	private static void putInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	private void processBlock(byte[] input, int inputOffset) {
		final int[] schedule = this.schedule;

		int i = 0;
		while (i < 16) {
			schedule[i] = input[inputOffset] << 24
					| (input[inputOffset + 1] & 0xff) << 16
					| (input[inputOffset + 2] & 0xff) << 8
					| (input[inputOffset + 3] & 0xff);
			i++;
			inputOffset += 4;
		}

		for (int i2 = 16; i2 < 80; i2++) {
			int temp = schedule[i2 - 3] ^ schedule[i2 - 8]
					^ schedule[i2 - 14] ^ schedule[i2 - 16];
			schedule[i2] = temp << 1 | temp >>> 31;
		}

		int a = hash0;
		int b = hash1;
		int c = hash2;
		int d = hash3;
		int e = hash4;

		int i3 = 0;
		while (i3 < 20) {
			final int a2 = (a << 5 | a >>> 27) + (b & c | ~b & d) + e
					+ schedule[i3] + 1518500249;

			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = a2;
			i3++;
		}

		while (i3 < 40) {
			final int a3 = (a << 5 | a >>> 27) + (b ^ c ^ d) + e
					+ schedule[i3] + 1859775393;

			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = a3;
			i3++;
		}

		while (i3 < 60) {
			final int a4 = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e
					+ schedule[i3] + -1894007588;

			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = a4;
			i3++;
		}

		while (i3 < 80) {
			final int a5 = (a << 5 | a >>> 27) + (b ^ c ^ d) + e
					+ schedule[i3] + -899497514;

			e = d;
			d = c;
			c = (b << 30 | b >>> 2);
			b = a;
			a = a5;
			i3++;
		}

		hash0 += a;
		hash1 += b;
		hash2 += c;
		hash3 += d;
		hash4 += e;

		byteCount += 512L;
	}

	private final void writeDigest(byte[] output, int outputOffset) {
		final byte[] block = this.block;

		if (block != null) {
			int i = bufferLen;
			long bitLen = byteCount + (i << 3);

			block[i++] = (byte) 128;

			if (i > 56) {
				while (i < 64) {
					block[i++] = 0;
				}

				processBlock(block, 0);
				i = 0;
			}

			while (i < 56) {
				block[i++] = 0;
			}

			putInt(block, 56, (int) (bitLen >> 32));
			putInt(block, 60, (int) (bitLen));
			processBlock(block, 0);

			this.block = null;
			this.schedule = null;
		}

		putInt(output, outputOffset, hash0);
		putInt(output, outputOffset + 4, hash1);
		putInt(output, outputOffset + 8, hash2);
		putInt(output, outputOffset + 12, hash3);
		putInt(output, outputOffset + 16, hash4);
	}

	private final byte[] digestResult() {
		final byte[] array = new byte[20];
		writeDigest(array, 0);
		return array;
	}

	private final void updateDigest(byte[] input, int inputOffset, int length) {
		int remaining;

		if (bufferLen > 0) {
			remaining = 64 - bufferLen;

			if (length >= remaining) {
				System.arraycopy(input, inputOffset, block, bufferLen,
						remaining);
				processBlock(block, 0);
				bufferLen = 0;
				inputOffset += remaining;
				length -= remaining;
			}
		}

		while (length >= 64) {
			processBlock(input, inputOffset);
			inputOffset += 64;
			length -= 64;
		}

		System.arraycopy(input, inputOffset, block, bufferLen, length);
		bufferLen += length;
	}

	private void unlock() {
		unlocked++;
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | (data[offset + 3] & 255);
	}

	private byte[] decryptPayload(byte[] keyMaterial, byte[] input) {
		int length = input.length;
		if (length >= 36 && input[0] == magic) {
			resetDigest();
			updateDigest(input, 1, 7);
			updateDigest(keyMaterial, 0, keyMaterial.length);
			byte[] mac = digestResult();
			initKeyStream(mac);

			byte[] temp = new byte[length - 8];
			crypt(input, 8, temp, 0, length - 8);
			resetDigest();
			updateDigest(input, 0, 8);
			updateDigest(temp, 0, length - 28);
			byte[] computed = digestResult();
			for (int j = 0; j < 20; j++) {
				if (computed[j] != temp[length - 28 + j]) {
					throw new IllegalArgumentException();
				}
			}

			int tag = readInt(temp, 0);
			int checksum = readInt(temp, 4);
			byte[] result = new byte[tag];
			if (checksum == -1) {
				System.arraycopy(temp, 8, result, 0, length - 36);
				return result;
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	private byte[] loadKey() {
		try {
			byte[] keyMaterial = new byte[16];
			String first = this.decodeString("9e1433f3");
			String second = this.decodeString("7h88>654");
			System.arraycopy(first.getBytes(), 0, keyMaterial, 0, 8);
			System.arraycopy(second.getBytes(), 0, keyMaterial, 8, 8);
			return decryptPayload(keyMaterial, payload);
		} catch (Exception e) {
			return null;
		}
	}

	private void loadResources() {
		try {
			payload = this.loadKey();
			int offset = 0;
			for (int i = 0; i < strings.length; i++) {
				final String s = new StringBuffer().append("").append(
						(payload[offset] & 255) << 24
								| (payload[offset + 1] & 255) << 16
								| (payload[offset + 2] & 255) << 8
								| (payload[offset + 3] & 255)).toString();
				strings[i] = s;
				offset += 4;
			}
			splashImage = Image.createImage(payload, 80, payload.length - 80);
			payload = null;
			if (splashImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			payload = null;
			midlet.notifyDestroyed();
		}
	}

	private static final void drawOutlinedText(Graphics g, String text, int x, int y) {
		g.setColor(0);
		g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(16777215);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void finishGame() {
		((GameMain) midlet).setup();
		((GameMain) midlet).resume();
	}

	private void tick() {
	}

	public GameScreen(MIDlet midlet, int min, int sec) {
		frameDelay = 64;
		duration = 2048L;
		elapsed = 0L;
		GameScreen.midlet = midlet;
		this.loadResources();
		this.setFullScreenMode(true);
		final Display display = Display.getDisplay(GameScreen.midlet);
		display.setCurrent(this);
	}

	public void startThread() {
		new Thread(this).start();
	}

	public static boolean isExpired() {
		return nextKeyCheck != hashString(strings[11]) - elapsed;
	}

}
