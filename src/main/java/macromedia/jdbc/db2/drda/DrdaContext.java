/*
 * Holds the mutable state for one DRDA value being read or written: its lengths, read position,
 * flags, scratch buffer and the selected DrdaType handler. setType and setCodePoint pick the
 * handler through DrdaType.forCodePoint and also set isLongForm, which readHeader later uses to
 * size byteLength. The is* accessors, getTypeCode and advanceIfNeeded all read the handler, so one
 * of the two setters must run first or they throw NullPointerException. For character codes 48 to
 * 65, declaredLength must be set before setType is called.
 */
package macromedia.jdbc.db2.drda;

import macromedia.db2util.CharacterCodec;
import macromedia.db2util.CharsetConverter;
import macromedia.db2util.DataStream;
import macromedia.jdbc.db2base.BaseConnection;
import macromedia.jdbc.db2base.DataHolder;
import macromedia.jdbc.db2base.TypedDataHolder;

public class DrdaContext {

	static private String footprint = "$Revision:   1.0.1.0  $";

	public int scale;
	public int precision;
	public long longLength;

	/**
	 * Reset to 0 by DrdaType.setLength and readHeader each time a new value starts.
	 */
	public int position = 0;
	public int length = 0;
	public int maxLength;
	/**
	 * Equals length, or twice length when readHeader sees isLongForm.
	 */
	public int byteLength;
	/**
	 * setType reads this for character codes, so it must be assigned before that call.
	 */
	public int declaredLength;
	public int offset;
	public int fieldIndex;
	
	public boolean nullable;
	public boolean isWide = false;
	public boolean isEncrypted = false;
	public boolean isPending;
	public boolean isReturning;
	public boolean isRemote;
	public boolean isClosed = false;
	public boolean isUsed = false;

	public String cursorName;
	public CharacterCodec codec;
	public String catalogName;
	public String schemaName;
	public String tableName;
	public String label = "";
	public String suffix = "";

	public int count;
	/**
	 * Shared handler from DrdaType.forCodePoint; null until setType or setCodePoint runs.
	 */
	public DrdaType type;
	public DataHolder connectionHandler;
	public macromedia.jdbc.db2.DriverContext driver;
	public TypedDataHolder dataSource;
	/**
	 * Null until ensureBuffer or ensureLargeBuffer allocates it.
	 */
	public byte[] buffer;
	public int reserved;
	
	public boolean isRowset = false;
	/**
	 * Written by both setType and setCodePoint; readHeader doubles byteLength when it is set.
	 */
	public boolean isLongForm = false;

	// Names the type handlers use for their own per-value state.
	public int displaySize;
	public int bufferSize;
	public int bufferLength;
	public int sqlType;
	public int wireLength;
	public int wireCode;
	public int codePoint;
	public int declaredType;
	public int encodedType;
	public int targetScale;
	public int extendedFlag;
	public int extendedLength;
	public int locatorByte;
	public long rawLength;
	public long lobLength;
	public long valueLength;
	public boolean complete;
	public boolean isNull;
	public boolean hasValue;
	public boolean hasData;
	public boolean isEmpty;
	public boolean valueRead;
	public boolean valueIsNull;
	public boolean cacheable = true;
	public boolean needsCopy = true;
	public boolean isDecoded;
	public boolean isRaw;
	public CharsetConverter charCodec;
	public CharsetConverter converter;
	public CharsetConverter encoding;

	
    public DataStream dataStream;
	
	/**
	 * A local context wraps the connection in a new DataHolder, keeps the driver and has no
	 * dataSource. Otherwise the supplied holder serves as both connectionHandler and dataSource,
	 * and driver stays null.
	 */
	public DrdaContext(final boolean local, final boolean isRemote, 
			final macromedia.jdbc.db2.DriverContext driver, final boolean nullable, 
			final TypedDataHolder connectionHandler, final BaseConnection connection) {
		if (local) {
			this.connectionHandler = new DataHolder(connection);		
			this.driver = driver;
			this.dataSource = null;
		} else {
			this.connectionHandler = connectionHandler;
			dataSource = connectionHandler;
			this.driver = null;
		}
		this.nullable = nullable;
		this.isRemote = isRemote;
	}

