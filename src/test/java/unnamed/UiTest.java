/*
 * Tests the list, menu, text, tree and soft-key widgets in the running emulator. The tests call
 * key and pointer handlers directly and paint the widgets into off-screen images to look for
 * pixels of a given colour. The navigator records show and goBack calls in got, and listeners add
 * commands or chosen values to the same vector. Each test therefore clears got first and compares
 * its whole content at the end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.*;

import org.junit.BeforeClass;
import org.junit.Test;

import jimm.Jimm;

public class UiTest {
	static Vector got = new Vector();
	static Navigator nav = new Navigator() {
		public void show() {
			got.addElement("show");
		}

		public void goBack() {
			got.addElement("back");
		}
	};

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	static boolean shows(CommandCanvas c, int color) {
		return find(c, color) >= 0;
	}

	/** The x of the first pixel of the colour in the painted canvas, -1 none. */
	static int find(CommandCanvas c, int color) {
		// The image is taller than the canvas by the soft key bar, so the bar is painted too.
		Image img = Image.createImage(c.getWidth(), c.getHeight() + c.getSoftKeyBarHeight());
		c.paint(img.getGraphics());
		return find(img, color);
	}

	static int find(Image img, int color) {
		int w = img.getWidth(), h = img.getHeight();
		int[] px = new int[w * h];
		// Pixels come row by row, so index i lies at column i % w: with w 100, index 250 is x 50.
		// The alpha byte is masked off before comparing.
		img.getRGB(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xFFFFFF) == color) {
				return i % w;
			}
		}
		return -1;
	}

	@Test
	public void softKeysTapsAndPopupRunCommandsInFullScreenOnly() throws Exception {
		got.clear();
		// The default is set back in finally, so a failed assertion does not leave later tests in
		// full screen.
		CommandCanvas.setFullScreenDefault(true);
		try {
			ListScreen s = new ListScreen("t", new String[] {"a"}, null, null, nav);
			Command extra = new Command("x", Command.ITEM, 5);
			s.addCommand(extra);
			s.setCommandListener(new CommandListener() {
				public void commandAction(Command c, Displayable d) {
					got.addElement(c);
				}
			});
			int w = s.getWidth(), h = s.getHeight();
			assertTrue(shows(s, Colors.colorOf(6)));
			s.keyPressed(-6);
			// A y of h + 5 falls in the soft key bar below the list. An x of w - 5 is its right
			// end, and 5 is its left end.
			s.pointerPressed(w - 5, h + 5);
			assertTrue(s.popupShown);
			s.keyPressed(-2);
			s.keyPressed(-5);
			assertFalse(s.popupShown);
			s.keyPressed(-7);
			s.keyPressed(-8);
			assertFalse(s.popupShown);
			s.keyPressed(-7);
			// Taps the third popup row: rows start 3 pixels below the popup origin and lie a font
			// height plus 2 apart.
			s.pointerPressed(s.popup.originX + 5, s.popup.originY + 3 + 2 * (ItemEvent.getFont(0).getHeight() + 2));
			s.pointerPressed(5, h + 5);
			// The commands are listed in the order the key presses and taps above ran them.
			assertEquals(Arrays.asList(s.backCommand, s.okCommand, extra, s.backCommand), got);
			Jimm.display.setCurrent(s);
			// Waits until the emulator has made s the current canvas, so the switch below applies
			// to a shown screen.
			for (int i = 0; (i < 100) && (CommandCanvas.current != s); i++) {
				Thread.sleep(20);
			}
			CommandCanvas.setFullScreenDefault(false);
			assertFalse(s.fullScreenActive);
			s.keyPressed(-6);
			// Out of full screen the same key adds no command.
			assertEquals(4, got.size());
			s.removeCommand(extra);
			// Reflection reads the emulator's own command list to check that removeCommand removed
			// the command there too.
			java.lang.reflect.Method platform = Displayable.class.getDeclaredMethod("getCommands");
			platform.setAccessible(true);
			assertFalse(((Vector)platform.invoke(s)).contains(extra));
		} finally {
			CommandCanvas.setFullScreenDefault(false);
		}
	}

	@Test
	public void listMovesScrollsTapsAndDrags() {
		got.clear();
		String[] labels = new String[30];
		for (int i = 0; i < 30; i++) {
			labels[i] = "r" + i;
		}
		ListScreen s = new ListScreen("t", labels, null, null, null) {
			public void onItemChosen(int i) {
				got.addElement(new Integer(i));
			}
		};
		for (int i = 0; i < 20; i++) {
			// Each press moves one row, so 20 presses from row 0 reach row 20.
			s.keyPressed(-2);
		}
		assertEquals(20, s.selectedIndex);
		// The selected row is painted in colour 5.
		assertTrue(shows(s, Colors.colorOf(5)));
		s.keyPressed(-5);
		int y = s.getHeight() / 2;
		s.pointerPressed(10, y);
		int row = s.selectedIndex;
		// Dragging up by three line heights scrolls the list, so a tap at the same y lands three
		// rows further on.
		s.pointerDragged(10, y - 3 * s.getLineHeight());
		s.pointerPressed(10, y);
		assertEquals(row + 3, s.selectedIndex);
		assertEquals(Arrays.asList(new Integer[] {new Integer(20), new Integer(row + 3)}), got);
	}

	@Test
	public void mainMenuOpensSlotScreenAndGoesBack() throws Exception {
		got.clear();
		MainMenu m = new MainMenu(nav);
		assertTrue(shows(m, 0));
		// The third row from the end opens a WrappedText screen.
		m.setSelectedIndex(m.getVisibleCount() - 3);
		m.keyPressed(-5);
		for (int i = 0; (i < 100) && !(Jimm.display.getCurrent() instanceof WrappedText); i++) {
			Thread.sleep(20);
		}
		assertTrue(Jimm.display.getCurrent() instanceof WrappedText);
		// The first command on the menu calls the navigator's show.
		m.commandAction((Command)m.commands.elementAt(0), m);
		assertEquals(Arrays.asList(new String[] {"show"}), got);
	}

	@Test
	public void optionsMenuPreselectsStoredStatusAndChooses() {
		got.clear();
		Config.values[1] = 16;
		OptionsMenu o = new OptionsMenu(nav);
		// The stored value 16 is preselected as entry 4 of Profile.options.
		assertEquals(4, o.selectedIndex);
		assertSame(Profile.options, o.getPage());
		o.keyPressed(-2);
		o.keyPressed(-1);
		o.commandAction(o.okCommand, o);
		o.commandAction(o.backCommand, o);
		// Moving and choosing again leaves the stored value at 16, and back calls goBack.
		assertEquals(16, Config.values[1]);
		assertEquals(Arrays.asList(new String[] {"show", "back"}), got);
		// The stored status is reset and committed so other tests start from 0.
		Settings.status = 0;
		Storage.commit();
	}

	@Test
	public void wrappedTextWrapsCutsAndMovesByGroups() {
		WrappedText t = new WrappedText(null);
		int ww = t.getWrapWidth();
		String text = "one two three four five six seven eight nine ten eleven twelve";
		String word = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
		// Builds three groups: a sentence that wraps, one word wider than the wrap width, and a
		// last line.
		t.appendLine(text, 0xFF0000, 0, 0).startLine(1).appendLine(word, 0, 0, 1).startLine(2);
		t.appendLine("end", 0, 0, 2);
		assertEquals(text, t.getGroupText(0, false));
		// measureHeight gives the number of lines group 0 takes, so the long word's lines start at
		// that index.
		int first = WrappedText.measureHeight(text, ww, 0, 0, 0);
		StringBuffer cut = new StringBuffer();
		for (int i = 0; i < t.getVisibleCount(); i++) {
			assertTrue(t.lineAt(i).getWidth(0) <= ww);
			if (t.lineAt(i).group == 1) {
				// The pieces of the over-long word are collected to check that cutting kept every
				// character.
				cut.append(t.lineAt(i).chunkAt(0).text);
			}
		}
		assertTrue(first > 1 && t.lineAt(first).group == 1 && t.lineAt(first + 1).group == 1);
		assertEquals(word, cut.toString());
		t.keyPressed(-2);
		// One key press from the top lands on the second-last row. After that, -1 goes back to row
		// 0, and with mode set to 1 it goes to the last row instead.
		assertEquals(t.getVisibleCount() - 2, t.selectedIndex);
		assertTrue(t.isSameGroup(first) && !t.isSameGroup(first - 1));
		t.keyPressed(-1);
		assertEquals(0, t.selectedIndex);
		t.mode = 1;
		t.keyPressed(-1);
		assertEquals(t.getVisibleCount() - 1, t.selectedIndex);
		Image im = Image.createImage(6, 6);
		Graphics g = im.getGraphics();
		g.setColor(0xFF00);
		g.fillRect(0, 0, 6, 6);
		t.addImage(im, null, 6, 6, 2);
		assertTrue(shows(t, 0xFF0000));
		// The green image is found to the right of where "end" stops, so it follows the text on
		// that line.
		assertTrue(find(t, 0xFF00) > ItemEvent.getFont(0).stringWidth("end"));
		Image box = Image.createImage(100, 50);
		// drawCentered paints "hi" in 0xFF inside the 100 by 50 box.
		WrappedText.drawCentered(box.getGraphics(), "hi", 0, 0, 100, 50, 0, 0, 0xFF);
		assertTrue(find(box, 0xFF) >= 0);
	}

	@Test
	public void treeExpandsPathsAndTogglesByFireAndBox() {
		got.clear();
		TreeList t = new TreeList(null, true);
		t.renderer = new NodeRenderer() {
			public RenderInfo render(TreeNode n) {
				RenderInfo i = new RenderInfo();
				i.text = (String)n.data;
				return i;
			}

			public void onSelect(TreeNode n) {
				got.addElement(n.data);
			}
		};
		t.insertChild(null, new TreeNode("b"), 0);
		TreeNode a = t.addChild(null, "a"), a1 = t.addChild(a, "a1"), a11 = t.addChild(a1, "a11");
		// b sits before a at the top, and a's descendants stay hidden until a is opened.
		assertEquals(2, t.getVisibleCount());
		// Selecting a deep node opens its whole path, so a1 and a11 also show, making 4 rows.
		t.select(a11);
		assertEquals(4, t.getVisibleCount());
		assertSame(a11, t.getSelected());
		t.select(a);
		t.keyPressed(-5);
		assertEquals(2, t.getVisibleCount());
		// 1.5 line heights is the middle of the second row, which is a because b is first. The tap
		// at x 2 opens a again.
		t.pointerPressed(2, t.getLineHeight() * 3 / 2);
		assertEquals(4, t.getVisibleCount());
		assertTrue(shows(t, 0x808080));
		assertTrue(t.removeNode(a1));
		assertEquals(2, t.getVisibleCount());
		t.clearAll();
		assertEquals(0, t.getVisibleCount());
		// The renderer was told twice that a was selected, once in each of the two steps that
		// toggled it.
		assertEquals(Arrays.asList(new String[] {"a", "a"}), got);
		TreeList filled = new TreeList(null, false);
		TreeNode c = new TreeNode("c");
		filled.rootNode.addChild(c);
		filled.selectByData("c");
		filled.restoreSelectionNow();
		// The node chosen by its data is checked after restoreSelectionNow has run.
		assertSame(c, filled.getSelected());
	}
}
