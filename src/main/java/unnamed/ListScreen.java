/*
 * Shows a list whose rows come from the parallel labels and values arrays, filled row by row
 * through ScreenBase's fillItem callback. Missing entries become exception text or -1 rather than
 * failing. Back goes to the callback navigator, and OK calls submit with this screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ListScreen extends ScreenBase implements CommandListener {

    public String labels[];

    public int values[];

    /**
     * When Config.flags[73] is set, OK takes priority 0 and Back 1, otherwise the reverse; in MIDP
     * lower values rank higher.
     */
    public Command  okCommand = new Command(Strings.get("X"), Command.OK, Config.flags[73] ? 0 : 1);

    public Command  backCommand = new Command(Strings.get("00"), Command.BACK, Config.flags[73] ? 1 : 0);

    /**
     * Navigator notified by the back command; the back command is only shown when set.
     */
    public Navigator callback;

    public ListScreen(final String title, final String[] labels, final Page page, final int values[], Navigator callback) {
        init(title, 1);
        this.labels = labels;
        this.values = values;
	    setPage(page);

        this.callback = callback;
	    if (callback != null) {
            addCommand(backCommand);
	    }
        addCommand(okCommand);
  	    setCommandListener(this);
    }

    public final int getVisibleCount() {
        // The row count follows labels alone, so values may be shorter.
        return labels.length;
    }

    public void fillItem(int index, Chunk toItem) {

        try {
            toItem.text = labels[index];
        } catch (Exception e) {
            toItem.text = e.toString();
        }

        try {
            toItem.value = values[index];
        } catch (Exception e) {
            // Reached when values is null or shorter than labels.
            toItem.value = -1;
        }

        // list entries carry no images
        try {
            toItem.images[0] = null;
            toItem.images[1] = null;
        } catch (Exception e) {

        }
    }

    public final void openItem(ItemEvent event) {
        // onItemChosen is an empty hook that subclasses override.
        onItemChosen(event.selectedIndex);
    }

    public void onItemChosen(int index) {

    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // Back is added only when callback is non-null, so callback is set here.
            callback.goBack();
        } else if (command == okCommand) {
            submit(this);
        }
    }

}
