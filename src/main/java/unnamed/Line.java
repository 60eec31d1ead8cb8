package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One line of a WrappedText: its chunks left to right, its group and the character that ended it
 * (0 none).
 */
public final class Line {
	public Vector chunks = new Vector();
	public int group;
	public char terminator;
	/** Extra pixels below the line. */
	private int leading;

	public final Chunk chunkAt(int index) {
		return (Chunk)chunks.elementAt(index);
	}

	/** The tallest chunk, or the font's height when empty, and the leading. */
	public final int getHeight(int fontSize) {
		int height = chunks.isEmpty() ? ItemEvent.getFont(fontSize).getHeight() : 0;
		for (int i = 0; i < chunks.size(); i++) {
			height = Math.max(height, chunkAt(i).getHeight(fontSize));
		}
		return height + leading;
	}

	public final int getWidth(int fontSize) {
		int width = 0;
		for (int i = 0; i < chunks.size(); i++) {
			width += chunkAt(i).getWidth(fontSize);
		}
		return width;
	}

	public final void setLeading(int leading) {
		this.leading = leading;
	}

	public final void draw(int x, int y, Graphics g, int fontSize, ItemEvent view) {
		for (int i = 0; i < chunks.size(); i++) {
			chunkAt(i).draw(g, x, y, fontSize);
			x += chunkAt(i).getWidth(fontSize);
		}
	}
}
