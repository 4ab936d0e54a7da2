package macromedia.db2util;

/**
 * Converter between characters and bytes; CharsetConverter does the work.
 */
public abstract class DataConverter extends CharacterCodec {
}
