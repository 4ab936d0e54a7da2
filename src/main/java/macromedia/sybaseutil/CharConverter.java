package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Converts between characters and the bytes of one character set.
 */
public class CharConverter
{
    private final Charset charset;

    public CharConverter(Charset charset)
    {
	this.charset = charset;
    }

    /**
     * Encodes the text. The bytes start the returned buffer; outLen[0] receives their number.
     */
    public byte[] encode(String text, int[] outLen)
    {
	byte[] bytes = text.getBytes(charset);
	outLen[0] = bytes.length;
	return bytes;
    }

    public String decode(byte[] bytes, int offset, int length)
    {
	return new String(bytes, offset, length, charset);
    }

    /**
     * Converts len ASCII characters read from src and writes their bytes to dst.
     */
    public void convert(InputStream src, int len, OutputStream dst) throws UtilException
    {
	convert(new InputStreamReader(src, StandardCharsets.US_ASCII), len, dst);
    }

    /**
     * Converts len characters read from src, or fewer where it ends first, and writes their bytes
     * to dst. dst stays open.
     */
    public void convert(Reader src, int len, OutputStream dst) throws UtilException
    {
	try
	{
	    Writer out = new OutputStreamWriter(dst, charset);
	    char[] chars = new char[4096];
	    int n;
	    while (len > 0 && (n = src.read(chars, 0, Math.min(len, chars.length))) > 0)
	    {
		out.write(chars, 0, n);
		len -= n;
	    }
	    out.flush();
	} catch (IOException e)
	{
	    throw new UtilException(e.getMessage(), e);
	}
    }
}
