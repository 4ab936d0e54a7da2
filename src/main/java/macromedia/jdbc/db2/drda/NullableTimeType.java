package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.ProtocolException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
This class is represents a time column.
*/
public class NullableTimeType extends DrdaType {
    /**
    Revision identifier string.
    */
    private static String footprint = "$Revision:   1.0.1.0  $";
    /**
    A reference to an instance of this class, for everyone's use.
    */
    public static DrdaType INSTANCE = new NullableTimeType();

    /**
    Private constructor, to prevent multiple instantiation (from outside).
    */
    private NullableTimeType() {
        // Shared singleton. A time value is always read as 8 characters.
        super.code = 0x23;
        hasLengthPrefix = true;
        size = 0x185;
        isFixedWidth= false;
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
        if (segment.limit - segment.position < 1)
            reader.fill(1, command);

        // A non-zero indicator stores null under code 202 and reads no value bytes.
        if (segment.readByte() != 0) {
            sectionManager.connectionHandler.setValue(
                    202,
                    null);
            return true;
        }
        return false;
    }

    /**
    Write the value of a parameter, with '.' as the time separator.
     * @throws ProtocolException, SQLException*/
    public void writeValue(DrdaContext sectionManager,
                           ColumnDescriptor column,
                           OutputWriter writer,
                           WriteContext command) throws ProtocolException, SQLException {

        // Expects toString in hh:mm:ss form. Positions 2 and 5 become '.', so 13:45:07 is sent as
        // 13.45.07.
        StringBuffer buf = new StringBuffer(sectionManager.connectionHandler.getTime(column.index).toString());
		buf.setCharAt(2,'.');
		buf.setCharAt(5,'.');

        writer.writeString(buf.toString(), column.charCodec);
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

        // A time value is always 8 bytes; all of them are buffered before decoding.
        if (reader.segment.limit - reader.segment.position < 8) {
            reader.fill(8, command);
        }

        String converted = null;

        if (sectionManager.converter != null)
        {
            // The raw bytes are copied out so they can be decoded a second time with another
            // converter.
            byte[] token = new byte[8];
            reader.segment.readBytes(token, 0, 8);

            try
            {   // Try the supplied converter first
                StringBuffer temp = new StringBuffer(
                    sectionManager.converter.decode(token, 0, 8));

                // A separator other than '.' or ':' at position 2 means the supplied converter
                // gave an unexpected layout, so the bytes are decoded again with converter "500".
                if(temp.charAt(2) != '.' && temp.charAt(2) != ':')
                {
                    temp = new StringBuffer(column.converterFactory.getConverter(
                    "500").decode(token, 0, 8));
                }

                // Separators are normalized to ':' whichever one arrived; e.g. 13.45.07 becomes
                // 13:45:07.
                temp.setCharAt(2,':');
				temp.setCharAt(5,':');
				converted = temp.toString();
                sectionManager.connectionHandler.setString(converted, 202);
            }
            catch (Exception e)
            {   // Try it with 500
                // Any exception from the first decode lands here. A failure of this second decode
                // propagates.
                StringBuffer temp = new StringBuffer(
                    column.converterFactory.getConverter(
                    "500").decode(token, 0, 8));
                temp.setCharAt(2,':');
				temp.setCharAt(5,':');
			    converted = temp.toString();
				sectionManager.connectionHandler.setString(converted, 202);
            }
        }
        else
        {   // No alternate converters, use the default connection one
            // With no converter, the segment is decoded directly with fallbackEncoding.
            StringBuffer temp = new StringBuffer(reader.segment.readString(8, column.fallbackEncoding));
            temp.setCharAt(2,':');
			temp.setCharAt(5,':');
			converted = temp.toString();
			sectionManager.connectionHandler.setString(converted, 202);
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
        // Time has no scale. Length and display size both equal codePoint.
        sectionManager.length = codePoint;
        sectionManager.wireLength = codePoint;
        sectionManager.offset = 0;
        sectionManager.scale = 0;
        sectionManager.displaySize = codePoint;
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
        sectionManager.displaySize = sectionManager.wireLength;
    }
}
