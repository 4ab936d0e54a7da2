package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.ProtocolException;
import macromedia.jdbc.db2.ContextKey;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.DRDAKeyedContext;
import macromedia.jdbc.db2base.WriteContext;

/**
This class is represents a 4-byte keyed context column.
*/
public class NullableClobLocatorType extends DrdaType {
    /**
    Revision identifier string.
    */
    private static String footprint = "$Revision:   1.0.1.1  $";

    /**
    A reference to an instance of this class, for everyone's use.
    */
    public static DrdaType INSTANCE = new NullableClobLocatorType();

    /**
    Private constructor, to prevent multiple instantiation (from outside).
    */
    private NullableClobLocatorType() {
        // Shared singleton: every column of this type goes through INSTANCE, so its fields are
        // shared by all reads.
        super.code = 0x1B;
        hasLengthPrefix = true;
        nullable = true;
        sendable = true;
        isFixedWidth = false;
        scrollable = true;
        size = 0x3C5;
        defaultPrecision = 4;
        optional = true;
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
        // Tops up the buffer only when the one-byte null indicator is not already there, so
        // readByte never runs past limit.
        if (segment.limit - segment.position < 1)
            reader.fill(1, command);

        // Any non-zero indicator means null. The stored value is cleared under code 20 and no
        // value bytes are consumed.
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
        // A zero byte leads the length in both protocol branches.
        writer.writeByte(0);
        // Level 8 and above sends marker byte 2 and then an 8-byte length. Older levels send a
        // 4-byte length. Both send half of getLength(), narrowed to int before dividing; e.g. 10
        // sends 5.
        if (column.serverLevel >= 8) {
            writer.writeByte(2);
            writer.writeLong((long) ((int) ((DRDAKeyedContext)sectionManager.connectionHandler.getObject()).getLength() / 2));
        } 
        else {
            writer.writeInt((int)((DRDAKeyedContext)sectionManager.connectionHandler.getObject()).getLength() / 2);
        }
    }

    /**
    Read the value for a column off the wire.
    @param sectionManager The section manager this read is being done in the context
    of.
    @param column The column being read.
    @param reader The DSS reader to use for the read operation.
     * @throws ProtocolException, SQLException*/
    public void readValue(DrdaContext sectionManager,
                          ColumnDescriptor column, DssReader reader,
                          ValueReader command)
                          throws ProtocolException, SQLException {
        // Each read takes its own four key bytes.
        if (reader.segment.limit - reader.segment.position < 4) {
            reader.fill(4, command);
        }
        byte[] keyBytes = new byte[4];
        reader.segment.readBytes(keyBytes, 0, 4);
        ContextKey key;
        sectionManager.complete = false;
        try {
            // If building the key throws anything, null is stored instead. The store after the try
            // then writes that same null, so the slot ends with either the key or null.
            key = new ContextKey(keyBytes, column.typeInfo,
                                      sectionManager.converter);
        } catch (Exception e) {
            key = null;
            sectionManager.connectionHandler.setValue(
                    20,
                    null);
        }
        sectionManager.connectionHandler.setValue(
                20,
                key);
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
        writer.writeShort(4);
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
        // Only ssLength 0 together with codePoint 32777 (0x8009) forces an unbounded length.
        // Otherwise length64 is used, clamped to Integer.MAX_VALUE; e.g. 3,000,000,000 gives
        // Integer.MAX_VALUE.
        if (ssLength != 0 || codePoint != 32777) {
            if(length64 > Integer.MAX_VALUE)
            {
                sectionManager.length = Integer.MAX_VALUE;
                sectionManager.displaySize = Integer.MAX_VALUE;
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
        // rawLength keeps the unclamped 64-bit value even when length was clamped.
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
        // The (short) cast below matches 0x8009 whether readShort left 32777 or -32759 in
        // wireLength.
        sectionManager.wireLength = reader.segment.readShort();
        // A length already set by setLength is kept. Only a zero length is derived from the
        // header.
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
