package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list canvas: an optional title bar, then rows from top on. selectedIndex is the
 * current row and anchor the first row of the selected block (-1 while nothing is selected).
 * Subclasses give the rows (getVisibleCount, paintRow) and the row action (openItem).
 */
public abstract class ItemEvent extends CommandCanvas {
	public int selectedIndex;
	public int anchor;
	/** 1: WrappedText's single steps go round from the first row to the last and back. */
	public int mode;
	/** The default text colour. */
	public int defaultColor = Colors.colorOf(2);
	/** Font size index of the rows: 0 small, 1 medium, 2 large. */
	public int fontSize;
	/** Text indent inside the margin. */
	public int padding;
	/** Outer margin left and right. */
	public int margin;
	/** Pixels kept free at the right of the rows. */
	public int rightInset;
	public RenderInfo renderInfo;
	public Page page;

	private String title;
	private int titleSize;
	/** First row shown. */
	private int top;
	/** Rows LEFT and RIGHT move; 0 means the rows that fit. */
	private int lineLimit;
	/** Extra pixels between lines. */
	private int leading;
	/** Pointer y of the last press or drag, and the drag not yet turned into scrolled rows. */
	private int dragY;
	private int dragRest;

	public ItemEvent(String title) {
		this.title = title;
	}

	/**
	 * Fills the box with steps bands that run from one colour to the other.
	 */
	public static void fillGradient(Graphics g, int fromColor, int toColor, int x, int y, int width, int height, int steps) {
		for (int i = 0; i < steps; i++) {
			int color = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int from = (fromColor >> shift) & 0xFF;
				int to = (toColor >> shift) & 0xFF;
				color |= (from + (to - from) * i / Math.max(steps - 1, 1)) << shift;
			}
			g.setColor(color);
			int bandTop = y + height * i / steps;
			g.fillRect(x, bandTop, width, y + height * (i + 1) / steps - bandTop);
		}
	}

	/**
	 * Adds delta to each of the red, green and blue parts, kept within 0..255.
	 */
	public static int lighten(int color, int delta) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int part = ((color >> shift) & 0xFF) + delta;
			result |= Math.min(Math.max(part, 0), 255) << shift;
		}
		return result;
	}

	private static int sizeOf(int size) {
		switch (size) {
			case 1:
				return Font.SIZE_MEDIUM;
			case 2:
				return Font.SIZE_LARGE;
		}
		return Font.SIZE_SMALL;
	}

	/** The plain font of a size index; any other index gives the small font. */
	public static Font getFont(int size) {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, sizeOf(size));
	}

	/** The font of the rows' size in the given style. */
	public Font fontFor(int style) {
		return Font.getFont(Font.FACE_SYSTEM, style, sizeOf(fontSize));
	}

	public final void setTitle(String text, int size) {
		title = text;
		titleSize = size;
		redraw();
	}

	public final void setTop(int line) {
		top = line;
		redraw();
	}

	public final void setMargin(int value) {
		margin = value;
		redraw();
	}

	public final void setPadding(int value) {
		padding = value;
		redraw();
	}

	public final void setLineLimit(int lines) {
		lineLimit = lines;
	}

	public final void setFontSize(int size) {
		fontSize = size;
		redraw();
	}

	public final Page getPage() {
		return page;
	}

	public final void setPage(Page value) {
		page = value;
		redraw();
	}

	public final void unselect() {
		anchor = -1;
	}

	/**
	 * Marks the block of the current row and scrolls so that it shows, the current row first.
	 */
	public final void select() {
		anchor = selectedIndex;
		if (selectedIndex < 0) {
			return;
		}
		while ((anchor > 0) && isSameGroup(anchor - 1)) {
			anchor--;
		}
		if (anchor < top) {
			top = anchor;
		}
		while ((top < selectedIndex) && (heightOf(top, selectedIndex) > getRowsHeight())) {
			top++;
		}
	}

	public final void redraw() {
		repaintIfUnlocked();
	}

	public final void refresh() {
		updateLayout();
		redraw();
	}

	/**
	 * The rows have changed: keeps the current row and the first row shown within them, and
	 * shows as many rows as fit.
	 */
	public final void updateLayout() {
		int count = getVisibleCount();
		selectedIndex = Math.max(Math.min(selectedIndex, count - 1), 0);
		// last is the first row shown when the last row is at the bottom.
		int last = count;
		int height = 0;
		while ((last > 0) && ((height += heightOfLine(last - 1)) <= getRowsHeight())) {
			last--;
		}
		top = Math.max(Math.min(top, Math.min(last, count - 1)), 0);
	}

	/** Lays the rows out again, scrolls to the current row and repaints. */
	public final void requestLayout() {
		updateLayout();
		select();
		redraw();
	}

	public final void resetScroll() {
		top = 0;
		selectedIndex = 0;
		select();
	}

	/** The number of rows that fit in the view. */
	public final int getViewHeight() {
		return getRowsHeight() / getLineHeight();
	}

	public final int getInnerWidth() {
		return getWidth() - 2 * margin - rightInset;
	}

	public final int getContentRight() {
		return getWidth() - margin - 1;
	}

	/** The height of a row: the font's, or the Page icons' when taller, 2 more and the leading. */
	public final int getLineHeight() {
		return Math.max(getFont(fontSize).getHeight(), (page == null) ? 0 : page.imageHeight) + 2 + leading;
	}

	public int heightOfLine(int index) {
		return getLineHeight();
	}

	public boolean isSelectable(int line) {
		return true;
	}

	/** Whether the row is in the block of the current row. */
	public boolean isSameGroup(int line) {
		return line == selectedIndex;
	}

	/**
	 * Moves the current row by dir rows, within the rows. Unless allowNoop is set, nothing
	 * happens when the row cannot move.
	 */
	public void moveCursor(int dir, boolean allowNoop) {
		int row = Math.max(Math.min(selectedIndex + dir, getVisibleCount() - 1), 0);
		if ((row == selectedIndex) && !allowNoop) {
			return;
		}
		selectedIndex = row;
		select();
		redraw();
	}

	/**
	 * The area is the canvas's own, which changes with full screen; leading is kept for the rows.
	 */
	public void layout(int width, int height, int originX, int originY, int leading) {
		this.leading = leading;
		requestLayout();
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		select();
		redraw();
	}

	/** The row action, for the row selectedIndex of event. */
	public void openItem(ItemEvent event) {
	}

	/**
	 * A press on the current row at x from the row's left.
	 * @return true when it was an action and the press ends there.
	 */
	public boolean handlePointerPress(int x) {
		return false;
	}

	/** A new size (e.g. full screen on or off) changes how many rows fit. */
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		updateLayout();
	}

	public void goBack() {
		show();
	}

	public abstract int getVisibleCount();

	public abstract void paintRow(Graphics g, boolean selected, int index, int left, int top, int right, int bottom, int fontHeight);

	private int getTitleHeight() {
		return (title == null) ? 0 : getFont(titleSize).getHeight() + 4;
	}

	private int getRowsHeight() {
		return getHeight() - getTitleHeight();
	}

	/** The height of the rows from first to last. */
	private int heightOf(int first, int last) {
		int height = 0;
		for (int i = first; i <= last; i++) {
			height += heightOfLine(i);
		}
		return height;
	}

	public void handleKey(int key, int event) {
		if ((event != 1) && (event != 2)) {
			return;
		}
		int step = (lineLimit > 0) ? lineLimit : getViewHeight();
		switch (key) {
			case Canvas.UP:
				moveCursor(-1, false);
				break;
			case Canvas.DOWN:
				moveCursor(1, false);
				break;
			case Canvas.LEFT:
				moveCursor(-step, false);
				break;
			case Canvas.RIGHT:
				moveCursor(step, false);
				break;
			case Canvas.FIRE:
				if (event == 1) {
					openItem(this);
				}
				break;
		}
	}

	/**
	 * A press on a row makes it current (a double tap runs it); a drag scrolls by the rows it
	 * passes.
	 */
	public void handlePointerEvent(int action, int px, int py, int clickCount) {
		if (action == 0) {
			dragY = py;
			dragRest = 0;
			int y = getTitleHeight();
			for (int i = top; (i < getVisibleCount()) && (y <= py); i++) {
				y += heightOfLine(i);
				if (py < y) {
					selectedIndex = i;
					select();
					redraw();
					if (!handlePointerPress(px - margin) && (clickCount == 2)) {
						openItem(this);
					}
					return;
				}
			}
		} else if (action == 1) {
			dragRest += dragY - py;
			dragY = py;
			int old = top;
			while ((dragRest >= heightOfLine(top)) && (top < getVisibleCount() - 1)) {
				dragRest -= heightOfLine(top++);
			}
			while ((top > 0) && (-dragRest >= heightOfLine(top - 1))) {
				dragRest += heightOfLine(--top);
			}
			updateLayout();
			if (top != old) {
				redraw();
			}
		}
	}

	/**
	 * Paints the background, the title bar and the rows that fit; the soft key bar is
	 * CommandCanvas's.
	 */
	public void paintOverlay(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setClip(0, 0, width, height);
		g.setColor(Colors.colorOf(1));
		g.fillRect(0, 0, width, height);
		int y = getTitleHeight();
		if (title != null) {
			fillGradient(g, Colors.colorOf(3), lighten(Colors.colorOf(3), 96), 0, 0, width, y, 8);
			g.setColor(Colors.colorOf(1));
			g.setFont(getFont(titleSize));
			g.drawString(title, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
		}
		Font font = getFont(fontSize);
		int right = getContentRight() + 1 - rightInset;
		for (int i = top, count = getVisibleCount(); (i < count) && (y < height); i++) {
			int rowHeight = heightOfLine(i);
			boolean selected = (anchor >= 0) && isSameGroup(i);
			g.setClip(0, getTitleHeight(), width, height - getTitleHeight());
			if (selected) {
				g.setColor(Colors.colorOf(5));
				g.fillRect(0, y, width - rightInset, rowHeight);
				g.setColor(Colors.colorOf(3));
				g.drawRect(0, y, width - rightInset - 1, rowHeight - 1);
			}
			g.setColor(defaultColor);
			g.setFont(font);
			paintRow(g, selected, i, margin, y, right, y + rowHeight, font.getHeight());
			y += rowHeight;
		}
		g.setClip(0, 0, width, height);
	}
}
