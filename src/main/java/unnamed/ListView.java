package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A framed list of popup items over a canvas, with a current item.
 */
public final class ListView {
	public int originX;
	public int originY;
	private PopupItems items;
	private CommandCanvas owner;
	private int width;
	private int height;
	private int current;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public ListView(PopupItems items, CommandCanvas owner, int x, int y, int width, int height) {
		this.items = items;
		this.owner = owner;
		originX = x;
		originY = y;
		this.width = width;
		this.height = height;
	}

	private int getRowHeight() {
		return font.getHeight() + 2;
	}

	/** The first item shown: the list scrolls so that the current item shows. */
	private int getFirst() {
		return Math.max(current - (height - 2) / getRowHeight() + 1, 0);
	}

	/** The number of items shown. */
	private int getRows() {
		return Math.min(items.count() - getFirst(), (height - 2) / getRowHeight());
	}

	public final void paint(Graphics g) {
		int rows = getRows();
		int frameHeight = rows * getRowHeight() + 2;
		g.setClip(originX, originY, width, frameHeight);
		g.setColor(Colors.colorOf(1));
		g.fillRect(originX, originY, width, frameHeight);
		g.setFont(font);
		for (int i = 0; i < rows; i++) {
			int y = originY + 1 + i * getRowHeight();
			if (getFirst() + i == current) {
				g.setColor(Colors.colorOf(5));
				g.fillRect(originX + 1, y, width - 2, getRowHeight());
			}
			g.setColor(Colors.colorOf(2));
			g.drawString(items.labelAt(getFirst() + i), originX + 3, y + 1, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(Colors.colorOf(3));
		g.drawRect(originX, originY, width - 1, frameHeight - 1);
	}

	/** Up and down move (press or repeat), fire runs the current item. */
	public final void handleKey(int key, int event) {
		if (event == 3) {
			return;
		}
		if ((key == Canvas.UP) && (current > 0)) {
			current--;
		} else if ((key == Canvas.DOWN) && (current < items.count() - 1)) {
			current++;
		} else if ((key == Canvas.FIRE) && (event == 1)) {
			items.run(current);
			return;
		}
		owner.repaintIfUnlocked();
	}

	/** A press on an item runs it; x and y are from the origin. */
	public final void handlePointer(int action, int x, int y, int count) {
		if ((action == 0) && (x >= 0) && (x < width) && (y >= 1) && ((y - 1) / getRowHeight() < getRows())) {
			current = getFirst() + (y - 1) / getRowHeight();
			items.run(current);
		}
	}
}
