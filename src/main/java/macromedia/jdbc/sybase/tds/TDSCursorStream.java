package macromedia.jdbc.sybase.tds;

import java.nio.charset.Charset;

import macromedia.sybaseutil.PacketReader;

/**
 * Reads the rows of a cursor's result, and keeps the cursor id and option that setCursorOption
 * gives.
 */
public class TDSCursorStream extends TDSStream
{
    public int cursorId;
    public int cursorOption;

    public TDSCursorStream(PacketReader reader, Charset charset)
    {
	super(reader, charset);
    }

    public void setCursorOption(int cursorId, int cursorOption)
    {
	this.cursorId = cursorId;
	this.cursorOption = cursorOption;
    }
}
