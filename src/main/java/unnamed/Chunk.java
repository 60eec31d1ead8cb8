package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A piece of a line: text in a colour and font size (-1: the view's), or an image. List rows use
 * text, value (Page icon, -1 none) and images (left, right).
 */
public final class Chunk {
	public String text;
	public int value = -1;
	public Image[] images = new Image[2];
	private int color;
	private int size = -1;
	private Image image;
	private int width;
	private int height;

	public Chunk() {
	}

	/** A text chunk; the type is the text's kind and changes nothing in drawing. */
	public Chunk(String text, int color, int size, int type) {
		this.text = text;
		this.color = color;
		this.size = size;
	}

	/** An image chunk of the given size; the link is not followed. */
	public Chunk(Image image, String href, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}

	public final Chunk copy() {
		Chunk chunk = new Chunk();
		chunk.text = text;
		chunk.value = value;
		chunk.images = new Image[] {images[0], images[1]};
		chunk.color = color;
		chunk.size = size;
		chunk.image = image;
		chunk.width = width;
		chunk.height = height;
		return chunk;
	}

	private Font font(int fontSize) {
		return ItemEvent.getFont((size < 0) ? fontSize : size);
	}

	public final int getWidth(int fontSize) {
		return (image != null) ? width : font(fontSize).stringWidth(text);
	}

	public final int getHeight(int fontSize) {
		return (image != null) ? height : font(fontSize).getHeight();
	}

	public final void draw(Graphics g, int x, int y, int fontSize) {
		if (image != null) {
			g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
			return;
		}
		g.setColor(color);
		g.setFont(font(fontSize));
		g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
	}
}
