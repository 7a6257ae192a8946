package unnamed;

/**
 * One entry of ServerApi.fetchEntries.
 */
public final class ListEntry {
	public int id;
	public int level;
	public int code;
	public String name;
	public String note;
}
