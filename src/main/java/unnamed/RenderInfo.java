package unnamed;

import javax.microedition.lcdui.Image;

/**
 * How a TreeList row looks: text, font style, colour, the Page icon (-1 none) and the images on
 * the left [0] and right [1].
 */
public final class RenderInfo {
	public String text;
	public int font;
	public int color;
	public int imageIndex = -1;
	public Image[][] images = new Image[2][];
}