	/**
	 * Allocates only when no buffer exists. Any existing buffer is kept whatever its size, so
	 * after ensureLargeBuffer it stays 65535 bytes.
	 */
	public void ensureBuffer() {
		if (buffer != null)
			return;
		buffer = new byte [32767];
	}

	/**
	 * Reallocates unless the current buffer already holds at least 65535 bytes; the old contents
	 * are not carried over.
	 */
	public void ensureLargeBuffer() {
		if ((buffer != null)  && (buffer.length >= 65535))
			return;
		buffer = new byte [65535];
	}

	/**
	 * This and the next three accessors report flags of the shared handler, not per-value state.
	 */
	public boolean isOptional() {
		return type.optional;
	}
	
	public boolean isNullableType() {
		return type.nullable;
	}

	public boolean isSendable() {
		return type.sendable;
	}

	public boolean isScrollable() {
		return type.scrollable;
	}

	/**
	 * Codes outside the three listed groups leave isLongForm unchanged. Example: setType(40, true)
	 * clears isLongForm and selects code 50, VarCharType; setType(40, false) sets isLongForm and
	 * keeps VarBytesType.
	 */
	public void setType(int typeCode, final boolean output) {
		switch (typeCode) {
		case 24:
		case 25:
		case 30:
		case 31:
		case 192:
		case 193:
		case 194:
		case 195:
		case 200:
		case 201:
			isLongForm = true;
			break;

		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			isLongForm = !output;
			// for output the byte types are replaced by the matching character types
			if (output)
				typeCode += 10;
			break;
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
			// declaredLength must already be set. Character types use long form only on input, and only
			// when declaredLength is 65535 or -1.
			isLongForm = !output && ((declaredLength == 65535) || (declaredLength == -1));
			break;
		}
		// Codes with no case in forCodePoint resolve to VarBytesType.
		this.type = DrdaType.forCodePoint(typeCode);
	}

	/**
	 * Returns the handler's own code, which is 40 rather than the requested code when forCodePoint
	 * fell back.
	 */
	public int getTypeCode() {
		return this.type.code;
	}

