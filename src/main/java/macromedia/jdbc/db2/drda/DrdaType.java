/*
 * Abstract base for the per-type DRDA value handlers, each held as a single shared INSTANCE whose
 * flags describe how the value is laid out on the wire. forCodePoint maps a DRDA type code to its
 * handler. DrdaContext stores that handler and reads these flags, while all per-value state stays
 * in the context. Subclasses implement readValue and writeValue. The default setLength, readHeader
 * and writeHeader move lengths between the stream and the context. writeParameter sends a bound
 * parameter as a stream, a reader or an object, depending on the holder's type.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.ImplConnection;
import macromedia.jdbc.db2base.SizedInputStream;
import macromedia.jdbc.db2base.SizedReader;
import macromedia.jdbc.db2base.TypedDataHolder;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

public abstract class DrdaType {

	static private String footprint = "$Revision:   1.0.1.0  $";

	/**
	 * Written by writeHeader and returned by DrdaContext.getTypeCode.
	 */
	public int code;

	public int size;

	/**
	 * When false, DrdaContext.advanceIfNeeded switches the context to the next type code.
	 */
	public boolean hasLengthPrefix = true;
	public boolean isLongType = false;
	public boolean isTimeType = false;
	public boolean character = false;
	/**
	 * This flag and the next three are read through DrdaContext's isOptional, isNullableType,
	 * isSendable and isScrollable.
	 */
	public boolean optional = false;
	public boolean nullable = false;
	public boolean sendable = false;
	public boolean scrollable = false;
	public boolean isFixedWidth = true;
	public boolean isSigned = false;
	public int defaultPrecision = 4;
	public boolean isLocator = false;
	public boolean isVariable = false;
	public boolean isLob = false;
	public boolean isBinaryLob = false;
	public boolean hasPrecision = false;
	public boolean hasScale = false;
	public boolean hasDescriptor = false;
	public boolean hasExtendedLength = false;
	public boolean hasNullIndicator = false;
	public boolean isLongPrefixed = false;

	/**
	 * The base version reads nothing and reports false.
	 */
	public boolean checkAvailable(
			final DssSegment segment, 
			final DssReader reader,
			final ValueReader holder,
			final DrdaContext context) throws UtilException, SQLException {
		return false;
	}	

	abstract public void writeValue(
			final DrdaContext context,
            final ColumnDescriptor descriptor,
            final OutputWriter writer,
			final WriteContext con) throws UtilException, SQLException;
	
	abstract public void readValue(
			final DrdaContext context,
            final ColumnDescriptor descriptor,
            final DssReader reader,
			final ValueReader input) throws UtilException, SQLException;

	// Returns the shared handler for a DRDA type code; unknown codes fall back to variable-length bytes.
	public static DrdaType forCodePoint(final int codePoint) {
		// Each call returns the same INSTANCE, so handlers must keep no per-value state. Odd codes
		// give the Nullable counterpart of the handler at the even code below them.
		switch (codePoint) {
		case 2:
			return IntegerType.INSTANCE;
		case 3:
			return NullableIntegerType.INSTANCE;
		case 4:
			return SmallIntType.INSTANCE;
		case 5:
			return NullableSmallIntType.INSTANCE;
		case 10:
			return DoubleType.INSTANCE;
		case 11:
			return NullableDoubleType.INSTANCE;
		case 12:
			return RealType.INSTANCE;
		case 13:
			return NullableRealType.INSTANCE;
		case 14:
			return DecimalType.INSTANCE;
		case 15:
			return NullableDecimalType.INSTANCE;
		case 16:
			return ZonedDecimalType.INSTANCE;
		case 17:
			return NullableZonedDecimalType.INSTANCE;
		case 22:
			return BigIntType.INSTANCE;
		case 23:
			return NullableBigIntType.INSTANCE;
		case 24:
			return BlobLocatorType.INSTANCE;
		case 25:
			return NullableBlobLocatorType.INSTANCE;
		case 26:
			return ClobLocatorType.INSTANCE;
		case 27:
			return NullableClobLocatorType.INSTANCE;
		case 30:
			return RowIdType.INSTANCE;
		case 31:
			return NullableRowIdType.INSTANCE;
		case 32:
			return DateType.INSTANCE;
		case 33:
			return NullableDateType.INSTANCE;
		case 34:
			return TimeType.INSTANCE;
		case 35:
			return NullableTimeType.INSTANCE;
		case 36:
			return TimestampType.INSTANCE;
		case 37:
			return NullableTimestampType.INSTANCE;
		case 38:
			return FixedBytesType.INSTANCE;
		case 39:
			return NullableFixedBytesType.INSTANCE;
		case 40:
			return VarBytesType.INSTANCE;
		case 41:
			return NullableVarBytesType.INSTANCE;
		case 42:
			return LongVarBytesType.INSTANCE;
		case 43:
			return NullableLongVarBytesType.INSTANCE;
		case 48:
			return CharType.INSTANCE;
		case 49:
			return NullableCharType.INSTANCE;
		case 50:
			return VarCharType.INSTANCE;
		case 51:
			return NullableVarCharType.INSTANCE;
		case 52:
			return LongVarCharType.INSTANCE;
		case 53:
			return NullableLongVarCharType.INSTANCE;
		case 54:
			return GraphicType.INSTANCE;
		case 55:
			return NullableGraphicType.INSTANCE;
		case 56:
			return VarGraphicType.INSTANCE;
		case 57:
			return NullableVarGraphicType.INSTANCE;
		case 58:
			return LongVarGraphicType.INSTANCE;
		case 59:
			return NullableLongVarGraphicType.INSTANCE;
		case 60:
			return MixedCharType.INSTANCE;
		case 61:
			return NullableMixedCharType.INSTANCE;
		case 62:
			return VarMixedCharType.INSTANCE;
		case 63:
			return NullableVarMixedCharType.INSTANCE;
		case 64:
			return LongVarMixedCharType.INSTANCE;
		case 65:
			return NullableLongVarMixedCharType.INSTANCE;
		case 186:
			return DecFloatType.INSTANCE;
		case 187:
			return NullableDecFloatType.INSTANCE;
		case 192:
			return BinaryType.INSTANCE;
		case 193:
			return NullableBinaryType.INSTANCE;
		case 194:
			return VarBinaryType.INSTANCE;
		case 195:
			return NullableVarBinaryType.INSTANCE;
		case 196:
			return ExtendedBinaryType.INSTANCE;
		case 197:
			return NullableExtendedBinaryType.INSTANCE;
		case 198:
			return XmlType.INSTANCE;
		case 199:
			return NullableXmlType.INSTANCE;
		case 200:
			return BlobType.INSTANCE;
		case 201:
			return NullableBlobType.INSTANCE;
		case 202:
			return ClobType.INSTANCE;
		case 203:
			return NullableClobType.INSTANCE;
		case 204:
			return DbClobType.INSTANCE;
		case 205:
			return NullableDbClobType.INSTANCE;
		case 206:
			return MixedClobType.INSTANCE;
		case 207:
			return NullableMixedClobType.INSTANCE;
		default:
			// Unknown codes, including 0 and negatives, land here.
			return VarBytesType.INSTANCE;
		}
	}

	static public void writeParameter(TypedDataHolder header, ColumnDescriptor descriptor, OutputWriter writer, WriteContext con) 
			throws UtilException, SQLException {
		// Holder types 15 to 17 are written as byte streams and 18 as a character reader. The
		// length comes from a second fetch of the stream, cast to SizedInputStream or SizedReader
		// and narrowed to int, so the holder must return those sized types. Any other type goes
		// through writeObject.
		switch (header.getType()) {
		case 15:
			writer.writeStream(header.getBinaryStream(-1, ((ImplConnection) descriptor.connection).codePage, descriptor.exceptions), 
					(int) ((SizedInputStream) header.getBinaryStream(-1, ((ImplConnection) descriptor.connection).codePage,
							descriptor.exceptions)).getLength());
			break;
		case 16:
			writer.writeStream(header.getAsciiStream(-1, ((ImplConnection) descriptor.connection).codePage, descriptor.exceptions),
					(int) ((SizedInputStream) header.getAsciiStream(-1, ((ImplConnection) descriptor.connection).codePage,
							descriptor.exceptions)).getLength());
			break;
		case 17:
			writer.writeStream(header.getUnicodeStream(-1, ((ImplConnection) descriptor.connection).codePage, descriptor.exceptions), 
					(int) ((SizedInputStream) header.getUnicodeStream(-1, ((ImplConnection) descriptor.connection).codePage,
							descriptor.exceptions)).getLength());
			break;
		case 18:
			writer.writeReader(header.getCharacterStream(-1, ((ImplConnection) descriptor.connection).codePage, descriptor.exceptions), 
					(int) ((SizedReader) header.getCharacterStream(-1, ((ImplConnection) descriptor.connection).codePage,
							descriptor.exceptions)).getLength());
			break;
		default:
			writer.writeObject(header.getObject(-1, descriptor.exceptions));
			break;
		}
	}

	/**
	 * The base version uses only length and ignores precision, scale and longLength. Resetting
	 * position and offset makes the next read or write start at the beginning of the value.
	 */
	public void setLength(
			final DrdaContext context,
			final int length,
			final int precision,
			final int scale,
			final long longLength) {
		context.length = length;
		context.declaredLength = length;
		context.position = 0;
		context.offset = 0;
		context.byteLength = length;
	}

	/**
	 * Writes the type code and then context.length, so the length must already be set, for example
	 * through setLength.
	 */
	public void writeHeader(
			final DrdaContext context,
			final ColumnDescriptor descriptor, 
            final OutputWriter writer,
			final WriteContext con) throws UtilException, SQLException {
		writer.writeTypeCode(code);
		writer.writeLength(context.length);
	}

	public void readHeader(
			final DrdaContext context,
			final ColumnDescriptor descriptor,
            final DssReader reader,
			final ValueReader input) throws UtilException, SQLException {
		// The length prefix comes from the segment. Long form doubles it into byteLength, for
		// example length 10 gives byteLength 20.
		context.length = reader.segment.readLength();
		context.declaredLength = context.length;
		context.position = 0;
		context.offset = 0;
		if (context.isLongForm)
			context.byteLength = (context.length << 1);
		else
			context.byteLength = context.length;
	}
}
