package macromedia.db2util;

/**
 * Root of the character converters; CharsetConverter does the work.
 */
public abstract class CharacterCodec {
}
