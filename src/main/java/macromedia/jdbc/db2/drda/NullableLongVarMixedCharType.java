package macromedia.jdbc.db2.drda;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

import macromedia.db2util.CharsetConverter;
import macromedia.db2util.UtilException;
import macromedia.jdbc.db2base.WriteContext;
import macromedia.jdbc.db2base.ValueReader;

/**
 * The type class for variable-length character values in the column's Y
 * character set. The encoding has a length prefix. Depending on the null
 * indicator, it might not have any contents.
 *
 * @version $Revision:   1.0.1.1  $
 */
public class NullableLongVarMixedCharType extends DrdaType
{
   private static String footprint = "$Revision:   1.0.1.1  $";

   /**
    * The singleton instance of this class.
    */
   public static DrdaType INSTANCE = new NullableLongVarMixedCharType();

   private NullableLongVarMixedCharType ()
      {
         this.code = 65;
         hasLengthPrefix = true;
         character = true;
         isFixedWidth = false;
         size = 457;

      }

   /**
    * A non-zero flag byte reports NULL to the handler and returns true. A zero flag returns false
    * without touching the handler.
    */
   public boolean checkAvailable (DssSegment segment, DssReader reader, ValueReader container, DrdaContext context) throws UtilException, SQLException
      {
         // Get the flag byte.
         if (segment.limit - segment.position < 1) {
            reader.fill (1, container);
         }
         if (segment.getFlags() == 0) {
            
            return false;
         } else {
            
            // Flags indicate the column is NULL.
            context.connectionHandler.setValue (10, null);
            return true;
         }
      }

   /**
    * Write the parameter to the writer as an input parameter
    *
    * @param context The context object.
    * @param map The column descriptor information.
    * @param writer The target of writing.
    * @param protocol The support for this protocol.
    */
   public void writeValue (DrdaContext context, ColumnDescriptor map, OutputWriter writer, WriteContext protocol) throws UtilException, SQLException
      {
         writer.writeVarChar (context.connectionHandler.getString (-1, map.index), map.charsY);
      }

   /**
    * Read the data for a value. This provides the common logic to make the
    * conversion.
    *
    * @param context The context for this type.
    * @param map The column descriptor information.
    * @param reader The target of reading for the input parameter.
    */
   public void readValue (DrdaContext context, ColumnDescriptor map, DssReader reader, ValueReader container) throws UtilException, SQLException
      {
         // The two-byte prefix is a byte count used as is. It is not doubled as in VarGraphicType.
         if (reader.segment.limit - reader.segment.position < 2) {
            reader.fill (2, container);

         }
         // Read the actual length for the value.
         int lengthRead = reader.segment.readShort();

         // Does this straddle the packet
         if (reader.segment.limit - reader.segment.position < lengthRead) {
            reader.fill (lengthRead, container);
         }
         // The context buffer is allocated only on first use and then reused, so each read
         // overwrites the previous value's bytes.
         if (context.buffer == null) {
            context.ensureBuffer();
         }
         // A negative or oversized length raises SQLException before any bytes are copied.
         if (lengthRead < 0 || lengthRead > context.buffer.length) {
            throw new SQLException ("Invalid value length: " + lengthRead);
         }
         reader.segment.readBytes (context.buffer, 0, lengthRead);
         context.bufferLength = lengthRead;
         if (context.isLongForm) {
            // A copy of the value's bytes is handed on, so the next read cannot overwrite it.
            context.connectionHandler.setBytes (java.util.Arrays.copyOf (context.buffer, lengthRead));
         } else {
            // Convert to string with the context's converter in place.
            CharsetConverter old = reader.segment.converter;
            // The segment's converter is swapped for the context's during the decode and restored
            // afterwards for later fields.
            reader.segment.converter = context.converter;
            context.connectionHandler.setValue (18, context.converter.decode (new ByteArrayInputStream (context.buffer, 0, lengthRead)));
            reader.segment.converter = old;
         }
      }
}
