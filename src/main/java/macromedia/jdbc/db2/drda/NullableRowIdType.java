package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.ProtocolException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
This class is represents a DB2 DRDA varbytes column.
*/
public class NullableRowIdType extends DrdaType {
    /**
    Revision identifier string.
    */
    private static String footprint = "$Revision:   1.0.1.1  $";

    /**
    A reference to an instance of this class, for everyone's use.
    */
    public static DrdaType INSTANCE = new NullableRowIdType();

    /**
    Private constructor, to prevent multiple instantiation (from outside).
    */
    private NullableRowIdType() {
        // Shared singleton. Each value travels as a 2-byte length followed by that many bytes.
        super.code = 0x1F;
        hasLengthPrefix = true;
        isFixedWidth= false;
        size = 0x389;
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

        // A non-zero indicator stores null under code 2 and consumes no data bytes.
        if (segment.readByte() != 0) {
            sectionManager.connectionHandler.setValue(
                    2,
                    null);
            return true;
        }
        return false;
    }

    /**
    Write the value of a parameter, preceded by its length.
     * @throws ProtocolException, SQLException*/
    public void writeValue(DrdaContext sectionManager,
                           ColumnDescriptor column,
                           OutputWriter writer,
                           WriteContext command) throws ProtocolException, SQLException {
        byte[] rawValue = 
            sectionManager.connectionHandler.getBytes(-1,
            column.index);
        // The prefix is written as a short, matching the 2-byte length that readValue reads back.
        writer.writeShort(rawValue.length);
        writer.writeBytes(rawValue);
    }

    /**
    Read the data for a column off the wire.
    @param sectionManager The section manager this read is being done in the context
    of.
    @param column The column being read.
    @param reader The DSS reader to use for the read operation.
     * @throws ProtocolException, SQLException*/
    public void readValue(DrdaContext sectionManager,
                          ColumnDescriptor column, DssReader reader,
                          ValueReader command)
                          throws ProtocolException, SQLException {

        // The 2-byte length must be buffered before readShort.
        if (reader.segment.limit - reader.segment.position < 2) {
            reader.fill(2, command);
        }
        short length = reader.segment.readShort();
        // The whole payload is buffered before copying; e.g. a prefix of 10 needs 10 more bytes. A
        // zero prefix stores an empty array.
        if (reader.segment.limit - reader.segment.position < length) {
            reader.fill(length, command);
        }
        byte[] data = new byte[length];
        reader.segment.readBytes(data, 0, length);
        sectionManager.connectionHandler.setBytes(data);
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
        sectionManager.length = codePoint;
        sectionManager.wireLength = codePoint;
        sectionManager.offset = 0;
        sectionManager.scale = 0;
        // The display size is twice the byte length; e.g. 16 bytes give 32.
        sectionManager.displaySize = codePoint << 1;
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
        sectionManager.wireLength = reader.segment.readShort();
        sectionManager.length = sectionManager.wireLength;
        sectionManager.offset = 0;
        sectionManager.scale = 0;
        // Doubled like in setLength; e.g. a wire length of 8 gives 16.
        sectionManager.displaySize = sectionManager.wireLength << 1;
    }
}
