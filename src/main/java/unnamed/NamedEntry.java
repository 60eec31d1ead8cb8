/*
 * List entry with a text label whose category depends on its type: types 1000 to 1004 give
 * category 2, anything else gives 1.
 */
package unnamed;

public final
class   NamedEntry extends ListEntry {

	public String label;
	
	/**
	 * Entries made with this constructor get type 0, so getCategory returns 1 for them.
	 */
	public NamedEntry (String name, String label, long id, String date, boolean changed) {
		super (id, name, 0);
		
		this.label = date;
		this.changed = changed;
	}

	public NamedEntry (String name, Screen node, int type, long id, String date) {
		super (id, name, type);
		
		this.screen = node;
		this.label    = date;
	}

	public final int getCategory () {
		if (type < 1000 || type > 1004) {
			return 1;
		}
		return 2;
	}
}
