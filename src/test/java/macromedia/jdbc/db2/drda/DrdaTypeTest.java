/*
 * Tests the DRDA type handlers. Each test sets a code point or type code on a DrdaContext, which
 * picks ctx.type. The test then writes a value through writeValue, or reads one back through
 * checkAvailable and readValue. Values pass through ctx.connectionHandler in both directions, so
 * the tests check what the handler holds after a read and what bytes it yields after a set. JUnit
 * makes a new instance per test, so ctx and col start fresh each time, but settings made within
 * one test carry into its later steps.
 */
package macromedia.jdbc.db2.drda;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import macromedia.db2util.CharsetConverter;
import macromedia.jdbc.db2base.BinaryDataHandler;
import macromedia.jdbc.db2base.ImplConnection;

/**
 * The DRDA type handlers reading and writing values, family by family, through DrdaContext.
 */
class DrdaTypeTest {

	/**
	 * The tests use it both to build expected bytes and as the writer's converter; under it, A and
	 * B are 0xc1 and 0xc2.
	 */
	static final CharsetConverter CP500 = new CharsetConverter("500");

	static final CharsetConverter UTF16 = new CharsetConverter("1200");

	/**
	 * Each read and write goes through this context's type and connectionHandler.
	 */
	final DrdaContext ctx = new DrdaContext(false, false, null, true, new BinaryDataHandler(null), null);

	final ColumnDescriptor col = new ColumnDescriptor();

