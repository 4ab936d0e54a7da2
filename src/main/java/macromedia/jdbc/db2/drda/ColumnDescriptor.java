package macromedia.jdbc.db2.drda;

import macromedia.db2util.CharsetConverter;
import macromedia.jdbc.db2.DriverContext;

/**
 * What the type handlers know of one column or parameter: its slot, server level, LOB
 * information and the converters for its CCSID.
 */
public class ColumnDescriptor {

	/** Slot of the value in the holder. */
	public int index;
	/** Slot that DrdaType.writeParameter passes to the holder. */
	public int exceptions;
	public Object connection;

	public boolean nullable;
	public int ccsid;
	public int mode;
	public int length;
	public int maxChars;
	/** Server level; from 8 on LOB lengths take 8 bytes. */
	public int serverLevel;

	/** LOB information; each handler casts it to its own info class. */
	public Object info;
	public Object typeInfo;
	public Object extensions;
	public Object metadata;

	public CharsetConverter bytesConverter;
	public CharsetConverter legacyConverter;
	public CharsetConverter charConverter;
	public CharsetConverter codec;
	public CharsetConverter charCodec;
	public CharsetConverter converter;
	public CharsetConverter charset;
	public CharsetConverter byteCharset;
	public CharsetConverter encoder;
	public CharsetConverter singleByteEncoder;
	public CharsetConverter graphicEncoder;
	public CharsetConverter charsW;
	public CharsetConverter charsX;
	public CharsetConverter charsY;
	public CharsetConverter dateCodec;
	public CharsetConverter fallbackEncoding;
	public CharsetConverter defaultEncoding;

	/** Sources of the "500" converter that date and time values fall back to. */
	public DriverContext codecFactory;
	public DriverContext converterFactory;
	public DriverContext encodings;

	/** Its label (and tableName) decide whether character bytes are decoded or streamed. */
	public DrdaContext descriptor;
	public DrdaContext attributes;
}
