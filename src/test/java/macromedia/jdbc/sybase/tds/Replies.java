package macromedia.jdbc.sybase.tds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import macromedia.sybaseutil.PacketReader;

/**
 * Lays out a TDS 5.0 reply by hand: a ROWFMT (or ROWFMT2) token, ROW tokens and DONE, cut into
 * packets. Column types, one letter each: b INT1, s INT2, i INT4, n INTN(4), c CHAR, v VARCHAR,
 * l LONGCHAR, t TEXT, m IMAGE, u UNITEXT.
 */
public final class Replies
{
    /** The TDS data types of the letters b, t, m, u, s, i, n, v, c, l. */
    private static final int[] CODES = { 48, 35, 34, 0xAE, 52, 56, 38, 39, 47, 0xAF };

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Replies b(int... bytes)
    {
	for (int x : bytes)
	    out.write(x);
	return this;
    }

    private Replies i(int v)
    {
	return b(v >>> 24, v >>> 16, v >>> 8, v);
    }

    private Replies data(byte[] d)
    {
	out.write(d, 0, d.length);
	return this;
    }

    /** The types of the values: s for Short, i for Integer, v for the rest. */
    public static String typesOf(Object... values)
    {
	StringBuilder sb = new StringBuilder();
	for (Object v : values)
	    sb.append(v instanceof Short ? 's' : v instanceof Integer ? 'i' : 'v');
	return sb.toString();
    }

    /** A reader over the reply, in packets of at most 32 bytes of data. */
    public static PacketReader reader(boolean wide, String types, Object[]... rows)
    {
	return new PacketReader(new ByteArrayInputStream(packets(reply(wide, types, rows))));
    }

    public static byte[] reply(boolean wide, String types, Object[]... rows)
    {
	Replies fmt = new Replies();
	fmt.b(types.length() >> 8, types.length());
	for (char t : types.toCharArray())
	{
	    fmt.b(1, 'x');
	    if (wide)
		fmt.b(0, 0, 0, 0).i(0);
	    else
		fmt.b(0);
	    fmt.i(0).b(CODES["btmusinvcl".indexOf(t)]);
	    if (t == 'n')
		fmt.b(4);
	    else if (t == 'c' || t == 'v')
		fmt.b(255);
	    else if (t == 'l')
		fmt.i(1 << 14);
	    else if ("tmu".indexOf(t) >= 0)
		fmt.i(1 << 30).b(0, 1, 'T');
	    fmt.b(0);
	}
	int n = fmt.out.size();
	Replies r = new Replies();
	if (wide)
	    r.b(0x61).i(n);
	else
	    r.b(0xEE, n >> 8, n);
	r.data(fmt.out.toByteArray());
	for (Object[] row : rows)
	{
	    r.b(0xD1);
	    for (int c = 0; c < row.length; c++)
		r.value(types.charAt(c), row[c]);
	}
	return r.b(0xFD, 0, 0x10, 0, 0).i(rows.length).out.toByteArray();
    }

    private void value(char t, Object v)
    {
	if (t == 'b' || t == 's' || t == 'i' || t == 'n')
	{
	    int x = v == null ? 0 : ((Number) v).intValue();
	    if (t == 'b')
		b(x);
	    else if (t == 's')
		b(x >> 8, x);
	    else if (t == 'i')
		i(x);
	    else if (v == null)
		b(0);
	    else
		b(4).i(x);
	    return;
	}
	byte[] d = v == null ? new byte[0] : v instanceof byte[] ? (byte[]) v
	    : v.toString().getBytes(t == 'u' ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
	if (t == 'l')
	    i(d.length).data(d);
	else if ("tmu".indexOf(t) < 0)
	    b(d.length).data(d);
	else if (v == null)
	    b(0);
	else
	    b(16).data(new byte[16 + 8]).i(d.length).data(d);
    }

    /** Cuts a reply into packets of at most 32 bytes of data, the last with status 1. */
    public static byte[] packets(byte[] reply)
    {
	Replies r = new Replies();
	for (int off = 0; off < reply.length; off += 32)
	{
	    int len = Math.min(32, reply.length - off);
	    r.b(4, off + len == reply.length ? 1 : 0, (len + 8) >> 8, len + 8, 0, 0, 0, 0);
	    r.out.write(reply, off, len);
	}
	return r.out.toByteArray();
    }
}
