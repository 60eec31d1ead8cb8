/*
 * Cuts an image strip into square icons as high as the strip, and hands them out by index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A strip of square icons in one image, as high as each icon.
 */
public final class Page {
	public Image[] images = new Image[0];
	public int imageWidth;
	public int imageHeight;

	public Page(String resource) {
		try {
			Image strip = Image.createImage(resource);
			imageHeight = strip.getHeight();
			imageWidth = imageHeight;
			// Integer division drops any leftover width, so a 100-by-16 strip gives 6 icons.
			images = new Image[strip.getWidth() / imageWidth];
			for (int i = 0; i < images.length; i++) {
				images[i] = Image.createImage(strip, i * imageWidth, 0, imageWidth, imageHeight, 0);
			}
		} catch (Exception exc) {
			// If the strip cannot be loaded, images stays empty and count() is 0.
			exc.printStackTrace();
		}
	}

	public final int count() {
		return images.length;
	}

	public final Image getImage(int index) {
		return images[index];
	}
}
