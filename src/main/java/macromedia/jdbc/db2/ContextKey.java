package macromedia.jdbc.db2;

import macromedia.db2util.CharsetConverter;

/**
 * The four key bytes of a keyed LOB value, with the column's type information and converter.
 */
public class ContextKey {

	public final byte[] key;

	public final Object typeInfo;

	public final CharsetConverter converter;

	public ContextKey(final byte[] key, final Object typeInfo, final CharsetConverter converter) {
		this.key = key;
		this.typeInfo = typeInfo;
		this.converter = converter;
	}
}
