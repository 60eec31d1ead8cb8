/*
 * Tree view on top of ItemEvent with a hidden, always expanded root. It keeps a flat Vector of the
 * visible nodes, listed depth-first through expanded branches, and rebuilds it lazily whenever the
 * list is marked stale. Each row is painted from what the NodeRenderer returns: an indent by
 * level, a plus or minus box, left and right images, and clipped text. Edits save the selected
 * node first and select it again afterwards. While repaintLocked is set, selection requests wait
 * in pendingSelection until restoreSelectionNow is called after the lock is lifted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final
class   TreeList extends ItemEvent {
	/** Корневой невидимый узел */
	public
	final   TreeNode rootNode = new TreeNode (null);
	
	/** Список отображаемых (видимых) узлов */
	private Vector    visibleNodes;
	
	/** true - надо переопределить отображаемые узлы visibleNodes */
	private boolean stale;
	
	/**
	 * Pixels added per tree level, both when painting and when testing pointer presses.
	 */
	private int indentWidth = 6; // отступ
	
	private boolean showExpandIcons = true; // рисовать ли иконку
	
	/**
	 * When false, selecting a node only notifies the renderer and never opens or closes it.
	 */
	private boolean toggleOnSelect = true; // раскрывать ли узел по Selected
	
	/**
	 * Must be set before rows are selected or their render info is read; toggleSelectedExpanded
	 * and getRenderInfo call it without a null check.
	 */
	public NodeRenderer renderer; // для установки renderer'a (иконки, текста)

	/** узел, который хотели выделить, но заблокировали блокировкой repaint'a */
	public  TreeNode pendingSelection;

	/* ============================================================= */

	public TreeList (String label, boolean toggleOnSelect) {
		super (label);
		// The root has to stay expanded, because moveNodeToRoot(null) and insertChild under the
		// root only mark the list stale when their node is expanded.
		rootNode.expanded = true;
		pendingSelection = null;
		this.toggleOnSelect = toggleOnSelect;
	}

	/* ============================================================= */

	private void markStale() {
		stale = true;
	}

	/* ============================================================= */

	private TreeNode getNode (int index) {
		return (TreeNode)visibleNodes.elementAt (index);
	}

	/**
	 * Every read of visibleNodes by index goes through this check, so edits only need to set
	 * stale.
	 */
	private void ensureFlattened() {
		if (stale || visibleNodes == null)
			rebuildVisibleNodes();
	}

	/* ============================================================= */

	public final void setIndentWidth (int indentWidth) {
		this.indentWidth = indentWidth;
		refresh();
	}

	public final void setShowExpandIcons (boolean showExpandIcons) {
		if (showExpandIcons == this.showExpandIcons) return;
		this.showExpandIcons = showExpandIcons;
		refresh();
	}

	/* ============================================================= */

	public final TreeNode getSelected() {
		// Reads visibleNodes as it stands, without rebuilding it, so the index may refer to a list
		// already marked stale, and gives null before the list was first built.
		if ( (visibleNodes != null) && (selectedIndex >= 0) && (selectedIndex < visibleNodes.size()) ) {
			return getNode (selectedIndex);
		}
		return null;
	}

	/**
	 * A node hidden in a collapsed branch gets its ancestors expanded, the list rebuilt, and the
	 * call repeated, which then finds it. A node that is not in the tree at all leaves the
	 * selection unchanged. Passing null while nothing is selected returns at once.
	 */
	public final void select (TreeNode node) {
		if (repaintLocked) {
			// запоминаем узел, который хотели выделить
			pendingSelection = node;
			return;
		}
		ensureFlattened();
		if (getSelected() == node)
			return;
		
		int count = visibleNodes.size(); 
		for (int i = 0; i < count; i++) {
			if (getNode (i) == node) {
				setSelectedIndex (i);
				return;
			}
		}
		Vector   path = new Vector();
		collectPathTo (path, rootNode, node);
		int len; if ( (len = path.size()) == 0 ) {
			return;
		}
		
		for (int i = 0; i < len; i++) {
			((TreeNode)path.elementAt (i)).expanded = true;
		}
		rebuildVisibleNodes();    /* ensure visibleNodes is up-to-date */
		select (node);
		markStale();
		refresh();
	}

	/**
	 * Matches on reference identity and only among visible rows. It does not select; it only
	 * records the node in pendingSelection, which restoreSelectionNow applies later. A later
	 * saveSelection overwrites it.
	 */
	public final void selectByData (Object data) {
		ensureFlattened();
		TreeNode node = null;
		for (int i = 0; i < visibleNodes.size(); i++) {
			node = (TreeNode)visibleNodes.elementAt (i);
			if (node == null) {
				continue;
			}
			if (node.data == data) {
				pendingSelection = node;
				break;
			}
		}
	}

	/**
	 * Searches depth-first and, on success, adds the ancestors from the deepest one upward,
	 * leaving out the target and the root. Example: for root → A → B → C with target C, the path
	 * is [B, A].
	 */
	private boolean collectPathTo (Vector path, TreeNode from, TreeNode target) {
		int count = from.childCount(); 
		for (int i = 0; i < count; i++) {
			TreeNode child = from.childAt (i);
			if (child == target) {
				return true;
			}
			if (collectPathTo (path, child, target)) {
				path.addElement (child);
				return true;
			}
		}
		return false;
	}

	/**
	 * A leaf node, or any node when toggleOnSelect is false, is not opened or closed. The renderer
	 * is still notified.
	 */
	public final void toggleSelectedExpanded() {
		TreeNode node = getSelected();
		if (node == null) {
			return;
		}
		if ( toggleOnSelect && (node.childCount() != 0) ) {
			node.expanded = !node.expanded;
			rebuildVisibleNodes();
			refresh();
		}
		
        renderer.onSelect  (node);
	}

	/**
	 * Fire on a row opens or closes it and tells the renderer.
	 */
	public final void openItem(ItemEvent event) {
		toggleSelectedExpanded();
	}

	/**
	 *  @return true -- this is an action.
	 */
	public final boolean handlePointerPress (int p) {
		TreeNode node = getSelected();
		if (node == null) {
			return false;
		}
		
		if (node.childCount() > 0) {
			if ( p < ( 3 * getLineHeight() / 2 + node.level * indentWidth) ) {
				/* pressed the expander icon */
				toggleSelectedExpanded(); 
				return true;
			}
		}
		return false;
	}

	/* ============================================================= */

	public final int getVisibleCount() {
		ensureFlattened();
		return visibleNodes.size();
	}

	/* ============================================================= */

	private void rebuildVisibleNodes() {
		// Cleared first so the ensureFlattened calls made during the rebuild do not start another
		// rebuild.
		stale = false;
		if (visibleNodes == null) {
			visibleNodes = new Vector();
		}
		visibleNodes.removeAllElements();

		// The root itself is never listed, so its children are at level 0.
		int count = rootNode.childCount(); // переносим узлы в visibleNodes
		for (int i = 0; i < count; i++) {
			addVisibleNode (rootNode.childAt (i), 0);
		}
		updateLayout();
	}

	// вспомогательная рекурсивная, функция для rebuildVisibleNodes
	private void addVisibleNode (TreeNode node, int level) {
		visibleNodes.addElement (node);
		node.level = level; /* remember where we are */
		if (node.expanded) {
			int count = node.childCount();
			for (int i = 0; i < count; i++) {
				addVisibleNode (node.childAt (i), level + 1);
			}
		}
	}

	/* ============================================================= */

	public final RenderInfo getRenderInfo (int index) {
		ensureFlattened();
		return renderer.render  (getNode (index));
	}

	/* ============================================================= */

	/**
	* Рисует значок раскрытия узла (+ или -).
	* @return ширину, занятую значком.
	*/
	private static int drawExpandIcon (Graphics g, TreeNode node, int left, int top, int bottom, int fontHeight) {
		// The box is two thirds of the font height, at least 7, and made odd so the middle line
		// splits it into equal halves. Example: font height 15 gives 10, then 9.
		int scale;
		if ( (scale = 2 * fontHeight / 3) < 7) scale = 7;
		// Нужно нечетное
		if (0 == (scale % 2)) scale--;

		if (node.childCount() != 0) {
			// Centres the box between top and bottom.
			top = (top + bottom - scale) / 2;
			
			int orgColor = g.getColor();
			g.setColor (0x808080);// серый
			g.drawRect  (left , top, scale - 1, scale - 1);

			int center_x = left + scale / 2,
			    center_y = top  + scale / 2;
			// рисуем крестик (+ или -) раскрытости
			g.drawLine  (left + 2, center_y, left + scale - 3, center_y); // "-"
			if (!node.expanded) {
				g.drawLine (center_x, top + 2, center_x, top + scale - 3); // "|"
			}
			
			g.setColor (orgColor);
		}
		// The box width plus a 1-pixel gap is returned even for leaves, so rows at the same level
		// line up their text.
		return scale + 1;
	}

	public final void paintRow (Graphics g, boolean selected, int index, int left, int top, int right, int bottom, int fontHeight) {
		try {
			ensureFlattened();
			TreeNode node = (TreeNode)visibleNodes.elementAt (index);
			renderInfo = renderer.render (node);
			RenderInfo info = renderInfo;
			
			/* Этим настраивается, какой шрифт и цвет рисовать */
			g .setFont (fontFor (info.font));
			g .setColor (info.color);

			// Moves the row right by its tree level before anything is drawn.
			left += node.level * indentWidth; // смещение
			
			int indent = 1; // отступ узла
			if (showExpandIcons) {
				/* draw the collapsed/expanded icons */
				indent += drawExpandIcon (g, node, left, top, bottom, fontHeight);
			}
			
			// add left side 0 images
			Page page = null;
			try {
				// An image from the page is drawn only when imageIndex falls inside the page. A
				// failure here is printed and the row is still painted.
				if ( ( page = getPage () ) != null ) {
					if ( (info.imageIndex >= 0) &&
					     (info.imageIndex <  page.count() ) ) {
						g.drawImage (page.getImage (info.imageIndex),
									 left + indent,
									 (top + bottom - page.imageHeight) / 2,
									 Graphics.LEFT | Graphics.TOP);
						left += (page.imageWidth + 1);
					}
				}
			} catch (Exception ex) {ex.printStackTrace();}
			
			// Left images are drawn one after another from the left, each moving left on by its
			// width plus one pixel, and null entries are skipped.
			if (info.images [0] != null) {// add left side n images
				for (int i = 0; i < info.images[0].length; i++) {
					try {
						Image image;
						if ( (image = info.images[0][i]) == null)
							continue; 
						g.drawImage (image,        // icon
							left + indent, // left
							(top + bottom - image.getHeight()) / 2, // top
							Graphics.LEFT | Graphics.TOP);
						left += (image.getWidth() + 1); // дальше
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// The right parameter is not used; the right edge is recomputed from the content area.
			// Right images are then stacked leftward from that edge.
			right = getContentRight() + 1 - rightInset;
			if (info.images[1] != null) {
				for (int j = 0; j < info.images[1].length; j++) {
					try {
						Image image;
						if ( (image = info.images[1][j]) == null )
							continue;
						g.drawImage (image,    // icon
							right,         // start_x
							(top + bottom - image.getHeight()) / 2, // start_y
							Graphics.TOP | Graphics.RIGHT);
						right -= (image.getWidth() + 1);  // дальше
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
	        if (info.text != null) {
				// Text is clipped to the gap between the left and right images so that it never
				// covers the right icons. The clip is then set back to the item's full size.
				g.clipRect  (left + indent, (top + bottom - fontHeight) / 2, right - (left + indent), fontHeight);
				g.drawString(info.text, left + indent, (top + bottom - fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
				g.setClip   (0,       0, getWidth(), getHeight() );
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* ============================================================= */

	public final TreeNode addChild (TreeNode parent, Object data) {
		if (parent == null) {
			parent = rootNode;
		}
		
		TreeNode newChild = new TreeNode (data);
		parent.addChild (newChild);
		
		markStale(); refresh();
		
		return newChild;
	}

	/**
	 * Returns the node whose direct children include the target, searching depth-first, or null
	 * when the target is not in the subtree.
	 */
	private TreeNode findNodeContaining (TreeNode from, TreeNode target) {
		if (from.indexOf (target) != -1) {
			return from;
		}
		
		int count = from.childCount(); 
		for (int i = 0; i < count; i++) {
			TreeNode inChild;
			if ( (inChild = findNodeContaining (from.childAt (i), target)) != null) {
				return inChild;
			}
		}
		return null;
	}

	/**
	 * Returns false when the node is not anywhere under the root. If the removed node was the
	 * selected one, restoreSelection cannot find it and the selection call does nothing.
	 */
	public final boolean removeNode (TreeNode node) {
		saveSelection();
		
		TreeNode targetParent;
		if ( (targetParent = findNodeContaining (rootNode, node)) == null) {
			return false;
		}
		int index; if ( (index = targetParent.indexOf (node)) == -1) {
			return false;
		}
		
		targetParent.removeChildAt (index);		
		updateLayout();
		
		markStale(); refresh();
		restoreSelection();
		
		return true;
	}

	/**
	 * A null node means the root. The list is refreshed only when the node is expanded.
	 */
	public final void moveNodeToRoot (TreeNode treeNode) {
		saveSelection();
		
		if (treeNode == null)
			treeNode = rootNode;
		treeNode.applyRenderer  (renderer);
		if (treeNode.expanded) {
			markStale();
			refresh();
		}
		
		restoreSelection();
	}

	/* ============================================================= */

	public final void insertChild (TreeNode parent, TreeNode elem, int pos) {
		if (parent == null) {
			parent = rootNode;
		}
		
		saveSelection();
		
		parent.insertChild (elem, pos);
		
		// Children of a collapsed parent are not visible, so the row list only needs rebuilding
		// when the parent is expanded.
		if (parent.expanded) {
			markStale(); refresh();
		}
		
		restoreSelection();
	}

	public final void removeChildAt (TreeNode parent, int index) {
		if (parent == null) {
			parent = rootNode;
		}
		
		saveSelection();
		
		// The parent must already have a children vector, and index must be inside it, or an
		// exception is thrown.
		parent.children.removeElementAt (index);
		if (parent.expanded) {
			markStale(); refresh();
		}
		
		restoreSelection();
	}

	/**
	 * Gives -1 both for a parent without a children vector and for a child that is not among its
	 * children.
	 */
	public static int indexOfChild (TreeNode parent, TreeNode child) {
		if (parent.children == null) {
			return -1;
		}
		return parent.children.indexOf (child);
	}

	/* ============================================================= */

	public final void setExpanded (TreeNode node, boolean expand) {
		// Marks the list stale even when the flag did not change.
		node.expanded = expand;
		updateLayout();
		markStale(); refresh();
	}

	/* ============================================================= */

	public final void clearAll() {
		// The rebuild happens at once so the empty list is in place before the scroll position is
		// reset.
		rootNode.clear(); // remove all children
		rebuildVisibleNodes();
		updateLayout();
		resetScroll();
		refresh();
	}

	/* ============================================================= */

	private void saveSelection() {
		/* remember the node we were selected before changing, so that we can restore
			the selection afterward */
		pendingSelection = getSelected();
	}
	/* ============================================================= */
	public final void restoreSelectionNow()
	{
		// Applies pendingSelection once repaintLocked has been cleared; while the lock is still
		// set, it does nothing.
		restoreSelection();
	}

	private void restoreSelection() {
		// While locked, pendingSelection is kept so that a later restoreSelectionNow can apply it.
		if (repaintLocked) {
			return;
		}
		select (pendingSelection);
		pendingSelection = null;
	}
}
