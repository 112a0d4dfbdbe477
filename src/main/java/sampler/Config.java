package sampler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text of an INI file: its keys, then its [sections], each a Config of its own. Equal when
 * keys, values and sections are equal; line numbers do not count.
 */
public final class Config {
	
	public static class Entry {
		public String text;
		final int line;
		
		Entry(String text, int line) {
			this.text = text;
			this.line = line;
		}
		
		@Override
		public boolean equals(Object o) {
			return o instanceof Entry && ((Entry) o).text.equals(text);
		}
		
		@Override
		public int hashCode() {
			return text.hashCode();
		}
	}
	
	final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
	final Map<String, Config> sections = new LinkedHashMap<String, Config>();
	
	/**
	 * The entry of a key, or null when the key is absent.
	 */
	public Entry entry(String key) {
		return entries.get(key);
	}
	
	/**
	 * The [name] section; an empty Config when it is absent.
	 */
	public Config forCommand(String name) {
		Config section = sections.get(name);
		return section != null ? section : new Config();
	}
	
	@Override
	public boolean equals(Object o) {
		return o instanceof Config && ((Config) o).entries.equals(entries) && ((Config) o).sections.equals(sections);
	}
	
	@Override
	public int hashCode() {
		return entries.hashCode() * 31 + sections.hashCode();
	}
}
