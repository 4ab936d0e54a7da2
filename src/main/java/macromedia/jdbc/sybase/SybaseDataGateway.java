/*
 * Reads result rows and descriptor values from a TDS stream for a Sybase connection, and reshapes
 * catalog result columns for the base JDBC layer. nextRow and finishRow move through rows and
 * share the done flag, so after the end no further row is read or skipped. getDescriptorValue
 * first applies rules chosen by the statement's metadataKind, which may build a value, remap a
 * type code or move itemID to another column. Any case that leaves those rules reads the column
 * from the stream and wraps it in a BaseData, turning long data into byte arrays, BaseClob or
 * BaseBlob. findParamMetaData finds a procedure parameter's mode by scanning the connection's
 * current SQL text.
 */
package macromedia.jdbc.sybase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

import macromedia.jdbc.sybase.tds.TDSStream;
import macromedia.jdbc.sybasebase.BaseBlob;
import macromedia.jdbc.sybasebase.BaseData;
import macromedia.jdbc.sybasebase.BaseClob;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.BaseDataGateway;
import macromedia.sybaseutil.UtilLongData;

/**
 * Gets data for Sybase result rows and descriptor values.
 */
public class SybaseDataGateway extends BaseDataGateway {

	/**
	 * The cast assumes the owning statement's connection is a SybaseImplConnection, and
	 * implStatement must already be set when this is called.
	 */
	private final SybaseImplConnection getSybaseConnection() {
		return (SybaseImplConnection) super.implStatement.connection;
	}	

	// Source revision marker.
	private static String footprint = "$Revision:   3.38.1.0  $";

	/**
	 * Starts not done, so the first nextRow call reads from the given stream.
	 */
	public SybaseDataGateway(TDSStream tdsStream) {
		this.tdsStream = tdsStream;
		done = false;
	}
	
	/**
	 * Skips whatever is left of the current row and sets done, so a second call does nothing.
	 */
	public void finishRow() throws SQLException {
		// Don't bother if there is nothing to do.
		if (!done) {
			tdsStream.skipRow(rowState);
			done = true;
		}	
	}
	
	/**
	 * Sets done without touching the stream, so later nextRow calls return false and finishRow
	 * skips nothing.
	 */
	public void markDone() throws SQLException {		
		done = true;
	}

	/**
	 * rowNumber is not used; the stream alone decides whether a row exists. Each true result means
	 * readRow parsed one more row into rowState.
	 */
	public boolean nextRow(int rowNumber) throws SQLException {

		// If we've passed end of data, don't do anything.
    	if (done)
    		return false;
    		
		// If we successfully parsed a row, return true.
		if (tdsStream.readRow(rowState))
			return true;

		// On the first failed read the stream is skipped past the row data and done is set, so
		// later calls return false before calling readRow again.
		finishRow();
		return false;
	}

	// Find the parameter mode for the given parameter of
	// a procedure.

