package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BufferStream;
import macromedia.db2util.ProtocolException;
import macromedia.jdbc.db2base.ColumnTypeInfo;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.DRDAKeyedContext;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.StreamValue;
import macromedia.jdbc.db2base.ValueConverter;

/**
This class is represents a 4-byte column.
*/
public class NullableClobType extends DrdaType {
    /**
    Revision identifier string.
    */
    private static String footprint = "$Revision:   1.0.1.0  $";
    /**
    A reference to an instance of this class, for everyone's use.
    */
    public static DrdaType INSTANCE = new NullableClobType();

    /**
    Private constructor, to prevent multiple instantiation (from outside).
    */
    private NullableClobType() {
        // Singleton shared by all CLOB locator columns. It has the same layout as NullableMixedClobType, but
        // converts non-stream values with column.charCodec.
        super.code = 0xCB;
        hasLengthPrefix = true;
        nullable = true;
        sendable = true;
        isFixedWidth= false;
        scrollable = true;
        size = 0x199;
        defaultPrecision = 4;
    }

    /**
    Make sure the null indicator is in the buffer, then read it.
    If it is not there yet, go get more data from network.
    @param segment Segment we are reading.
    @param reader Stream to the data.
    @param command Statement we are reading data for.
    @param sectionManager Context the value is stored in.
    @throws ProtocolException If protocol exception encountered.
    @throws SQLException If driver error encountered.
    @return true if the value is null.
    */
    public boolean checkAvailable(DssSegment segment, DssReader reader,
                                  ValueReader command,
                                  DrdaContext sectionManager)
                                  throws ProtocolException, SQLException {
        // Fills only when the one-byte null indicator is not yet buffered.
        if (segment.limit - segment.position < 1)
            reader.fill(1, command);

        // A non-zero indicator stores null under code 20 and reads nothing further.
        if (segment.readByte() != 0) {
            sectionManager.connectionHandler.setValue(
                    20,
                    null);
            return true;
        }
        return false;
    }

    /**
    Write the value of a parameter.
     * @throws ProtocolException, SQLException*/
    public void writeValue(DrdaContext sectionManager,
                           ColumnDescriptor column,
                           OutputWriter writer,
                           WriteContext command) throws ProtocolException, SQLException {
        // Level 8 and above writes marker byte 2 and an 8-byte length. Older levels write a 4-byte
        // length of the character-converted bytes.
        if (column.serverLevel >= 8)
        {
            writer.writeByte(2);
            
            long length;
            switch(sectionManager.connectionHandler.getType())
            {
				// Stream values are encoded completely into memory first, because the length is
				// written ahead of the data and only the encoded size is known then.
				case 14:
				case 15:
				case 17:
				case 18:
				case 20:
                {
                    // Encode the stream into a buffer first to learn its length.
                    BufferStream tempStream = new BufferStream();
                    // The source length is narrowed to int and limits how much encode reads.
                    length = ((StreamValue)sectionManager.connectionHandler.getStream(-1,
                        ((ColumnTypeInfo)column.typeInfo).typeCode, column.index)).getLength();
                    column.codec.encode(
                            sectionManager.connectionHandler.getStream(-1,
                            ((ColumnTypeInfo)column.typeInfo).typeCode,
                            column.index), 
                            (int)length, 
                            tempStream.getOutputStream());
                    // The stream is replaced by a keyed context over the buffered bytes under code
                    // 16. The written length comes from that context, and later steps see the code
                    // 16 state.
                    sectionManager.connectionHandler.setValue(
                        16,
                        new DRDAKeyedContext(tempStream.getInputStream(), tempStream.size(),  
                            ((ColumnTypeInfo)column.typeInfo).typeCode, command));
                    writer.writeLong((long) (int) ((DRDAKeyedContext)sectionManager.connectionHandler.getObject()).getLength());
                }
                break;

                // Already a keyed context, so its length is written without re-encoding.
                case 16:
                    writer.writeLong((long) (int) ((DRDAKeyedContext)sectionManager.connectionHandler.getObject()).getLength());
                    break;
				
                // Other values go through charCodec, not codec, and are stored as bytes. Their
                // byte count is the length.
                default:
                    sectionManager.connectionHandler.setBytes(
                        ValueConverter.toBytes(sectionManager.connectionHandler.getValue(-1,
                        column.index), column.charCodec, column.index));
                    writer.writeLong((long) sectionManager.connectionHandler.getBytes(-1,
                        column.index).length);
                    break;
            }
        }
        else
        {
            // Below level 8 every value is converted with charCodec and only its byte count is
            // sent.
            sectionManager.connectionHandler.setBytes(
                    ValueConverter.toBytes(sectionManager.connectionHandler.getValue(-1,
                    column.index), column.charCodec, column.index));
            writer.writeInt(sectionManager.connectionHandler.getBytes(-1, column.index).length);
        }
    }

