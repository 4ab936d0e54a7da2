package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.ProtocolException;
import macromedia.jdbc.db2base.ValueReader;
import macromedia.jdbc.db2base.WriteContext;

/**
This class is represents a timestamp column.
*/
public class NullableTimestampType extends DrdaType {
    /**
    Revision identifier string.
    */
    private static String footprint = "$Revision:   1.0.1.0  $";
    /**
    A reference to an instance of this class, for everyone's use.
    */
    public static DrdaType INSTANCE = new NullableTimestampType();

    /**
    Private constructor, to prevent multiple instantiation (from outside).
    */
    private NullableTimestampType() {
        // Shared singleton. A timestamp is always read as 26 characters.
        super.code = 0x25;
        hasLengthPrefix = true;
        size = 0x189;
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

        // A non-zero indicator stores null under code 203 and reads no value bytes.
        if (segment.readByte() != 0) {
            sectionManager.connectionHandler.setValue(
                    203,
                    null);
            return true;
        }
        return false;
    }

    /**
    Write the value of a parameter in the 26 character timestamp layout.
     * @throws ProtocolException, SQLException*/
    public void writeValue(DrdaContext sectionManager,
                           ColumnDescriptor column,
                           OutputWriter writer,
                           WriteContext command) throws ProtocolException, SQLException {

		// Expects toString in yyyy-mm-dd hh:mm:ss.f form, with a fraction of one to nine digits.
		String temp = sectionManager.connectionHandler.getTimestamp(column.index).toString();
		// Keep the first 20 characters and append the fraction padded to six digits.
		
		int precision = 20;
		// The fraction is everything after the last '.'.
		String time = temp.substring(temp.lastIndexOf(".") + 1);
		// The first 20 characters are yyyy-mm-dd hh:mm:ss including the trailing dot.
		if(temp.length() > precision)
		{
			temp = temp.substring(0,precision);
		}

		// The fraction is cut or zero-padded to exactly 6 digits; e.g. 7 becomes 700000 and
		// 123456789 becomes 123456.
		if(time.length() > 6)
		{
			time = time.substring(0,6);
		}
		else
		{
			while(time.length() < 6)
			{
				time = time + "0";
			}
		}
		// 20 + 6 = 26 characters. Positions 10, 13 and 16 become '-', '.', '.', giving
		// yyyy-mm-dd-hh.mm.ss.ffffff.
		StringBuffer out = new StringBuffer(temp + time);
		out.setCharAt(10,'-');
		out.setCharAt(13,'.');
		out.setCharAt(16,'.');
        writer.writeString(out.toString(), column.charCodec);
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

        // All 26 bytes are buffered before decoding.
        if (reader.segment.limit - reader.segment.position < 26) {
            reader.fill(26, command);
        }

        String converted = null;

        if (sectionManager.converter != null)
        {
            // The raw bytes are copied so they can be decoded again with another converter.
            byte[] token = new byte[26];
            reader.segment.readBytes(token, 0, 26);

            try
            {   // Try the supplied converter first
                StringBuffer temp = new StringBuffer(
                        sectionManager.converter.decode(token, 0, 26));

                // The received layout has '.' at position 13. Anything else means the supplied
                // converter misread the bytes, so converter "500" is used.
                if(temp.charAt(13) != '.')
                {
                    temp = new StringBuffer(column.converterFactory.getConverter(
                    "500").decode(token, 0, 26));					
                }

                // Converts to yyyy-mm-dd hh:mm:ss.ffffff: position 10 becomes a space, and
                // positions 13 and 16 become ':'.
                temp.setCharAt(10,' ');
                temp.setCharAt(13,':');
                temp.setCharAt(16,':');
                converted = temp.toString();
                sectionManager.connectionHandler.setString(converted, 203);
            }
            catch (Exception e)
            {   // Try it with 500
                // Any exception from the first decode falls back to converter "500". A failure
                // here propagates.
                StringBuffer temp = new StringBuffer(column.converterFactory.getConverter("500").decode(token, 0, 26));

                temp.setCharAt(10,' ');
                temp.setCharAt(13,':');
                temp.setCharAt(16,':');
				converted = temp.toString();
                sectionManager.connectionHandler.setString(converted, 203);
            }
        }
        else
        {   // No alternate converters, use the default connection one
            // With no converter, the segment is decoded directly with fallbackEncoding.
            StringBuffer temp = new StringBuffer(reader.segment.readString(26, column.fallbackEncoding));
            temp.setCharAt(10,' ');
            temp.setCharAt(13,':');
			temp.setCharAt(16,':');
			converted = temp.toString();
			sectionManager.connectionHandler.setString(converted, 203);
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
        sectionManager.length = codePoint;
        sectionManager.wireLength = codePoint;
        sectionManager.offset = 0;
        // Scale 6 matches the six fraction digits that writeValue always sends.
        sectionManager.scale = 6;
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
        sectionManager.scale = 6;
        sectionManager.displaySize = sectionManager.wireLength;
    }
}
