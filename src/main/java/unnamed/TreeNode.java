package unnamed;

import java.util.Vector;

/**
 * A node of a TreeList: its data, children, whether it is open, and its level among the shown rows.
 */
public final class TreeNode {
	public Object data;
	public Vector children;
	public boolean expanded;
	public int level;
	public RenderInfo info;

	public TreeNode(Object data) {
		this.data = data;
	}

	public final int childCount() {
		return (children == null) ? 0 : children.size();
	}

	public final TreeNode childAt(int index) {
		return (TreeNode)children.elementAt(index);
	}

	public final int indexOf(TreeNode node) {
		return TreeList.indexOfChild(this, node);
	}

	public final void addChild(TreeNode node) {
		insertChild(node, childCount());
	}

	public final void insertChild(TreeNode node, int pos) {
		if (children == null) {
			children = new Vector();
		}
		children.insertElementAt(node, pos);
	}

	public final void removeChildAt(int index) {
		children.removeElementAt(index);
	}

	public final void clear() {
		children = null;
	}

	/** Renders this node and all below it again, keeping the result in info. */
	public final void applyRenderer(NodeRenderer renderer) {
		info = renderer.render(this);
		for (int i = 0; i < childCount(); i++) {
			childAt(i).applyRenderer(renderer);
		}
	}
}
