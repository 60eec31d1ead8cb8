/*
 * Base canvas that keeps its own priority-sorted command list. In full-screen mode it takes the
 * commands off the platform and draws a 20-pixel soft key bar below the area that getHeight
 * reports. Soft-key presses, taps on the bar and the key that fires the first BACK command are
 * handled here. With more than two commands, the right soft key toggles a ListView popup built
 * from them. Other key and pointer events go to the open popup, otherwise to the handleKey and
 * handlePointerEvent hooks. The static current and fullScreen share the mode across canvases, and
 * lockRepaint and unlockRepaint fold several changes into one repaint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

public abstract class CommandCanvas
extends Canvas
implements Navigator {

	/**
	 * Canvas most recently shown; setFullScreenDefault changes its mode at once, while other
	 * canvases pick up the default in showNotify.
	 */
	public static CommandCanvas current;
	public static boolean fullScreen = false;

	/**
	 * Stores the mode both here and in Config.flags[15]; only the current canvas is switched
	 * immediately.
	 */
	public static void setFullScreenDefault(boolean value) {
		fullScreen = value;
		Config.flags[15] = value;
		if (current != null) {
			current.setFullScreenMode(fullScreen);
		}
	}

	public static boolean isFullScreenDefault() {
		return fullScreen;
	}

	public CommandCanvas() {
		fullScreenActive = fullScreen;
		setFullScreenMode(fullScreenActive);
	}

	public boolean fullScreenActive;
	/**
	 * Sorted by ascending priority: index 0 goes to the left soft key, index 1 to the right, and
	 * more than two are reached through the popup.
	 */
	public Vector commands = new Vector();
	public boolean repaintLocked = false;
	public boolean popupShown = false;
	public ListView popup = null;
	/**
	 * -1 marks no recorded position; getPointerXOrWidth and getPointerYOrHeight then fall back to
	 * the canvas size, and every mode, size or show change resets both to -1.
	 */
	public int pointerX = -1;
	public int pointerY = -1;

	/**
	 * Static, so the last tap is shared by every canvas instance.
	 */
	public static long lastTapTime = 0;
	public static int lastPointerY = -1;
	public static int lastPointerX = -1;

	/**
	 * Keeps the platform command set in step with the mode: every command is removed, then
	 * re-added only outside full screen. In full screen the commands live only in commands and
	 * paint draws them.
	 */
	public void setFullScreenMode(boolean value) {
		fullScreenActive = value;
		pointerY = -1;
		pointerX = -1;
		super.setFullScreenMode(value);
		for (int i = 0; i < commands.size(); i++) {
			super.removeCommand((Command)commands.elementAt(i));
		}
		if (!value) {
			for (int i = 0; i < commands.size(); i++) {
				super.addCommand((Command)commands.elementAt(i));
			}
		}
	}

	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		pointerY = -1;
		pointerX = -1;
	}

	/**
	 * Re-applies the global default so a mode change made while another canvas was shown takes
	 * effect here; Lifecycle.onShow is skipped when Config.flags[10] is set.
	 */
	public void showNotify() {
		current = this;
		setFullScreenMode(fullScreen);
		repaintIfUnlocked();
		pointerY = -1;
		pointerX = -1;
		if (Config.flags[10]) {
			return;
		}
		Lifecycle.onShow();
	}

	public void hideNotify() {
		setPopupVisible(false);
		if (Config.flags[10]) {
			return;
		}
		// Lifecycle.onHide runs unless the displayable now current is a different CommandCanvas,
		// so moving between canvases does not count as hiding.
		Displayable current = Jimm.display.getCurrent();
		boolean isScreen = (current != this) && (current instanceof CommandCanvas);
		if (isScreen) {
			return;
		}
		Lifecycle.onHide();
	}

	public final synchronized void lockRepaint() {
		repaintLocked = true;
	}

	public void onUpdate() {
	}

	/**
	 * Clears the lock, lets the subclass refresh in onUpdate, then repaints once; pairs with
	 * lockRepaint to batch several changes into one repaint.
	 */
	public final synchronized void unlockRepaint() {
		repaintLocked = false;
		onUpdate();
		repaintIfUnlocked();
	}

	public final void repaintIfUnlocked() {
		if (repaintLocked) {
			return;
		}
		repaint();
	}

	public final void setPopupVisible(boolean value) {
		if (value) {
			// Built lazily from the current commands; hiding discards it, so the next show picks
			// up commands added since. A 240x300 canvas passes 80, 100, 150 and 180.
			if (popup == null) {
				popup = new ListView(
					new PopupItems(commands, this, commandListener),
					this,
					getWidth() / 3,
					getHeight() / 3,
					(2 * getWidth() / 3) - 10,
					(2 * getHeight() / 3) - 20
				);
			}
			popupShown = true;
		} else {
			popupShown = false;
			popup = null;
		}
		repaintIfUnlocked();
	}

	public void paint(Graphics graphics) {
		paintOverlay(graphics);
		if (commands.size() == 0) {
			return;
		}
		try {
			// super.getHeight is the whole canvas and getHeight excludes the bar, so the
			// difference is 20 in full screen with commands and 0 otherwise. Example: a
			// 320-pixel-high canvas gets a bar from y=300 to 320.
			int softKeyBarHeight = super.getHeight() - getHeight();
			int softKeyBarTop = super.getHeight() - softKeyBarHeight;
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			int softKeyTextHeight = graphics.getFont().getHeight();
			graphics.setClip(0, softKeyBarTop, getWidth(), softKeyBarHeight);
			graphics.setColor(Colors.colorOf(6));
			if (Config.flags[76]) {
				ItemEvent.fillGradient(
					graphics,
					graphics.getColor(),
					ItemEvent.lighten(graphics.getColor(), -32),
					0,
					softKeyBarTop,
					getWidth(),
					softKeyBarHeight,
					8
				);
			} else {
				graphics.fillRect(0, softKeyBarTop, getWidth(), softKeyBarHeight);
			}
			if (Config.flags[77]) {
				graphics.setColor(Colors.colorOf(2));
				graphics.drawLine(0, softKeyBarTop, getWidth(), softKeyBarTop);
				graphics.drawLine(getWidth() / 2, softKeyBarTop, getWidth() / 2, softKeyBarTop + softKeyBarHeight);
			}
			graphics.setColor(Colors.colorOf(2));
			if (Config.flags[77]) {
				graphics.drawRect(3, softKeyBarTop + 3, (getWidth() / 2) - 7, softKeyBarHeight - 5);
			}
			graphics.setColor(Colors.colorOf(2));
			if (Config.flags[77]) {
				graphics.drawRect(getWidth() - (getWidth() / 2) + 4, softKeyBarTop + 3, (getWidth() / 2) - 8, softKeyBarHeight - 5);
			}
			graphics.setColor(Colors.colorOf(2));
			// The left label is centred on the quarter mark: with width 240, a 40-pixel label
			// starts at 60-20=40.
			if (commands.size() >= 1) {
				graphics.setClip(0, softKeyBarTop, getWidth() / 2, softKeyBarHeight);
				graphics.drawString(
					((Command)commands.elementAt(0)).getLabel(),
					(getWidth() / 4) - (graphics.getFont().stringWidth(((Command)commands.elementAt(0)).getLabel()) / 2),
					softKeyBarTop + ((softKeyBarHeight - softKeyTextHeight) / 2),
					Graphics.LEFT | Graphics.TOP
				);
			}
			// The right label is centred on the three-quarter mark by anchoring its right edge
			// half a label width past it. With more than two commands the F2 string is drawn there
			// instead, and the right key opens the popup.
			if (commands.size() == 2) {
				graphics.setClip(getWidth() / 2, softKeyBarTop, getWidth() / 2, softKeyBarHeight);
				graphics.drawString(
					((Command)commands.elementAt(1)).getLabel(),
					(3 * getWidth() / 4) + (graphics.getFont().stringWidth(((Command)commands.elementAt(1)).getLabel()) / 2),
					softKeyBarTop + ((softKeyBarHeight - softKeyTextHeight) / 2),
					Graphics.RIGHT | Graphics.TOP
				);
			}
			if (commands.size() > 2) {
				graphics.setClip(getWidth() / 2, softKeyBarTop, getWidth() / 2, softKeyBarHeight);
				graphics.drawString(
					Strings.get("F2"),
					(3 * getWidth() / 4) + (graphics.getFont().stringWidth(Strings.get("F2")) / 2),
					softKeyBarTop + ((softKeyBarHeight - softKeyTextHeight) / 2),
					Graphics.RIGHT | Graphics.TOP
				);
			}
			if (popupShown) {
				popup.paint(graphics);
			}
			graphics.setClip(0, 0, getWidth(), getHeight());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public void paintOverlay(Graphics graphics) {
	}

	public final void setPointerPosition(int px, int py) {
		pointerX = px;
		pointerY = py;
	}

	// In full screen mode the soft key bar is drawn by this canvas.
	public final int getSoftKeyBarHeight() {
		if ((commands.size() > 0) && fullScreenActive) {
			return 20;
		}
		return 0;
	}

	/**
	 * Subclasses lay out within this reduced height so their content stays above the self-drawn
	 * bar; paint and handlePointer also use it as the bar's top edge.
	 */
	public int getHeight() {
		return super.getHeight() - getSoftKeyBarHeight();
	}

	public final int getPointerYOrHeight() {
		if (pointerY == -1) {
			return getHeight();
		}
		return pointerY;
	}

	public final int getPointerXOrWidth() {
		if (pointerX == -1) {
			return getWidth();
		}
		return pointerX;
	}

	public void show() {
		setPopupVisible(false);
		// If this canvas is already current a repaint is enough; otherwise setCurrent makes it
		// current and showNotify follows.
		if (Jimm.display.getCurrent() == this) {
			repaintIfUnlocked();
		} else {
			Jimm.display.setCurrent(this);
		}
	}

	public void keyPressed(int keyCode) {
		if (!Config.flags[10]) {
			Lifecycle.onInput();
		}
		// The soft keys 65542 and 65543 act only in full screen with a listener set. The left
		// fires command 0; the right fires command 1 when there are exactly two, or toggles the
		// popup when there are more. Otherwise they fall through to the popup or handleKey.
		int key = KeyMapper.map(this, keyCode);
		switch (key) {
			case 65542:
				if ((commands.size() >= 1) && (commandListener != null) && fullScreenActive) {
					commandListener.commandAction((Command)commands.elementAt(0), this);
					return;
				}
				break;
			case 65543:
				if ((commands.size() == 2) && (commandListener != null) && fullScreenActive) {
					commandListener.commandAction((Command)commands.elementAt(1), this);
					return;
				}
				if ((commands.size() > 2) && (commandListener != null) && fullScreenActive) {
					setPopupVisible(!popupShown);
					return;
				}
				break;
			// This key is consumed in every case: it closes an open popup, or in full screen fires
			// the first BACK command if there is one, and never reaches handleKey.
			case 65544:
				if (popupShown) {
					setPopupVisible(false);
					return;
				}
				if ((commands.size() > 0) && (commandListener != null) && fullScreenActive) {
					for (int i = 0; i < commands.size(); i++) {
						Command command = (Command)commands.elementAt(i);
						if (command.getCommandType() == Command.BACK) {
							commandListener.commandAction(command, this);
							break;
						}
					}
				}
				return;
		}
		// While the popup is open it takes key events, otherwise handleKey does; the event
		// argument is 1 for press, 2 for repeat and 3 for release.
		if (popupShown) {
			popup.handleKey(key, 1);
			return;
		}
		handleKey(key, 1);
	}

	public void keyReleased(int keyCode) {
		if (!Config.flags[10]) {
			Lifecycle.onInput();
		}
		int key = KeyMapper.map(this, keyCode);
		if (popupShown) {
			popup.handleKey(key, 3);
			return;
		}
		handleKey(key, 3);
	}

	public void keyRepeated(int keyCode) {
		if (!Config.flags[10]) {
			Lifecycle.onInput();
		}
		int key = KeyMapper.map(this, keyCode);
		if (popupShown) {
			popup.handleKey(key, 2);
			return;
		}
		handleKey(key, 2);
	}

	public void handleKey(int key, int event) {
	}

	public void pointerPressed(int px, int py) {
		int count = 1;
		long time = System.currentTimeMillis();
		// Example: taps at (100,50) and then (105,58) 300 ms later give count 2. Each tap is
		// compared only with the one before, so rapid taps keep yielding 2, never 3.
		int mx = lastPointerX - px;
		int my = lastPointerY - py;
		// A second tap soon after and near the previous one counts as a double tap.
		if ((time - lastTapTime < 500L) && (-10 < mx) && (mx < 10) && (-10 < my) && (my < 10)) {
			count++;
		}
		lastTapTime = time;
		lastPointerX = px;
		lastPointerY = py;
		handlePointer(px, py, count);
	}

	public final void handlePointer(int px, int py, int count) {
		// The bar check comes before the popup check, so bar taps still work as soft keys while
		// the popup is open.
		if (py >= getHeight()) {
			// Taps on the soft key bar act as the left or right soft key.
			if (px < getWidth() / 2) {
				keyPressed(65542);
			}
			if (px >= getWidth() / 2) {
				keyPressed(65543);
			}
			return;
		}
		if (popupShown) {
			// The popup gets coordinates relative to its origin; action 0 is press, 1 drag and 2
			// release, as in pointerReleased and pointerDragged.
			popup.handlePointer(0, px - popup.originX, py - popup.originY, count);
			return;
		}
		handlePointerEvent(0, px, py, count);
	}

	public void pointerReleased(int px, int py) {
		if (popupShown) {
			popup.handlePointer(2, px - popup.originX, py - popup.originY, 1);
			return;
		}
		handlePointerEvent(2, px, py, 1);
	}

	public void pointerDragged(int px, int py) {
		if (popupShown) {
			popup.handlePointer(1, px - popup.originX, py - popup.originY, 1);
			return;
		}
		handlePointerEvent(1, px, py, 1);
	}

	public void handlePointerEvent(int action, int px, int py, int clickCount) {
	}

	// Commands are kept sorted by priority.
	public synchronized void addCommand(Command command) {
		// Duplicates are ignored. A new command goes before the first one of strictly higher
		// priority, so equal priorities keep insertion order: adding priorities 1, 0, 1 yields 0,
		// 1, 1.
		if (commands.indexOf(command) >= 0) {
			return;
		}
		if (!fullScreenActive) {
			super.addCommand(command);
		}
		for (int i = 0; i < commands.size(); i++) {
			Command current = (Command)commands.elementAt(i);
			if (command.getPriority() < current.getPriority()) {
				commands.insertElementAt(command, i);
				return;
			}
		}
		commands.addElement(command);
	}

	/**
	 * Touches the platform only outside full screen, matching addCommand and setFullScreenMode.
	 */
	public synchronized void removeCommand(Command command) {
		commands.removeElement(command);
		if (!fullScreenActive) {
			super.removeCommand(command);
		}
	}

	/**
	 * Kept here as well as on the platform so the self-drawn soft keys, BACK handling and popup
	 * can call it.
	 */
	public CommandListener commandListener = null;

	public synchronized void setCommandListener(CommandListener cmdL) {
		commandListener = cmdL;
		super.setCommandListener(cmdL);
	}
}
