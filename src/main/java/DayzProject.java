/*
 * Loads project settings from an XML properties resource on the classpath, or returns an empty
 * demo project when the resource is missing. Numbered keys are read into immutable lists of
 * servers, news entries and store entries. A bad ID, server address or mod list stops the load
 * with an IOException.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

record DayzProject(String id, String title, String subtitle, String forum, String storeUrl,
		List<DayzProject.Server> servers, List<DayzProject.Entry> news, List<DayzProject.Entry> products) {
	record Server(String name, String address, List<String> mods) {}
	record Entry(String title, String detail, String url) {}
	static DayzProject load() throws IOException {
		// A missing resource gives null, which try-with-resources skips when closing, so the demo
		// return needs no extra handling.
		try (InputStream in = DayzProject.class.getResourceAsStream("/dayz-project.xml")) {
			if (in == null) return demo();
			Properties p = new Properties();
			p.loadFromXML(in);
			String id = p.getProperty("project.id", "");
			// The ID must be exactly 32 lowercase hex characters, so a loaded project never has
			// the empty ID that marks the demo.
			if (!id.matches("[0-9a-f]{32}")) throw new IOException("Invalid DayZ project ID");
			List<Server> servers = new ArrayList<>();
			// Servers are numbered from 1 and read up to 20; the first missing or empty address
			// ends the list, so a gap at server 3 hides server 4 and everything after it.
			for (int i = 1; i <= 20; i++) {
				String prefix = "server." + i + ".", address = get(p, prefix + "address");
				if (address.isEmpty()) break;
				if (!DayzLauncher.validServer(address)) throw new IOException("Invalid DayZ server address");
				try {
					servers.add(new Server(get(p, prefix + "name"), address,
						DayzServerMods.parse(get(p, prefix + "mods"))));
				} catch (IllegalArgumentException e) {
					throw new IOException("Invalid DayZ Workshop IDs", e);
				}
			}
			// Setting store.mode to off empties storeUrl, which makes hasStore false for a loaded
			// project.
			return new DayzProject(id, get(p, "title"), get(p, "subtitle"), get(p, "forum"),
				get(p, "store.mode").equals("off") ? "" : get(p, "store.url"),
				List.copyOf(servers), entries(p, "news", "description"), entries(p, "store", "price"));
		}
	}
	private static DayzProject demo() {
		return new DayzProject("", "", "", "", "", List.of(), List.of(), List.of());
	}
	boolean isDemo() {return id.isEmpty();}
	/**
	 * The demo always offers the store; a loaded project offers it only when it has a store URL.
	 */
	boolean hasStore() {return isDemo() || !storeUrl.isEmpty();}
	Server server(String address) {
		// Returns the first server whose address matches exactly, or null when none does.
		return servers.stream().filter(server -> server.address().equals(address)).findFirst().orElse(null);
	}
	private static List<Entry> entries(Properties p, String group, String detail) {
		List<Entry> entries = new ArrayList<>();
		// Uses the same numbering as servers, entries 1 to 20 stopping at the first empty name;
		// detail picks the description or price key for the group.
		for (int i = 1; i <= 20; i++) {
			String prefix = group + "." + i + ".", title = get(p, prefix + "name");
			if (title.isEmpty()) break;
			entries.add(new Entry(title, get(p, prefix + detail), get(p, prefix + "url")));
		}
		return List.copyOf(entries);
	}
	private static String get(Properties p, String key) {return p.getProperty(key, "");}
}
