package cz.drabevex.mvc.freemarker;

/**
 * Version and description of an installed plugin, as the settings give them.
 */
public class PluginInfo {

	private final String version;
	private final String description;

	public PluginInfo(String version, String description) {
		this.version = version;
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "PluginInfo[version=" + version + ", description=" + description + "]";
	}
}
