package macromedia.jdbc.db2base;

import java.io.InputStream;

/**
 * Converted LOB data held for writing, streamed with its length.
 */
public class DRDAKeyedContext extends LobValue {

	public DRDAKeyedContext(final InputStream stream, final int length, final int typeCode, final WriteContext command) {
		super(stream, length);
	}
}
