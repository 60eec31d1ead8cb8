package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu list: each row is described by fillItem (text, Page icon, left and right image).
 */
public abstract class ScreenBase extends ItemEvent {
	/** The font size index of menu rows. */
	public static int style = 0;

	private static Page menuIcons = new Page("/menu.png");

	public ScreenBase() {
		super(null);
		page = menuIcons;
	}

	public final void init(String title, int size) {
		setTitle(title, size);
		setStyle(style);
	}

	public final void setStyle(int value) {
		setFontSize(value);
	}

	/** Runs the row action when there is a row. */
	public final void submit(ItemEvent event) {
		if (getVisibleCount() > 0) {
			openItem(event);
		}
	}

	public abstract void fillItem(int index, Chunk out);

	public void paintRow(Graphics g, boolean selected, int index, int left, int top, int right, int bottom, int fontHeight) {
		Chunk item = new Chunk();
		fillItem(index, item);
		int x = left + padding + 1;
		int middle = (top + bottom) / 2;
		if ((page != null) && (item.value >= 0) && (item.value < page.count())) {
			g.drawImage(page.getImage(item.value), x, middle, Graphics.LEFT | Graphics.VCENTER);
			x += page.imageWidth + 2;
		}
		if (item.images[0] != null) {
			g.drawImage(item.images[0], x, middle, Graphics.LEFT | Graphics.VCENTER);
			x += item.images[0].getWidth() + 2;
		}
		if (item.images[1] != null) {
			g.drawImage(item.images[1], right - 1, middle, Graphics.RIGHT | Graphics.VCENTER);
			right -= item.images[1].getWidth() + 2;
		}
		g.clipRect(x, top, right - x, bottom - top);
		g.drawString(item.text, x, (top + bottom - fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
	}
}
