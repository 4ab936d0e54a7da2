package macromedia.jdbc.db2base;

/**
 * LOB information of a column, handed to the holder's LOB getters.
 */
public class ConnectionSettings {

	public int lobSetting;
}
