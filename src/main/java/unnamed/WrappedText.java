/*
 * Keeps text and images as a vector of Line objects, each holding Chunk items, a group number and
 * an optional terminator character, and shows them as selectable rows of the ItemEvent base list.
 * Text goes in through appendLine, whose wrapText splits it by font width into lines through
 * addSegment and startLine. addChunk and addImage add single items and start a new line when the
 * current one would pass getWrapWidth. The last line stays open for further appends, and when it
 * is empty it is not counted as visible. measureHeight and drawCentered wrap text in a throwaway
 * instance to count or draw its lines.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WrappedText extends ItemEvent {

  /**
   * Every element is a Line; the last one receives the next appended chunk.
   */
  private Vector lines = new Vector();


  public final int getVisibleCount() {
    if (lines.isEmpty()) return 0;
    int count = lines.size();

    Line lastLine = (Line) lines.lastElement();
    // An ended line leaves an empty open line behind it, so two filled lines plus that empty one
    // count as 2.
    count -= lastLine.chunks.isEmpty() ? 1 : 0;

    return count;
  }

  public final Line lineAt(int index) {
    return (Line)this.lines.elementAt(index);
  }

  /**
   * Needs a valid line index; gives false whenever the selected row is past the stored lines or
   * has group -1.
   */
  public final boolean isSameGroup(int line) {
    int currentLine  = super.selectedIndex;
    int currentGroup = currentLine < lines.size() ? lineAt(currentLine).group : -1;

    if (currentGroup == -1) return false;

    int targetGroup = lineAt(line).group;

    if (targetGroup == currentGroup)
      return true;

    return false;
  }

  /**
   * Gives a copy, so changing it leaves the stored chunk alone; an empty line yields a new default
   * Chunk.
   */
  public final Chunk getLeadingChunk(int line) {
    Line l = lineAt(line);

    if (l.chunks.isEmpty())
      return new Chunk();
    else
      return l.chunkAt(0).copy();
  }

  public final void reset() {
    lines.removeAllElements();

    setTop(0);
    requestLayout();
  }

  public final void appendWrapped(
    String s,
    int attrCode,
    int sizeIndex
  ) {
    // s goes in as one chunk in group -1 with type 0, and the line is ended with terminator 0.
    addSegment(s, attrCode, sizeIndex, 0, -1, true, (char)0);

    requestLayout();
  }

  private void addSegment(
    String text, int attrCode, int sizeIndex,
    int typeCode, int group, boolean eol, char eolChar
  ) {
    Chunk chunk = new Chunk(text, attrCode, sizeIndex, typeCode);

    if (lines.isEmpty())
      lines.addElement(new Line());

    Line last = (Line)lines.lastElement();

    last.chunks.addElement(chunk);
    // A line takes the group of its most recent append.
    last.group = group;

    // The fresh open line inherits the group so getCursorGroup stays consistent on it.
    if (eol) {
      last.terminator = eolChar;
      Line next = new Line();
      next.group = group;

      lines.addElement(next);
    }
  }
  public final void appendPlain(String text) {
    appendWrapped(text, defaultColor, -1);
  }

  public WrappedText(String header) {
    super(header);
    // Mode 1 makes moveCursor cycle between the first and last row.
    super.mode = (Config.flags[45] ? 1 : 2);

    setMargin(Config.flags[69] ? 4 : 2);
  }

  public final int heightOfLine(int index) {
    // Rows beyond the stored lines get a height of 1.
    if (index >= lines.size())
      return 1;
    else
      return lineAt(index).getHeight(super.fontSize);
  }

  public final void paintRow(
    Graphics g,
    boolean selected, int index, int left, int top, int right,
    int bottom, int fontHeight
  ) {
    // Only index, top and g are used here; x is fixed at 1.
    lineAt(index).draw(1, top, g, fontSize, this);
  }

  public final void moveCursor(int dir, boolean allowNoop) {
    /*
     * Steps up to half a view in the given direction, stopping before
     * a second change of group or before an unselectable line met at
     * a group change.  In mode 1 the cursor cycles between the first
     * and last line.
     */

    int    range  = getViewHeight() / 2;
    // Counts group changes met while stepping.
    int    cycles = 0;
    int    lines  = getVisibleCount();

    try {
      // Mode 1 cycle: up from row 0 goes to the last visible row, down from the last visible row
      // goes to row 0, with anchor following.
      if ((super.mode == 1) && (super.selectedIndex == 0) && (dir == -1)) {
        unselect();

        super.selectedIndex = lines - 1;
        super.anchor = lines - 1;

        select();
        redraw();
        return;
      }

      if ((super.mode == 1) && (super.selectedIndex == (lines - 1)) && (dir == 1)) {
        unselect();

        super.selectedIndex = 0;
        super.anchor = 0;

        select();
        redraw();
        return;
      }

      int max = this.lines.size();

      switch (dir) {
        case -1:
        case 1: {
          int current = getCursorGroup();

          unselect();

          // travel grows only on unselectable lines or after a group change, so selectable lines
          // in the starting group don't use up the range; the bounds check ends the loop at either
          // end.
          for (int travel = 0; travel < range; ) {
            super.selectedIndex += dir;

            if ((super.selectedIndex < 0) || (super.selectedIndex >= max))
              break;

            Line l = lineAt(super.selectedIndex);

            // The second group change, or an unselectable line at a change once some range is
            // used, undoes the step and stops.
            if (current != l.group) {
              current = l.group;
              cycles++;

              if ((cycles == 2) || (!isSelectable(super.selectedIndex) && (travel > 0))) {
                super.selectedIndex -= dir;  //Retract to last good position
                break;
              }
            }

            if (!isSelectable(super.selectedIndex) || (cycles != 0))  {
              travel++;
            }
          }

          // The bounds exit leaves the index one outside the lines; these clamps pull it back
          // within 0 and the last visible row.
          if (super.selectedIndex < 0)
            super.selectedIndex = 0;

          if (super.selectedIndex >= (getVisibleCount() - 1))
            super.selectedIndex = (getVisibleCount() - 1);

          select();
          redraw();
          break;
        }
        default:
          super.moveCursor(dir, allowNoop);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return;
  }

  /**
   * includeAll false keeps only lines in the cursor's group; chunk texts are joined by one space
   * and each line's terminator is appended.
   */
  public final String getGroupText(int firstLine, boolean includeAll) {
    int lineIndex = 0;
    StringBuffer b = new StringBuffer();

    int current = getCursorGroup();
    int lineCount = lines.size();

    for (int i = 0; i < lineCount; i++) {
      Line l = lineAt(i);

      if (!includeAll && (l.group != current))
        continue;

      // firstLine is the index among the lines that passed the filter: the lines before it are
      // skipped and every line from it on is appended, so 0 gives the whole filtered text.
      if (firstLine != lineIndex) {
        lineIndex++;
        continue;
      }

      for (int j = 0, lfSize = l.chunks.size(); j < lfSize; j++) {
        if (j != 0)
          b.append(' ');

        Chunk c = l.chunkAt(j);
        b.append(c.text);
      }

      if (l.terminator != 0) {
        if (l.terminator == '\n')
          b.append("\n");
        else
          b.append(l.terminator);
      }
    }

    // null, not an empty string, when no line added text; otherwise the result is trimmed.
    if (b.length() == 0)
      return null;

    return b.toString().trim();
  }

  public final int getCursorGroup() {
    int idx = super.selectedIndex;

    if ((idx >= 0) && (idx < lines.size())) {
      Line    cur   = lineAt(idx);
      return cur.group;
    }

    return -1;
  }

  public final void layout(int w, int h, int ox, int oy, int leading) {
    for (Enumeration es = lines.elements(); es.hasMoreElements(); ) {
      Line l = (Line)es.nextElement();

      // Each line gets the leading before the base class lays out the rows.
      l.setLeading(leading);
    }

    super.layout(w, h, ox, oy, leading);
  }

  public final WrappedText startLine(int group) {
    // The previous last line is closed with a newline terminator.
    if (lines.size() != 0)
      ((Line)lines.lastElement()).terminator = '\n';

    Line next = new Line();
    next.group = group;

    lines.addElement(next);

    return this;
  }

  public final WrappedText addImage(
    Image image, String href,
    int ordinal, int height, int group
  ) {
    if (this.lines.isEmpty())
      this.lines.addElement(new Line());

    Line current = (Line)this.lines.lastElement();

    current.group = group;

    // ordinal counts as the image's width in the fit test; an image wider than the whole wrap
    // width still goes alone on a new line.
    if ((current.getWidth(super.fontSize) + ordinal) > getWrapWidth()) {
      startLine(group);
      current = (Line)this.lines.lastElement();
    }

    current.chunks.addElement(
      new Chunk(image, href, ordinal, height)
    );
    return this;
  }

  public final WrappedText addChunk(Chunk c, int group) {
    try {
      if (this.lines.isEmpty())
        this.lines.addElement(new Line());

      Line current = (Line)this.lines.lastElement();

      // The group is set before a possible break, so the line being left also takes the new group.
      current.group = group;

      if ((current.getWidth(super.fontSize) + c.getWidth(super.fontSize)) > getWrapWidth()) {
        startLine(group);
        current = (Line)this.lines.lastElement();
      }

      current.chunks.addElement(c);
    } catch (Exception ex) {}

    return this;
  }

  /**
   * Width available for one line's contents, used by the fit tests and by wrapText.
   */
  public final int getWrapWidth() {
    //Three is just the fudge-factor required to get things to fit
    //comfortably.
    return getInnerWidth() - this.padding - 3;
  }

  /**
   * Each pass searches the rebuilt string again from the start.
   */
  private static String replaceAll(String source, String token, String repl) {
    int tokenLen = token.length();
    int index    = 0;

    while ((index = source.indexOf(token)) != -1)
      source = new StringBuffer()
                 .append(source.substring(0, index)).append(repl)
                 .append(source.substring(index+tokenLen, source.length())).toString();

    return source;
  }

  private void wrapText(
    String text, int attrCode, int sizeIndex,
    int group, int wrapWidth
  ) {
    // CRLF is replaced first so it becomes one newline rather than two.
    text     = replaceAll(text, "\r\n", "\n");
    text     = replaceAll(text, "\r", "\n");

    Font   f         = getFont(sizeIndex);

    // Room left on the open last line; it is reset to the full wrapWidth after every break.
    int    adjWidth  = (!this.lines.isEmpty() ? (wrapWidth - ((Line)this.lines.lastElement()).getWidth(super.fontSize)) : wrapWidth);
    String segment   = null;

    int    len       = 0;
    int    space     = -1;

    int    length    = text.length();
    int    i         = 0;

    // len marks the first unwritten character, space the last space seen in the current segment, i
    // the scan position.
    while (i < length) {
      int     segLen = 0;

      boolean ws     = (text.charAt(i) == ' ');
      boolean nl     = (text.charAt(i) == '\n');

      boolean eos    = (i == (length -1));
      boolean wrap   = false;

      // At the last character i steps past it so the substring includes it; a final newline stays
      // out of the segment.
      if (eos && !nl) i++;

      if (nl || eos || ws) {
        segment = text.substring(len, i);
        segLen = f.stringWidth(segment);
      }

      // Taken mid-text or when the segment is too wide; a newline or end of text that fits goes on
      // to be written below.
      if ((!nl && !eos) || (segLen > adjWidth)) {
        if ((nl || eos || ws) && (segLen > adjWidth)) {
          // E.g. wrapWidth 100, open line already 60 wide so adjWidth 40, a word of 50 with no
          // earlier space: a new line is started, i returns to len and the word is rescanned with
          // 100.
          if ((segLen < wrapWidth) && (space != -1)) {
            wrap = true;
          } else if (wrapWidth != adjWidth) {
            startLine(group);  //Start with a fresh line
            i        = len;    //Reset to first non-written character
            adjWidth = wrapWidth;
            space    = -1;
            continue;
          }
        }

        if ((nl || eos || ws) && (segLen > wrapWidth) && !wrap) {
          // With no space to break at, i walks back until the text from len fits adjWidth, and
          // that piece becomes its own line.
          if (space == -1) {
            //No space to break at: cut the word where it fits
            while (i >= 1) {
              segment = text.substring(len, i);

              if (f.stringWidth(segment) <= adjWidth) break;
              else --i;
            }
            addSegment(segment, attrCode, -1, sizeIndex, group, true, (char)0);

            adjWidth  = wrapWidth;
            len       = i;
            space     = -1;
            continue;
          } else {
            wrap = true;
          }
        }

        // The text before the last space becomes a line with a space terminator; scanning resumes
        // after that space.
        if (wrap) {  //When we wrap early, a space becomes an eol
          addSegment(text.substring(len, space), attrCode, -1, sizeIndex, group, true, ' ');

          i        =   space+1;
          len      =   space+1;

          adjWidth  = wrapWidth;
          space     = -1;
          continue;
        }

        // A space is remembered only while the segment still fits.
        if (ws) space = i;

        i++;
        continue;
      }

      // Only a newline ends the line; at the end of text the chunk stays on the open line, so
      // later appends continue it.
      addSegment(segment, attrCode, -1, sizeIndex, group, nl, (nl ? '\n' : ' '));

      adjWidth  = wrapWidth;
      i++;
      len       = i;

      space = -1;
    }

    return;
  }

  /**
   * Appends text, wrapping it over as many lines as needed.
   * @return this
   */
  public final WrappedText appendLine(
    String s,
    int    attrCode,
    int    typeCode,
    int    group
  ) {
    wrapText(s, attrCode, typeCode, group, getWrapWidth());

    requestLayout();

    return this;
  }

  /**
   * Returns a line count, not pixels, found by wrapping into a temporary instance.
   */
  public static int measureHeight(
    String text,
    int    wrapWidth,
    int    fontSize,
    int    typeCode,
    int    attrCode
  ) {
    WrappedText wt = new WrappedText(null);
    wt.setFontSize(fontSize);
    wt.wrapText(text, attrCode, typeCode, -1, wrapWidth);

    return wt.getVisibleCount();
  }

  public static void drawCentered(
    Graphics g,
    String text,
    int    sx, int sy, int width, int sh,
    int    fontSize,
    int    typeCode,
    int    attrCode) {
    WrappedText wt = new WrappedText(null);
    wt.setFontSize(fontSize);
    wt.wrapText(text, attrCode, typeCode, -1, width);

    int height = 0;
    for (int i = 0, lineCount = wt.getVisibleCount(); i < lineCount; i++)
      height += wt.lineAt(i).getHeight(fontSize);

    // E.g. sh 50 and total line height 30 give slop 20, so drawing starts at sy + 10; text taller
    // than sh starts above sy.
    int slop = (sh - height);

    int drawPt = sy + (slop / 2);
    for (int i = 0, lineCt = wt.getVisibleCount(); i < lineCt; i++) {
      wt.lineAt(i).draw(sx, drawPt, g, fontSize, wt);

      drawPt += wt.lineAt(i).getHeight(fontSize);
    }
  }
}