	private final BaseData findParamMetaData(String paramName)
	throws SQLException {
		// Looks for the first occurrence of the parameter name in the connection's current SQL
		// text. The result is OUT if a word beginning "out" follows before the parameter's
		// declaration ends, and IN otherwise. If the name is not found, the mode comes from column
		// 5 of the current row.
		String sql = getSybaseConnection().currentSql.toString();
		int idx;
		if (sql != null && (idx = sql.indexOf(paramName)) != -1) {
			// Scanning begins on the character just after the name.
			idx += paramName.length();
			// Tracks parentheses opened after the name, so that "@p numeric(10,2) out" gives OUT:
			// the comma at depth 1 is ignored, the ')' brings the depth back to 0 without
			// stopping, and the scan then reaches "out".
			int parenDepth = 0;
			while (idx < sql.length()) {
				char ch = sql.charAt(idx);
				// Skip /* ... */ comments
				if (ch == '/' && sql.charAt(idx+1) == '*') {
					idx = sql.indexOf("*/", idx + 2) + 2;
					continue;
				}
				if (ch == '(') parenDepth++;
				else if (ch == 'o' || ch == 'O') {
					// The match ignores case and compares only three characters, so "out", "OUT"
					// and "output" all give the OUT mode.
					if (sql.regionMatches(true, idx, "OUT", 0, 3)) {
						return new BaseData(new Short((short) ParameterMetaData.parameterModeOut),
									((BaseImplConnection) getSybaseConnection()).context);
					}
				} else if (ch == ',' && parenDepth == 0 ||
					ch == ')' && --parenDepth < 0) {
					// Stops on a comma at depth 0, which ends this parameter, or on a ')' that
					// takes the depth below zero, which closes the parameter list.
					break;
				}

				// An "as " stops the scan, so an "out" in the text after it is not taken as this
				// parameter's mode.
				if ((ch == 'a' || ch == 'A') &&
					(sql.charAt(idx + 1) == 's' || sql.charAt(idx + 1) == 'S') &&
					  sql.charAt(idx + 2) == ' ') {
					break;
				}
				idx++;
			}
			// Reached on a terminator, on "as " or at the end of the text without finding "out".
			return new BaseData(new Short((short) ParameterMetaData.parameterModeIn),
							((BaseImplConnection) getSybaseConnection()).context);
		} else {
			// Column 5 is read with type id 3. A String ending in "NULL" gives mode unknown, any
			// other String is trimmed and parsed as a short, and a non-String value is wrapped as
			// it is.
			Object o = tdsStream.getValue(5, 3);
			if (o instanceof String) {
				if(o.toString().endsWith("NULL"))
					return new BaseData(new Short((short) ParameterMetaData.parameterModeUnknown),
					    		    ((BaseImplConnection) getSybaseConnection()).context);
				else
					return new BaseData(Short.valueOf(o.toString().trim()),
									((BaseImplConnection) getSybaseConnection()).context);
			} else
				return new BaseData(o, ((BaseImplConnection) getSybaseConnection()).context);
		}
	}

