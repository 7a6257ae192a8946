package unnamed;

/**
 * One server of ServerApi.fetchServers: its group index, name, host and weight.
 */
public final class ServerItem {
	public int group;
	public String name;
	public String host;
	public int weight;
}
