package unnamed;

/**
 * Tells a TreeList how a node looks and what choosing it does.
 */
public interface NodeRenderer {
	public RenderInfo render(TreeNode node);

	public void onSelect(TreeNode node);
}