	/**
	 * Returns column itemID of the current row, converted to jdbcTypeID, after rules chosen by the
	 * statement's metadataKind. Those rules either return a value at once or leave the labeled
	 * block with itemID possibly remapped. Every exit from the block reads that column from the
	 * stream at the end of the method.
	 */
	public BaseData getDescriptorValue(int itemID, int jdbcTypeID)
			throws SQLException {

		// "break metadata" goes straight to the stream read at the end. A plain break out of the
		// kind switch instead continues into the shared itemID switch that follows it; kinds 5 and
		// 23 take that path.
		metadata: {
			// With no statement there is no metadata kind, so the column is read directly.
			if (super.implStatement != null) {

				switch (super.implStatement.metadataKind) {

					// Kind 1: items above 5 get a BaseData built only from the connection context
					// with no value passed; items 1 to 5 are read from the stream.
					case 1:
						if (itemID > 5)
							return new BaseData(((BaseImplConnection) getSybaseConnection()).context);
						break metadata;

					case 2:
						// Kind 2 items above 18 are never read from the stream. Item 23 is "YES"
						// when the type name in column 6 contains "identity" and "NO" otherwise;
						// the other items get BaseData(null).
						if (itemID > 18) {
							if (itemID == 23) {
								if (((String) tdsStream.getValue(6, 10)).indexOf("identity") == -1)
									return new BaseData("NO", null);
								return new BaseData("YES", null);
							}
							return new BaseData(null);
						}
						// Item 5 reads the type code from column 14 in the short layout or column
						// 16 in the long one, accepting a Short or an Integer.
						if (itemID == 5) {
							// The data type column position depends on the result layout
							Object value;
							if (getSybaseConnection().shortColumnsResult)
								value = tdsStream.getValue(14, 4);
							else
								value = tdsStream.getValue(16, 4);
							short dataType;
							if (value instanceof Short)
								dataType = (Short) value;
							else
								dataType = ((Integer) value).shortValue();

							// Unless the context keeps these codes, -8 becomes -15, -9 stays -9
							// and -10 becomes -16, each returned with no context. These returns
							// come before the remaps below.
							if (!((BaseImplConnection) getSybaseConnection()).context.keepsOdbcWideTypes()) {
								if (dataType == -8)
									return new BaseData(new Short((short) -15), null);
								if (dataType == -9)
									return new BaseData(new Short((short) -9), null);
								if (dataType == -10)
									return new BaseData(new Short((short) -16), null);
							}

							// So -8 and -9 only reach these remaps when the context keeps them: 34
							// or -8 gives 1, 35 or -9 gives 12, 8 gives 6, and -10 gives -1.
							if (dataType == 34 || dataType == -8)
								return new BaseData(new Short("1"), ((BaseImplConnection) getSybaseConnection()).context);
							if (dataType == 35 || dataType == -9)
								return new BaseData(new Short("12"), ((BaseImplConnection) getSybaseConnection()).context);
							if (dataType == 8)
								return new BaseData(new Short("6"), ((BaseImplConnection) getSybaseConnection()).context);
							if (dataType == -10)
								return new BaseData(new Short("-1"), ((BaseImplConnection) getSybaseConnection()).context);
							// Codes -5, 5 and 4 are corrected by the length of the type name in
							// column 6: -5 with 15 characters gives 3, 5 with 17 gives 4, and 4
							// with 12 gives -5. Any other length keeps the code.
							if (dataType == -5) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 15)
									return new BaseData(new Short("3"), ((BaseImplConnection) getSybaseConnection()).context);
							} else if (dataType == 5) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 17)
									return new BaseData(new Short("4"), ((BaseImplConnection) getSybaseConnection()).context);
							} else if (dataType == 4) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 12)
									return new BaseData(new Short("-5"), ((BaseImplConnection) getSybaseConnection()).context);
							}
							return new BaseData(new Short(dataType), ((BaseImplConnection) getSybaseConnection()).context);
						}
						// In the long layout, a type name starting with "unichar" or "univarchar"
						// halves the item 7 length, so a stored 20 is reported as 10.
						if (itemID == 7 && !getSybaseConnection().shortColumnsResult) {
							String typeName = (String) tdsStream.getValue(6, 10);
							if (typeName.indexOf("unichar") == 0 || typeName.indexOf("univarchar") == 0) {
								// Halve the reported length for unichar types
								int length = ((Integer) tdsStream.getValue(itemID, 4)).intValue() / 2;
								return new BaseData(new Integer(length), ((BaseImplConnection) getSybaseConnection()).context);
							}
						}
						// In the long layout, items from 13 on lie two columns later, so item 14
						// is read from column 16.
						if (!getSybaseConnection().shortColumnsResult && itemID >= 13)
							itemID += 2;
						// After the shift this picks the type-code column in either layout. -10
						// becomes -1 and the same name-length corrections apply; otherwise the
						// Short or Integer is returned in its own form.
						if (getSybaseConnection().shortColumnsResult && itemID == 14
								|| !getSybaseConnection().shortColumnsResult && itemID == 16) {
							Object value = tdsStream.getValue(itemID, 4);
							if (value instanceof Short) {
								Short shortValue = (Short) value;
								int dataType = shortValue.intValue();
								if (dataType == -10)
									return new BaseData(new Short("-1"), ((BaseImplConnection) getSybaseConnection()).context);
								if (dataType == -5) {
									String typeName = (String) tdsStream.getValue(6, 10);
									if (typeName != null && typeName.length() == 15)
										return new BaseData(new Short("3"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 5) {
									String typeName = (String) tdsStream.getValue(6, 10);
									if (typeName != null && typeName.length() == 17)
										return new BaseData(new Short("4"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 4) {
									String typeName = (String) tdsStream.getValue(6, 10);
									if (typeName != null && typeName.length() == 12)
										return new BaseData(new Short("-5"), ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(shortValue, ((BaseImplConnection) getSybaseConnection()).context);
							}
							// A value that is not a Short is cast to Integer.
							Integer intValue = (Integer) value;
							int dataType = intValue;
							if (dataType == -10)
								return new BaseData(new Short("-1"), ((BaseImplConnection) getSybaseConnection()).context);
							if (dataType == -5) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 15)
									return new BaseData(new Short("3"), ((BaseImplConnection) getSybaseConnection()).context);
							} else if (dataType == 5) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 17)
									return new BaseData(new Short("4"), ((BaseImplConnection) getSybaseConnection()).context);
							} else if (dataType == 4) {
								String typeName = (String) tdsStream.getValue(6, 10);
								if (typeName != null && typeName.length() == 12)
									return new BaseData(new Short("-5"), ((BaseImplConnection) getSybaseConnection()).context);
							}
							return new BaseData(intValue, ((BaseImplConnection) getSybaseConnection()).context);
						}
						// Other kind 2 items are read from the stream at the possibly shifted
						// index.
						break metadata;

					// Kind 5 has no rules of its own and goes on to the shared itemID switch.
					case 5:
						break;

					// Kind 24 moves items above 13 up by three and then follows the kind 6 rules.
					// For example, item 14 becomes 17 and is handled by the case that reads column
					// 19.
					case 24:
						if (itemID > 13)
							itemID += 3;
				        //fall through

					case 6:
						// Each kind 6 item reads a fixed column and accepts Short, Integer or
						// padded String forms. Items not listed are read from the stream directly.
						switch (itemID) {

							// Column 3 may end in ";n". The suffix is dropped when the version
							// option is 0 or n is 1: with option 1, "p;1" gives "p" but "p;2" is
							// kept whole. The text after ';' must parse as an int.
							case 3: {
								String procName = (String) tdsStream.getValue(3, 10);
								// Drop the ";number" suffix
								int semi = procName.indexOf(';');
								if (semi != -1) {
									int version = Integer.parseInt(procName.substring(semi+1));
									if ((super.implStatement.connection.context.getVersionOption() == 0) || (version == 1)) {
										procName = procName.substring(0, semi);
									}
								}
								return new BaseData(procName, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 5:
								// The mode is found from the parameter name held in column 4.
								return findParamMetaData((String) tdsStream.getValue(4, 10));

							case 6: {
								// Reads the type code from column 17; a numeric String is trimmed
								// and parsed.
								Object value = tdsStream.getValue(17, 4);
								short dataType;
								if (value instanceof Short) {
									dataType = (Short) value;
								} else if (value instanceof Integer) {
									dataType = ((Integer) value).shortValue();
								} else if (value instanceof String) {
									dataType = Short.valueOf(value.toString().trim());
								} else {
									// Any other value, including null, passes through unconverted.
									return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
								}

								// Unlike kind 2, only -8 and -10 are remapped here. The
								// name-length corrections below read the type name from column 7.
								if (!((BaseImplConnection) getSybaseConnection()).context.keepsOdbcWideTypes()) {
									if (dataType == -8)
										return new BaseData(new Short((short) -15), null);
									if (dataType == -10)
										return new BaseData(new Short((short) -16), null);
								}

								if (dataType == -10) {
									return new BaseData(new Short("-1"), ((BaseImplConnection) getSybaseConnection()).context);
								}
								if (dataType == -5) {
									String typeName = (String) tdsStream.getValue(7, 10);
									if (typeName != null && typeName.length() == 15)
										return new BaseData(new Short("3"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 5) {
									String typeName = (String) tdsStream.getValue(7, 10);
									if (typeName != null && typeName.length() == 17)
										return new BaseData(new Short("4"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 4) {
									String typeName = (String) tdsStream.getValue(7, 10);
									if (typeName != null && typeName.length() == 12)
										return new BaseData(new Short("-5"), ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(new Short(dataType), ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 8: {
								// Item 8 comes back as an Integer whether the column holds an
								// Integer, a Short or a numeric String.
								Object value = tdsStream.getValue(itemID, 4);
								if (value instanceof Integer)
									return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
								if (value instanceof Short) {
									Short val = (Short) value;
									return new BaseData(new Integer(val.intValue()), ((BaseImplConnection) getSybaseConnection()).context);
								}
								if (value instanceof String) {
									String valueS = value.toString().trim();
									return new BaseData(new Integer(valueS), ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 9: {
								// Item 9: a code of 8 becomes 10 when the type name in column 7
								// starts with "u". A String ending in "NULL" becomes 0, and other
								// strings are parsed as a short.
								Object value = tdsStream.getValue(itemID, 4);
								if (value instanceof Short) {
									if (((Short) value).intValue() == 8) {
										String typeName = (String) tdsStream.getValue(7, 10);
										if (typeName != null && typeName.startsWith("u"))
											return new BaseData(new Short("10"), ((BaseImplConnection) getSybaseConnection()).context);
									}
									return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
								}
								if (value instanceof Integer) {
									Integer valueI = (Integer) value;
									if (valueI.intValue() == 8) {
										String typeName = (String) tdsStream.getValue(7, 10);
										if (typeName != null && typeName.startsWith("u"))
											return new BaseData(new Short("10"), ((BaseImplConnection) getSybaseConnection()).context);
									}
									return new BaseData(valueI, ((BaseImplConnection) getSybaseConnection()).context);
								}
								if (value instanceof String) {
									String valueS = value.toString().trim();
									if (valueS.endsWith("NULL"))
										return new BaseData(new Short("0"), ((BaseImplConnection) getSybaseConnection()).context);
									return new BaseData(new Short(valueS), ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 10: {
								// Items 10, 11 and 12 read their own columns and convert the value
								// to a Short. A padded String ending in "NULL" gives a null value.
								Object value1 = tdsStream.getValue(itemID, 4);
								if (value1 instanceof Short) {
									return new BaseData(value1, ((BaseImplConnection) getSybaseConnection()).context);
								} else if(value1 instanceof Integer) {
									Integer val1 = (Integer)value1;
									return new BaseData(new Short(val1.shortValue()), ((BaseImplConnection) getSybaseConnection()).context);
								} else if((value1 instanceof String)){
									String v = value1.toString().trim();
									if (v.endsWith("NULL")) {
										return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
									} else {
										return new BaseData(new Short(v), ((BaseImplConnection) getSybaseConnection()).context);
									}
								} else {
									return new BaseData(value1, ((BaseImplConnection) getSybaseConnection()).context);
								}
							}

							case 11: {
								// Same conversion as item 10, applied to column 11.
								Object value1 = tdsStream.getValue(itemID, 4);
								if (value1 instanceof Short) {
									return new BaseData(value1, ((BaseImplConnection) getSybaseConnection()).context);
								} else if(value1 instanceof Integer) {
									Integer val1 = (Integer)value1;
									return new BaseData(new Short(val1.shortValue()), ((BaseImplConnection) getSybaseConnection()).context);
								} else if((value1 instanceof String)){
									String v = value1.toString().trim();
									if (v.endsWith("NULL")) {
										return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
									} else {
										return new BaseData(new Short(v), ((BaseImplConnection) getSybaseConnection()).context);
									}
								} else {
									return new BaseData(value1, ((BaseImplConnection) getSybaseConnection()).context);
								}
							}

							case 12: {
								// Same conversion as item 10, applied to column 12.
								Object value2 = tdsStream.getValue(itemID, 4);
								if (value2 instanceof Short) {
									return new BaseData(value2, ((BaseImplConnection) getSybaseConnection()).context);
								} else if(value2 instanceof Integer) {
									Integer val2 = (Integer)value2;
									return new BaseData(new Short(val2.shortValue()), ((BaseImplConnection) getSybaseConnection()).context);
								} else if((value2 instanceof String)){
									String v = value2.toString().trim();
									if (v.endsWith("NULL")) {
										return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
									} else {
										return new BaseData(new Short(v), ((BaseImplConnection) getSybaseConnection()).context);
									}
								} else {
									return new BaseData(value2, ((BaseImplConnection) getSybaseConnection()).context);
								}
							}

							case 13: {
								// Read with type id 10; any value whose text ends in "NULL"
								// becomes null.
								Object value = tdsStream.getValue(itemID, 10);
								if( value != null && value.toString().endsWith("NULL")) {
									return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
								} else { 
									return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
								}
							}

							case 14: {
								// Item 14 reads column 16, with the same "NULL" handling as item
								// 13.
								Object value = tdsStream.getValue(16, 10);
								if( value != null && value.toString().endsWith("NULL")) {
									return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
								} else { 
									return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
								}
							}

							// Items 15 and 16 are always null.
							case 15:
								return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);

							case 16:
								return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);

							case 17: {
								// Reads column 19, but when that column's own data type is 10 and
								// its text trims to "NULL", null is returned in place of the read
								// value.
								Object valueInteger = tdsStream.getValue(19, 4);

								SybaseColumn column = tdsStream.getColumn(19);
								if (column.dataType == 10 && column.value != null && ((String) column.value).trim().equals("NULL")) {
									valueInteger = null;
								}
								return new BaseData(valueInteger, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 18:
								// Items 18, 19 and 20 read columns 20, 21 and 3 unchanged. Item 20
								// keeps any ";n" suffix.
								return new BaseData(tdsStream.getValue(20, 4), ((BaseImplConnection) getSybaseConnection()).context);	

							case 19:
								return new BaseData(tdsStream.getValue(21, 10), ((BaseImplConnection) getSybaseConnection()).context);

							case 20:
								return new BaseData(tdsStream.getValue(3, 10), ((BaseImplConnection) getSybaseConnection()).context);

							default:
								break metadata;
						}

					case 7:
						// Kind 7 reads the type code as item 3 and takes the type name from column
						// 4, with the same wide-code and name-length rules as kind 6.
						switch (itemID) {

							case 3: {
								Object value = tdsStream.getValue(itemID, 4);
								short dataType;
								if (value instanceof Short)
									dataType = (Short) value;
								else
									dataType = ((Integer) value).shortValue();

								if (!((BaseImplConnection) getSybaseConnection()).context.keepsOdbcWideTypes()) {
									if (dataType == -8)
										return new BaseData(new Short((short) -15), null);
									if (dataType == -10)
										return new BaseData(new Short((short) -16), null);
								}

								if (dataType == -10)
									return new BaseData(new Short("-1"), ((BaseImplConnection) getSybaseConnection()).context);
								if (dataType == -5) {
									String typeName = (String) tdsStream.getValue(4, 10);
									if (typeName != null && typeName.length() == 15)
										return new BaseData(new Short("3"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 5) {
									String typeName = (String) tdsStream.getValue(4, 10);
									if (typeName != null && typeName.length() == 17)
										return new BaseData(new Short("4"), ((BaseImplConnection) getSybaseConnection()).context);
								} else if (dataType == 4) {
									String typeName = (String) tdsStream.getValue(4, 10);
									if (typeName != null && typeName.length() == 12)
										return new BaseData(new Short("-5"), ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(new Short(dataType), ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 6: {
								// Item 6: a code of 8 becomes 10 when the type name in column 4
								// starts with "u"; any other code is returned as read.
								Object value = tdsStream.getValue(itemID, 4);
								if (value instanceof Short) {
									Short val = (Short) value;
									if (val.intValue() == 8) {
										String typeName = (String) tdsStream.getValue(4, 10);
										if (typeName != null && typeName.startsWith("u"))
											return new BaseData(new Short("10"), ((BaseImplConnection) getSybaseConnection()).context);
										return new BaseData(val, ((BaseImplConnection) getSybaseConnection()).context);
									}
									return new BaseData(val, ((BaseImplConnection) getSybaseConnection()).context);
								}
								Integer valueI = (Integer) value;
								if (valueI.intValue() == 8) {
									String typeName = (String) tdsStream.getValue(4, 10);
									if (typeName != null && typeName.startsWith("u"))
										return new BaseData(new Short("10"), ((BaseImplConnection) getSybaseConnection()).context);
									return new BaseData(valueI, ((BaseImplConnection) getSybaseConnection()).context);
								}
								return new BaseData(valueI, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 8:
								// Item 8 is always the Integer 1.
								return new BaseData(new Integer(1), ((BaseImplConnection) getSybaseConnection()).context);

							default:
								break metadata;
						}

					case 10:
					case 11:
					case 12:
						// Kinds 10, 11 and 12 in the long layout: items 12 and 13 get context-only
						// data and item 14 gets 5. All other cases read the stream.
						if (!getSybaseConnection().shortColumnsResult) {
							switch (itemID) {
								case 12:
								case 13:
									return new BaseData(((BaseImplConnection) getSybaseConnection()).context);
								case 14:
									return new BaseData(new Integer(5), ((BaseImplConnection) getSybaseConnection()).context);
								default:
									break;
							}
						}
						break metadata;

					case 13:
						switch (itemID) {

							case 4: {
								// Item 4 is read with the caller's type id. A null value, or a
								// String ending in "NULL", becomes Boolean.FALSE.
								Object value = tdsStream.getValue(4, jdbcTypeID);
								if (value == null)
									value = Boolean.FALSE;
								else if ((value instanceof String) && (value.toString().endsWith("NULL")))
									value = Boolean.FALSE;
								return new BaseData(value, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 8: {
								// Item 8: null or a String ending in "NULL" gives Short 0, other
								// strings are parsed, and other objects pass through.
								Object tmp = tdsStream.getValue(8, 3);
								if (tmp == null)
									tmp = new Short((short) 0);
								else if (tmp instanceof String) {
									if (!tmp.toString().endsWith("NULL"))
										return new BaseData(Short.valueOf(tmp.toString().trim()), ((BaseImplConnection) getSybaseConnection()).context);
									tmp = new Short((short) 0);
								}
								return new BaseData(tmp, ((BaseImplConnection) getSybaseConnection()).context);
							}

							case 11: {
								// Items 11 and 12 both read column 11 when it holds a String.
								// Otherwise the break falls to the stream read at the item's own
								// index, so item 12 then reads column 12.
								Object tmp = tdsStream.getValue(11, 3);
								if (tmp instanceof String) {
									if (tmp.toString().endsWith("NULL"))
										return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
									return new BaseData(Short.valueOf(tmp.toString().trim()), ((BaseImplConnection) getSybaseConnection()).context);
								}
								break;
							}

							case 12: {
								Object tmp = tdsStream.getValue(11, 3);
								if (tmp instanceof String) {
									if (tmp.toString().endsWith("NULL"))
										return new BaseData(null, ((BaseImplConnection) getSybaseConnection()).context);
									return new BaseData(Short.valueOf(tmp.toString().trim()), ((BaseImplConnection) getSybaseConnection()).context);
								}
								break;
							}

							case 13:
								// Item 13 gets context-only data.
								return new BaseData(((BaseImplConnection) getSybaseConnection()).context);

							default:
								break;
						}
						break metadata;

					case 14:
						// Kind 14: item 6 in the long layout gets context-only data; other items
						// are read from the stream.
						if (!getSybaseConnection().shortColumnsResult && itemID == 6)
							return new BaseData(((BaseImplConnection) getSybaseConnection()).context);
						break metadata;

					case 15:
						// Kind 15 swaps items 1 and 2. Item 1 reads column 2. Item 2 returns the
						// third procedure argument when it is non-empty, and reads column 1
						// otherwise.
						if (itemID == 1) {
							itemID = 2;
							break metadata;
						}
						if (itemID == 2) {
							String procName = null;

							if (super.implStatement.procedureArgs != null)
								procName = (String) super.implStatement.procedureArgs.get(2);

							if (procName != null && procName.length() != 0) {
								BaseData retVal = new BaseData(((BaseImplConnection) getSybaseConnection()).context);
								retVal.setStringValue(procName);
								return retVal;
							}
							itemID = 1;
						}
						break metadata;

					case 23:
						// Kind 23: item 5 is the int 1, and items above 3 move up by three before
						// the shared switch. Item 6 becomes 9 and returns column 3; item 4 becomes
						// 7 and is read from the stream.
						if (itemID == 5) {
							BaseData retVal = new BaseData(((BaseImplConnection) getSybaseConnection()).context);
							retVal.setIntValue(1);
							return retVal;
						}
						if (itemID > 3)
							itemID += 3;
						break;

					default:
						break metadata;
				}

				// Shared rules for kinds 5 and 23; items not listed are read from the stream.
				switch (itemID) {

					case 3: {
						// Strips the ";n" suffix under the same rule as kind 6 item 3.
						String procName = (String) tdsStream.getValue(3, 10);
						// Drop the ";number" suffix
						int semi = procName.indexOf(';');
						if (semi != -1) {
							int version = Integer.parseInt(procName.substring(semi+1));
							if ((super.implStatement.connection.context.getVersionOption() == 0) || (version == 1)) {
								procName = procName.substring(0, semi);
							}
						}
						return new BaseData(procName, ((BaseImplConnection) getSybaseConnection()).context);
					}

					case 4:
					case 5:
					case 6:
						// Items 4, 5 and 6 get context-only data.
						return new BaseData(((BaseImplConnection) getSybaseConnection()).context);

					case 8:
						// Item 8 is always the Integer 2; item 9 returns column 3 unchanged.
						return new BaseData(new Integer(2), ((BaseImplConnection) getSybaseConnection()).context);

					case 9:
						return new BaseData(tdsStream.getValue(3, 10), ((BaseImplConnection) getSybaseConnection()).context);

					default:
						break;
				}
			}
		}

		// Readies the column for the requested type before it is fetched.
		tdsStream.prepareColumn(itemID, jdbcTypeID);

		Object value = null;
		int typeID;

		SybaseColumn column = tdsStream.getColumn(itemID);
		
		// Long data reports type 19 when tdsType is 34 and 19 was requested, otherwise 14. Any
		// other tdsType reports 20 when 20 was requested, otherwise 17.
		if (column.isLongData()) {
			byte tdsType = column.typeInfo.tdsType;
			if (tdsType == 34) {
				if (jdbcTypeID == 19)
					typeID = 19;
				else
					typeID = 14;
			} else if (jdbcTypeID == 20)
				typeID = 20;
			else
				typeID = 17;

			// A null column value is passed on with the type chosen above. Conversion happens only
			// when dataType is -1; any other dataType passes the column's value and dataType
			// through.
			if (column.value != null) {
				if (column.dataType == -1) {
					switch (tdsType) {
						// tdsType -82 or 35 gives a BaseClob when 20 was requested, otherwise the
						// raw data. 34 gives a BaseBlob when the type is 19, otherwise the raw
						// data. Other tdsTypes leave the value null.
						case -82:
						case 35:
							if (jdbcTypeID == 20) {
								value = new BaseClob(owner, (UtilLongData) column.value);
								break;
							}
							value = ((UtilLongData) column.value).getData();
							break;
						case 34:
							if (typeID == 19) {
								value = new BaseBlob(owner, ((UtilLongData) column.value).getData());
								break;
							}
							value = ((UtilLongData) column.value).getData();
							break;
						default:
							break;
					}

					// For a BLOB or CLOB result, the column's value is cleared when streamMode is
					// -1; otherwise the column is only flagged as streamed.
					if (typeID == 19 || typeID == 20) {
						if (tdsStream.protocol.state.streamMode == -1) {
							column.value = null;
						} else {
							column.streamed = true;
						}
					}
				} else {
					value = column.value;
					typeID = column.dataType;
				}
			}
		} else {
			value = column.value;
			typeID = column.dataType;
		}	

		// The column supplies the holder, which receives the chosen type and value.
		BaseData descVal = column.newData();

		descVal.setValue(typeID, value);
		return descVal;	
	}	
	
	/**
	 * Returns 1 when the stream can stream and its protocol's streamMode is negative, and 2
	 * otherwise.
	 */
	public int getUpdateMode()
	{
		if (tdsStream.canStream() &&
			tdsStream.protocol.state.streamMode < 0)
			return 1;

		return 2;
	}
	
	/**
	 * Only a cursor stream takes the option, keyed by the statement's cursor id. With a null or
	 * non-cursor stream nothing happens.
	 */
	public void applyCursorOption(int cursorOption)
	{
		if (tdsStream != null && tdsStream instanceof macromedia.jdbc.sybase.tds.TDSCursorStream) {
			((macromedia.jdbc.sybase.tds.TDSCursorStream) tdsStream).
				setCursorOption(super.implStatement.getCursorId(), cursorOption);
		}
	}
	
	//Stateful data.
	TDSStream tdsStream;
    /**
     * Set by finishRow and markDone; while it is true, nextRow returns false and finishRow skips
     * nothing.
     */
    boolean done;
}