	/**
	 * Takes ints so that bytes above 0x7f need no casts; each is cut to its low 8 bits, so 0xff
	 * becomes -1.
	 */
	static byte[] bytes(final int... values) {
		final byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	static byte[] concat(final byte[] a, final byte[] b) {
		final byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Reads one value of the context's type, null indicator first where the type has one, from a
	 * stream that gives one byte per read, as a socket may.
	 */
	Object read(final byte[] wire) throws Exception {
		// The overridden bulk read gives at most one byte per call. A handler that expects a full
		// read of its length in one call would come up short here.
		final DssReader reader = new DssReader(new ByteArrayInputStream(wire) {
			public synchronized int read(final byte[] b, final int off, final int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		// readValue runs only when checkAvailable returns false; in both cases the result is
		// whatever the handler holds afterward.
		if (!ctx.type.checkAvailable(reader.segment, reader, null, ctx))
			ctx.type.readValue(ctx, col, reader, null);
		return ctx.connectionHandler.getValue();
	}

	byte[] write(final Object value) throws Exception {
		ctx.connectionHandler.setValue(value);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the value's bytes go out; headers are written separately through writeHeader.
		ctx.type.writeValue(ctx, col, new OutputWriter(out, CP500), null);
		return out.toByteArray();
	}

	@Test
	void codePointPicksTheHandlerAndAdvanceMovesToTheNullableTwin() {
		// The arguments are sql type, long form, length and ccsid, in the order the cases table
		// below names them.
		ctx.setCodePoint(496, false, 4, 0);
		assertSame(IntegerType.INSTANCE, ctx.type);
		// The first advance moves to the nullable handler; a second advance is checked only
		// through the type code it leaves, 3.
		ctx.advanceIfNeeded();
		assertSame(NullableIntegerType.INSTANCE, ctx.type);
		ctx.advanceIfNeeded();
		assertEquals(3, ctx.getTypeCode());
	}

	@Test
	void codePointChoosesByCcsidLongFormAndLength() {
		// One sql type, 448, gives different codes for ccsids 37, 1200 and 1208 and for the long
		// form. 480 and 481 are checked at lengths 4 and 8, and every case also checks that
		// isLongForm echoes its flag.
		final int[][] cases = { // sql type, long form, length, ccsid, code
				{ 448, 0, 0, 37, 50 }, { 448, 0, 0, 1200, 56 }, { 448, 0, 0, 1208, 62 }, { 448, 1, 0, 1200, 40 },
				{ 453, 1, 0, 0, 39 }, { 457, 0, 0, 1208, 65 }, { 408, 0, 0, 1200, 204 }, { 409, 0, 0, 1208, 207 },
				{ 488, 1, 0, 0, 14 }, { 488, 0, 0, 0, 16 }, { 480, 0, 4, 0, 12 }, { 481, 0, 8, 0, 11 },
				{ 996, 0, 0, 0, 186 }, { 999, 0, 0, 0, 48 } };
		for (int[] c : cases) {
			ctx.setCodePoint(c[0], c[1] == 1, c[2], c[3]);
			assertEquals(c[4], ctx.getTypeCode(), "sql type " + c[0] + " ccsid " + c[3]);
			assertEquals(c[1] == 1, ctx.isLongForm);
		}
	}

	@Test
	void setTypeSendsByteTypesAsCharactersAndReadsLongCharactersOnlyAtTheLimit() {
		// With true, code 40 is replaced by 50 and is not long form; with false, 40 stays and is
		// long form.
		ctx.setType(40, true);
		assertEquals(50, ctx.getTypeCode());
		assertEquals(false, ctx.isLongForm);
		ctx.setType(40, false);
		assertEquals(40, ctx.getTypeCode());
		assertEquals(true, ctx.isLongForm);
		// At a declared length of 65535, code 50 is long form unless true is passed; at 100 it is
		// not.
		ctx.declaredLength = 65535;
		ctx.setType(50, false);
		assertEquals(true, ctx.isLongForm);
		ctx.setType(50, true);
		assertEquals(false, ctx.isLongForm);
		ctx.declaredLength = 100;
		ctx.setType(50, false);
		assertEquals(false, ctx.isLongForm);
	}

	@Test
	void numbersAreReadAndWrittenBigEndian() throws Exception {
		ctx.setCodePoint(496, false, 4, 0);
		// 0,0,1,2 read big-endian gives 1*256+2 = 258.
		assertEquals(258, read(bytes(0, 0, 1, 2)));
		// -2 in two's complement is ff ff ff fe.
		assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xfe), write(-2));
		ctx.setCodePoint(500, false, 2, 0);
		assertEquals((short) -2, read(bytes(0xff, 0xfe)));
		ctx.setCodePoint(493, false, 8, 0);
		// The first 0 is a leading byte this type reads before the value. Of the eight bytes that
		// follow, the 1 in the third gives 2^40.
		assertEquals(1L << 40, read(bytes(0, 0, 0, 1, 0, 0, 0, 0, 0)));
		// 4096 is 0x1000, written with no leading byte.
		assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0x10, 0), write(4096L));
		ctx.setCodePoint(481, false, 8, 0);
		// 3f f0 followed by six zero bytes is the IEEE 754 double 1.0.
		assertEquals(1.0, read(bytes(0, 0x3f, 0xf0, 0, 0, 0, 0, 0, 0)));
		col.mode = 3;
		// With col.mode 3, the same double is read with its eight bytes in reverse order.
		assertEquals(1.0, read(bytes(0, 0, 0, 0, 0, 0, 0, 0xf0, 0x3f)));
		ctx.setCodePoint(480, false, 4, 0);
		// 1.5f is 0x3fc00000 in IEEE 754 single precision.
		assertArrayEquals(bytes(0x3f, 0xc0, 0, 0), write(1.5f));
	}

	@Test
	void aNonZeroIndicatorStoresNullUnderTheTypesValueCode() throws Exception {
		// Each pair is a sql type and the value type code the handler reports after a null read;
		// the single byte 0xff is the whole wire.
		final int[][] cases = { { 497, 4 }, { 449, 10 }, { 385, 201 }, { 485, 8 }, { 409, 20 }, { 405, 19 }, { 989, 20 } };
		for (int[] c : cases) {
			ctx.setCodePoint(c[0], false, 4, 0);
			assertNull(read(bytes(0xff)));
			assertEquals(c[1], ctx.connectionHandler.getType(), "sql type " + c[0]);
		}
	}

	@Test
	void charactersAreDecodedWithTheContextsConverter() throws Exception {
		ctx.encoding = CP500;
		ctx.setCodePoint(449, false, 10, 500);
		// After the leading 0 comes a two-byte length of 2, then the CP500 bytes for A and B.
		assertEquals("AB", read(bytes(0, 0, 2, 0xc1, 0xc2)));
		ctx.charCodec = CP500;
		ctx.setCodePoint(452, false, 3, 500);
		ctx.length = 3;
		// This read uses charCodec, has no leading byte, and keeps the two 0x40 pad bytes as
		// trailing spaces.
		assertEquals("A  ", read(bytes(0xc1, 0x40, 0x40)));
		ctx.encoding = UTF16;
		ctx.setCodePoint(464, false, 2, 1200);
		// The length 2 counts characters, not bytes: the four bytes 00 e9 00 62 decode as é and b.
		assertEquals("\u00e9b", read(bytes(0, 2, 0, 0xe9, 0, 0x62)));
	}

	@Test
	void charactersAreWrittenPaddedOrWithTheirLength() throws Exception {
		col.encoder = CP500;
		ctx.setCodePoint(452, false, 4, 500);
		ctx.length = 4;
		// "AB" is padded with 0x40 up to ctx.length 4.
		assertArrayEquals(bytes(0xc1, 0xc2, 0x40, 0x40), write("AB"));
		col.charsY = CP500;
		ctx.setCodePoint(457, false, 10, 1208);
		assertArrayEquals(bytes(0, 2, 0xc1, 0xc2), write("AB"));
		col.maxChars = 2;
		ctx.setCodePoint(448, false, 10, 37);
		// col.maxChars 2 cuts "ABC" to "AB" before it is written with its length.
		assertArrayEquals(bytes(0, 2, 0xc1, 0xc2), write("ABC"));
		col.charsX = UTF16;
		ctx.setCodePoint(469, false, 3, 1200);
		ctx.length = 3;
		// UTF-16 text is padded with zero characters up to length 3, giving six bytes.
		assertArrayEquals(bytes(0, 0x41, 0, 0x42, 0, 0), write("AB"));
	}

	@Test
	void longMixedCharacterParametersAreSentWithTheirLength() throws Exception {
		col.connection = new ImplConnection();
		ctx.setCodePoint(456, false, 10, 1208);
		assertArrayEquals(bytes(0, 2, 0xc1, 0xc2), write("AB"));
		// A Reader set under value type 18 must give the same bytes as the String written before
		// it.
		ctx.connectionHandler.setValue(18, new StringReader("AB"));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ctx.type.writeValue(ctx, col, new OutputWriter(out, CP500), null);
		assertArrayEquals(bytes(0, 2, 0xc1, 0xc2), out.toByteArray());
	}

	@Test
	void headersCarryTheLengthOrThePrecisionAndScale() throws Exception {
		// Each header is the type code byte and then two bytes: the length, or precision and scale
		// packed as one byte each, so 5 and 2 give 0x0502.
		final int[][] cases = { // sql type, long form, length, precision, scale, header length
				{ 904, 0, 10, 0, 0, 10 }, { 388, 0, 8, 0, 0, 8 }, { 392, 0, 26, 0, 0, 26 }, { 448, 1, 9, 0, 0, 9 },
				{ 908, 0, 7, 0, 0, 7 }, { 488, 0, 0, 5, 2, 0x0502 }, { 489, 0, 0, 3, 1, 0x0301 },
				{ 988, 0, 0x8009, 0, 0, 0x8009 }, { 405, 0, 0x8004, 0, 0, 0x8004 } };
		for (int[] c : cases) {
			ctx.setCodePoint(c[0], c[1] == 1, c[2], 0);
			ctx.type.setLength(ctx, c[2], c[3], c[4], 0);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			ctx.type.writeHeader(ctx, col, new OutputWriter(out, CP500), null);
			assertArrayEquals(bytes(ctx.getTypeCode(), c[5] >> 8, c[5]), out.toByteArray(), "sql type " + c[0]);
		}
		// The DBCLOB's header is its twin CLOB's marker, by level.
		ctx.setCodePoint(409, false, 0, 1200);
		// setLength gets 0x8009, yet at serverLevel 7 the expected header is code 205 with 0x8004.
		ctx.type.setLength(ctx, 0x8009, 0, 0, 3);
		col.serverLevel = 7;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ctx.type.writeHeader(ctx, col, new OutputWriter(out, CP500), null);
		assertArrayEquals(bytes(205, 0x80, 0x04), out.toByteArray());
	}

	@Test
	void bytesAreReadAsTheyAreAndFixedBytesArePaddedWithZeros() throws Exception {
		ctx.setCodePoint(909, false, 10, 0);
		// Variable-length bytes come back unchanged after their two-byte length.
		assertArrayEquals(bytes(7, 8), (byte[]) read(bytes(0, 0, 2, 7, 8)));
		ctx.setCodePoint(912, false, 4, 0);
		ctx.type.setLength(ctx, 4, 0, 0, 0);
		// Fixed-length bytes are padded with zeros up to the length of 4.
		assertArrayEquals(bytes(1, 2, 0, 0), write(bytes(1, 2)));
	}

	@Test
	void datesAreTenCharactersAndOtherLayoutsAreReordered() throws Exception {
		ctx.charCodec = CP500;
		ctx.setCodePoint(385, false, 10, 500);
		// The leading 0 is read first; text already in ISO form passes through as it is.
		assertEquals("1999-12-31", read(concat(bytes(0), CP500.encode("1999-12-31"))));
		ctx.isDecoded = true;
		// Once isDecoded is set, 12/31/1999 is rearranged into 1999-12-31.
		assertEquals("1999-12-31", read(concat(bytes(0), CP500.encode("12/31/1999"))));
		col.encoder = CP500;
		// Dates are written as ten ISO characters encoded by col.encoder.
		assertArrayEquals(CP500.encode("2024-02-29"), write(java.sql.Date.valueOf("2024-02-29")));
	}

	@Test
	void decimalsArePackedWithTheSignInTheLastNibble() throws Exception {
		ctx.setCodePoint(485, false, 0, 0);
		ctx.type.setLength(ctx, 0, 5, 2, 0);
		// Precision 5 and scale 2 give five digits plus a sign nibble in three bytes. -12.5 is
		// 012.50, giving 01 25 0d; 1.23 gives 00 12 3c; 1E+2 is 100.00, giving 10 00 0c.
		assertArrayEquals(bytes(0x01, 0x25, 0x0d), write(new BigDecimal("-12.5")));
		assertArrayEquals(bytes(0x00, 0x12, 0x3c), write(new BigDecimal("1.23")));
		assertArrayEquals(bytes(0x10, 0x00, 0x0c), write(new BigDecimal("1E+2")));
		// A last nibble of d reads as negative and f as positive, and the scale 2 is kept, so the
		// results are -12.50 and 12.50.
		assertEquals(new BigDecimal("-12.50"), read(bytes(0, 0x01, 0x25, 0x0d)));
		assertEquals(new BigDecimal("12.50"), read(bytes(0, 0x01, 0x25, 0x0f)));
	}

	@Test
	void zonedDecimalsCarryTheSignInTheLastBytesHighNibble() throws Exception {
		ctx.encoding = CP500;
		ctx.setCodePoint(489, false, 0, 500);
		ctx.type.setLength(ctx, 0, 3, 1, 0);
		// With precision 3 and scale 1, the digits 1, 2 and 5 are the low nibbles of f1 f2 d5; the
		// d in the last high nibble makes the value negative, and c makes it positive.
		assertEquals(new BigDecimal("-12.5"), read(bytes(0, 0xf1, 0xf2, 0xd5)));
		assertEquals(new BigDecimal("12.5"), read(bytes(0, 0xf1, 0xf2, 0xc5)));
		// Written under 16, it is handed over to its nullable twin.
		ctx.setCodePoint(488, false, 0, 0);
		ctx.type.setLength(ctx, 0, 5, 2, 0);
		ctx.advanceIfNeeded();
		// After the advance, the value is written packed, giving the same bytes as the packed case
		// above.
		assertArrayEquals(bytes(0x01, 0x25, 0x0d), write(new BigDecimal("-12.5")));
	}

	@Test
	void decfloatsGoThroughIeeeDecimals() throws Exception {
		ctx.setCodePoint(996, false, 8, 0);
		ctx.length = 8;
		// DECFLOAT takes exactly ctx.length bytes and must read back to the same value.
		final byte[] wire = write(new BigDecimal("-1.25"));
		assertEquals(8, wire.length);
		assertEquals(new BigDecimal("-1.25"), read(wire));
	}

	@Test
	void lobLengthsTakeEightBytesAfterAMarkerFromLevelEightAndFourBelow() throws Exception {
		col.charCodec = CP500;
		col.serverLevel = 8;
		ctx.setCodePoint(409, false, 0, 500);
		// At level 8, a marker byte 2 comes before an 8-byte length; at level 7, a plain 4-byte
		// length is used instead.
		assertArrayEquals(bytes(2, 0, 0, 0, 0, 0, 0, 0, 3), write("abc"));
		col.serverLevel = 7;
		assertArrayEquals(bytes(0, 0, 0, 3), write("abc"));
		ctx.wireLength = 0x8009;
		// After the leading 0 come marker 2 and eight bytes ending 1,5, which gives 0x105 = 261.
		read(bytes(0, 2, 0, 0, 0, 0, 0, 0, 1, 5));
		assertEquals(2, ctx.extendedLength);
		assertEquals(261, ctx.rawLength);
		ctx.wireLength = 4;
		// With wireLength 4, the four bytes after the leading 0 give 9.
		read(bytes(0, 0, 0, 0, 9));
		assertEquals(9, ctx.rawLength);
		ctx.setCodePoint(408, false, 0, 500);
		ctx.wireLength = 0x8009;
		// This type has no leading byte, so the marker comes first, and the length lands in
		// ctx.length.
		read(bytes(2, 0, 0, 0, 0, 0, 0, 1, 5));
		assertEquals(261, ctx.length);
		ctx.setCodePoint(405, false, 0, 0);
		// Each of these types stores the same kind of length in a different field: valueLength or
		// lobLength.
		ctx.codePoint = 0x8009;
		read(bytes(0, 2, 0, 0, 0, 0, 0, 0, 1, 5));
		assertEquals(261, ctx.valueLength);
		ctx.setType(197, false);
		read(bytes(0, 2, 0, 0, 0, 0, 0, 0, 1, 6));
		assertEquals(262, ctx.valueLength);
		ctx.setType(196, false);
		read(bytes(2, 0, 0, 0, 0, 0, 0, 1, 7));
		assertEquals(263, ctx.lobLength);
		ctx.setType(198, false);
		read(bytes(2, 0, 0, 0, 0, 0, 0, 1, 8));
		assertEquals(264, ctx.lobLength);
	}

	@Test
	void lobBufferSizesDoubleTheLengthUpToTheIntRange() {
		for (int sqlType : new int[] { 960, 404 }) {
			ctx.setCodePoint(sqlType, false, 0, 0);
			// bufferSize doubles the length, so 100 gives 200. Doubling 1500000000 exceeds the int
			// range and is capped at Integer.MAX_VALUE.
			ctx.type.setLength(ctx, 0x8009, 1, 0, 100);
			assertEquals(200, ctx.bufferSize);
			ctx.type.setLength(ctx, 0x8009, 1, 0, 1500000000L);
			assertEquals(Integer.MAX_VALUE, ctx.bufferSize, "sql type " + sqlType);
		}
	}

	@Test
	void longFormCharactersAreReadAsTheValuesOwnBytes() throws Exception {
		ctx.declaredLength = 65535;
		for (int code : new int[] { 52, 64, 65 }) {
			ctx.setType(code, false);
			final byte[] wire = bytes(0, 2, 0xc1, 0xc2);
			// A leading 0 is added only for types whose hasLengthPrefix is set; in both cases the
			// two-byte length is taken off and the bytes come back undecoded.
			assertArrayEquals(bytes(0xc1, 0xc2), (byte[]) read(ctx.type.hasLengthPrefix ? concat(bytes(0), wire) : wire), "code " + code);
		}
	}

	@Test
	void locatorsAreReadWhenTheyArriveInPieces() throws Exception {
		ctx.setCodePoint(964, false, 4, 0);
		// Both locator values are read from a stream that gives one byte per call, and they must
		// still arrive whole.
		assertArrayEquals(bytes(0x12, 0x34, 0x56, 0x78), ((macromedia.jdbc.db2.LobLocator) read(bytes(0x12, 0x34, 0x56, 0x78))).locator);
		ctx.setCodePoint(965, false, 4, 0);
		assertArrayEquals(bytes(0x12, 0x34, 0x56, 0x78), ((macromedia.jdbc.db2.ContextKey) read(bytes(0, 0x12, 0x34, 0x56, 0x78))).key);
	}

	@Test
	void aValueCutShortByTheStreamFails() {
		ctx.setCodePoint(496, false, 4, 0);
		// A 4-byte value with only 3 bytes on the wire must fail with an SQLException instead of
		// giving a partial value.
		assertThrows(SQLException.class, () -> read(bytes(0, 0, 1)));
	}
}