	// Maps an SQL type, its length and CCSID to a DRDA type code.
	public void setCodePoint(final int sqlType, final boolean isLongForm, final int length, final int ccsid) {
		// The flag is stored whatever sqlType is, but it only changes the mapping for 448 to 457,
		// 488 and 489. Each odd sqlType maps to the code one above its even partner, for example
		// 384 to 32 and 385 to 33.
		this.isLongForm = isLongForm;
		int typeCode;
		switch (sqlType) {
		case 384:
			typeCode = 32;
			break;
		case 385:
			typeCode = 33;
			break;
		case 388:
			typeCode = 34;
			break;
		case 389:
			typeCode = 35;
			break;
		case 392:
			typeCode = 36;
			break;
		case 393:
			typeCode = 37;
			break;
		case 404:
			typeCode = 200;
			break;
		case 405:
			typeCode = 201;
			break;
		case 408:
			// Only 1200 and 1208 get their own codes. Example: 408 with ccsid 1208 selects 206,
			// MixedClobType; any other ccsid selects 202.
			switch (ccsid) {
			case 1200:
				typeCode = 204;
				break;
			case 1208:
				typeCode = 206;
				break;
			default:
				typeCode = 202;
				break;
			}
			break;
		case 409:
			switch (ccsid) {
			case 1200:
				typeCode = 205;
				break;
			case 1208:
				typeCode = 207;
				break;
			default:
				typeCode = 203;
				break;
			}
			break;
		case 412:
			typeCode = 204;
			break;
		case 413:
			typeCode = 205;
			break;
		case 448:
			// Long form picks the byte type and ignores ccsid. Example: 448, not long form, ccsid
			// 1200 gives 56, VarGraphicType.
			if (isLongForm) {
				typeCode = 40;
				break;
			} 
			switch (ccsid) {
			case 1200:
				typeCode = 56;
				break;
			case 1208:
				typeCode = 62;
				break;
			default:
				typeCode = 50;
				break;
			}
			break;
		case 449:
			if (isLongForm) {
				typeCode = 41;
				break;
			} 
			switch (ccsid) {
			case 1200:
				typeCode = 57;
				break;
			case 1208:
				typeCode = 63;
				break;
			default:
				typeCode = 51;
				break;
			}
			break;
		case 452:
			if (isLongForm) {
				typeCode = 38;
				break;
			} 
			switch (ccsid) {
			case 1200:
				typeCode = 54;
				break;
			case 1208:
				typeCode = 60;
				break;
			default:
				typeCode = 48;
				break;
			}
			break;
		case 453:
			if (isLongForm) {
				typeCode = 39;
				break;
			} 
			switch (ccsid) {
			case 1200:
				typeCode = 55;
				break;
			case 1208:
				typeCode = 61;
				break;
			default:
				typeCode = 49;
				break;
			}
			break;
		case 456:
			if (isLongForm) {
				typeCode = 42;
				break;
			}
			switch (ccsid) {
			case 1200:
				typeCode = 58;
				break;
			case 1208:
				typeCode = 64;
				break;
			default:
				typeCode = 52;
				break;
			}
			break;
		case 457:
			if (isLongForm) {
				typeCode = 43;
				break;
			}
			switch (ccsid) {
			case 1200:
				typeCode = 59;
				break;
			case 1208:
				typeCode = 65;
				break;
			default:
				typeCode = 53;
				break;
			}
			break;
		case 464:
			typeCode = 56;
			break;
		case 465:
			typeCode = 57;
			break;
		case 468:
			typeCode = 54;
			break;
		case 469:
			typeCode = 55;
			break;
		case 472:
			typeCode = 58;
			break;
		case 473:
			typeCode = 59;
			break;
		case 480:
			// A length of 4 selects 12, RealType; any other length, including 0, selects 10,
			// DoubleType.
			if (length == 4)
				typeCode = 12;
			else
				typeCode = 10;
			break;
		case 481:
			if (length == 4)
				typeCode = 13;
			else
				typeCode = 11;
			break;
		case 484:
			typeCode = 14;
			break;
		case 485:
			typeCode = 15;
			break;
		case 488:
			// Long form selects 14, DecimalType; otherwise 16, ZonedDecimalType.
			if (isLongForm)
				typeCode = 14;
			else
				typeCode = 16;
			break;
		case 489:
			if (isLongForm)
				typeCode = 15;
			else
				typeCode = 17;
			break;
		case 492:
			typeCode = 22;
			break;
		case 493:
			typeCode = 23;
			break;
		case 496:
			typeCode = 2;
			break;
		case 497:
			typeCode = 3;
			break;
		case 500:
			typeCode = 4;
			break;
		case 501:
			typeCode = 5;
			break;
		case 904:
			typeCode = 30;
			break;
		case 905:
			typeCode = 31;
			break;
		case 908:
			typeCode = 194;
			break;
		case 909:
			typeCode = 195;
			break;
		case 912:
			typeCode = 192;
			break;
		case 913:
			typeCode = 193;
			break;
		case 960:
			typeCode = 24;
			break;
		case 961:
			typeCode = 25;
			break;
		case 964:
			typeCode = 26;
			break;
		case 965:
			typeCode = 27;
			break;
		case 988:
			typeCode = 198;
			break;
		case 989:
			typeCode = 199;
			break;
		case 996:
			typeCode = 186;
			break;
		case 997:
			typeCode = 187;
			break;
		case 2436:
			typeCode = 190;
			break;
		case 2437:
			typeCode = 191;
			break;
		default:
			// Unlisted SQL types ignore length and ccsid and become 48, CharType.
			typeCode = 48;
			break;
		}
		this.type = DrdaType.forCodePoint(typeCode);
	}

	public void advanceIfNeeded() {
// advance if needed
		if (!this.type.hasLengthPrefix)
			setType(getTypeCode() + 1, false);
	}	
}