    /**
    Read the length information for a column off the wire.
    @param sectionManager The section manager this read is being done in the context
    of.
    @param column The column being read.
    @param reader The DSS reader to use for the read operation.
     * @throws ProtocolException, SQLException*/
    public void readValue(DrdaContext sectionManager,
                          ColumnDescriptor column, DssReader reader,
                          ValueReader command)
                          throws ProtocolException, SQLException {

        // 0x8009 read as a signed short
        if ((short) sectionManager.wireLength ==
                -32759)
        {
            // The 0x8009 form holds an extended length and then an 8-byte length. All 9 bytes are
            // buffered first.
            if (reader.segment.limit - reader.segment.position < 9) {
                reader.fill(9, command);
            }
            sectionManager.extendedLength = reader.segment.readExtendedLength();
            // The (int) cast keeps only the low 32 bits of the 8-byte length.
            sectionManager.rawLength = (int) reader.segment.readLong();
        }
        else
        {
            // Any other form carries a 4-byte length.
            if (reader.segment.limit - reader.segment.position < 4) {
                reader.fill(4, command);
            }
            sectionManager.rawLength = reader.segment.readInt();
        }
        // Only the length is consumed. The value is flagged complete and non-null, while the
        // stored value is cleared to null.
        sectionManager.complete = true;
        sectionManager.isNull = false;
        sectionManager.connectionHandler.setValue(
                20,
                null);
    }

    /**
    Write the type code and length for a parameter.
    @param sectionManager The section manager this write is being done in the context
    of.
    @param column The column being written.
    @param writer The writer to use for the write operation.
     * @throws ProtocolException, SQLException*/
    public void writeHeader(DrdaContext sectionManager,
                            ColumnDescriptor column,
                            OutputWriter writer,
                            WriteContext command) throws ProtocolException, SQLException {
        writer.writeByte(code);
        if (column.serverLevel >= 8)
        {
            // 32777 (0x8009) is the value readValue tests to choose the 8-byte length. Older
            // levels send 32772 (0x8004).
            writer.writeShort(32777);
        }
        else
        {
            writer.writeShort(32772);
        }
    }

    /**
    Establish the length, display size, and scale for this data type, given
    the information read off the wire.
    @param sectionManager The section manager this read is being done in the context
    of.
    */
    public void setLength(DrdaContext sectionManager, 
                          int codePoint,
                          int ssLength,
                          int scale, 
                          long length64)
    {
        // Unbounded only for ssLength 0 with codePoint 32777. Otherwise length64 is clamped to
        // Integer.MAX_VALUE. A zero length64 falls back to codePoint; e.g. codePoint 4 gives
        // length 4.
        if (ssLength != 0 || codePoint != 32777) {
            if(length64 > Integer.MAX_VALUE)
            {
                sectionManager.length = Integer.MAX_VALUE;
                sectionManager.displaySize = Integer.MAX_VALUE;
            }
            else if(length64 == 0)
            {
                sectionManager.length = codePoint;
                sectionManager.displaySize = codePoint;
            }
            else
            {
                sectionManager.length = (int)length64;
                sectionManager.displaySize = sectionManager.length;
            }
        } else {
            sectionManager.length = Integer.MAX_VALUE;
            sectionManager.displaySize = Integer.MAX_VALUE;
        }
        // rawLength keeps the unclamped length64.
        sectionManager.rawLength = length64;
        sectionManager.wireLength = codePoint;
        sectionManager.offset = 0;
        sectionManager.scale = 0;
    }

    /**
    Read any control data needed to set up for reading the data for a column.
    @param sectionManager The section manager this read is being done in the context
    of.
    @param column The column being read.
    @param reader The DSS reader to use for the read operation.
     * @throws ProtocolException, SQLException*/
    public void readHeader(DrdaContext sectionManager,
                           ColumnDescriptor column, DssReader reader,
                           ValueReader command)
                           throws ProtocolException, SQLException {
        // The (short) cast below matches 0x8009 whether wireLength holds 32777 or -32759.
        sectionManager.wireLength = reader.segment.readShort();
        // A length already set by setLength is kept. Only zero is derived from the header.
        if (sectionManager.length == 0) {
            // 0x8009 read as a signed short
            if ((short) sectionManager.wireLength == -32759) {
                sectionManager.length = Integer.MAX_VALUE;
                sectionManager.displaySize = Integer.MAX_VALUE;
            } else {
                sectionManager.length = sectionManager.wireLength;
                sectionManager.displaySize = sectionManager.wireLength;
            }
        }
        sectionManager.offset = 0;
        sectionManager.scale = 0;
    }
}
