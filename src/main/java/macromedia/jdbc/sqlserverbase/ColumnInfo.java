/*
 * Plain holder for one column's label, size, type name and description.
 */
package macromedia.jdbc.sqlserverbase;

public class ColumnInfo
{
	private static String footprint = "$Revision:   1.0.4.0  $";
	public String label;
	public Integer size;
	public String typeName;
	public String description;

}
