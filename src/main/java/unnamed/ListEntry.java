package unnamed;

/**
 * An entry of a list: id, name and type, the screen it belongs to and whether it changed.
 */
public class ListEntry {
	public long id;
	public String name;
	public int type;
	public boolean changed;
	public Screen screen;

	public ListEntry(long id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}
