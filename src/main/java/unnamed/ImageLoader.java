package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the program's images and does the small image work the screens share.
 */
public final class ImageLoader {

	/** The image at a resource path, or null (with the error logged) when it can't be read. */
	public static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println(new StringBuffer().append("cannot load ").append(path).toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Slides the sprite from one point to another in steps of about four pixels, repainting the
	 * screen after each step, and leaves it on the end point. distance is the length of the move
	 * that the caller expects; a shorter actual move takes fewer steps.
	 */
	public static void moveCursor(AppScreen screen, Sprite sprite, int fromX, int fromY, int toX, int toY,
			int distance) {
		int length = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY));
		int steps = Math.min(length, Math.max(1, distance)) / 4;
		for (int i = 1; i < steps; i++) {
			sprite.setPosition(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
			screen.refresh();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		sprite.setPosition(toX, toY);
		screen.refresh();
	}

	/** A grey copy of the image, keeping its transparency. */
	public static Image toGrayscale(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = (((p >> 16) & 0xFF) * 30 + ((p >> 8) & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
			pixels[i] = (p & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
