package sampler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes INI text (key = value, [section], # comments) and moves it into and out of
 * settings objects. A field of an unsupported type is a nested settings object and maps to the
 * section of its name.
 */
public final class ConfigIO {
	
	/**
	 * Type or Class to TypeHandler.
	 */
	public static final Map typeHandlers = new HashMap();
	/**
	 * Annotation class to the ConstraintCheck it carries.
	 */
	public static final Map validators = new HashMap();
	
	static {
		validators.put(IntRange.class, IntRange.validator);
		validators.put(DoubleRange.class, DoubleRange.validator);
		validators.put(Normalized.class, Normalized.validator);
	}
	
	public static Config load(ClassLoader loader, String name) throws IOException, ConfigParseException {
		InputStream in = loader.getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return load(reader);
		}
	}
	
	public static Config load(Path path) throws IOException, ConfigParseException {
		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return load(reader);
		}
	}
	
	/**
	 * Keys before the first [section] belong to the top level. A line that is neither blank, a
	 * comment, a section nor key = value fails with its line number.
	 */
	public static Config load(Reader reader) throws IOException, ConfigParseException {
		BufferedReader in = new BufferedReader(reader);
		Config config = new Config();
		Config section = config;
		String line;
		
		for (int lineNum = 1; (line = in.readLine()) != null; lineNum++) {
			line = line.trim();
			
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new Config();
				config.sections.put(line.substring(1, line.length() - 1).trim(), section);
			} else {
				int sep = line.indexOf('=');
				if (sep == -1) {
					throw new ConfigParseException(lineNum, "expected key = value or [section]: " + line);
				}
				section.entries.put(line.substring(0, sep).trim(), new Config.Entry(line.substring(sep + 1).trim(), lineNum));
			}
		}
		
		return config;
	}
	
	/**
	 * Sets each field whose key the config holds; fields without a key keep their value.
	 */
	public static void parse(Config config, Object settings) throws ConfigParseException {
		for (Field field : settings.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			
			field.setAccessible(true);
			String key = ConfigFields.getConfigName(field);
			Type type = field.getGenericType();
			Object value = ReflectionUtil.getValue(field, settings);
			Config.Entry entry = config.entries.get(key);
			
			if (!ConfigFields.isSupportedType(type)) {
				if (config.sections.containsKey(key)) {
					parse(config.sections.get(key), value);
				}
			} else if (value instanceof LazyConfig) {
				// converted on the first get, through apply
				((LazyConfig) value).init(ConfigFields.getFirstTypeArgument(type), field);
				if (entry != null) {
					((LazyConfig) value).getHolder().entries.put(key, entry);
				}
			} else if (entry != null) {
				value = parseValue(entry, type, field);
				if (value == null) {
					throw new ConfigParseException(entry.line, "invalid value for " + key + ": " + entry.text);
				}
				ReflectionUtil.setValue(field, settings, value);
			}
		}
	}
	
	/**
	 * Converts a LazyConfig's held entry; without one the given value stays.
	 */
	static Object apply(Config holder, Object value, Type valueType, Field valueField) {
		Config.Entry entry = holder.entries.get(ConfigFields.getConfigName(valueField));
		if (entry == null) {
			return value;
		}
		
		Object result = parseValue(entry, valueType, valueField);
		if (result == null) {
			throw new RuntimeException(new ConfigParseException(entry.line, "invalid value: " + entry.text));
		}
		return result;
	}
	
	// malformed numbers and enum names give null, as a failed constraint does
	private static Object parseValue(Config.Entry entry, Type type, Field field) {
		try {
			return ConfigFields.parseValue(entry.text, type, field, entry.line);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
	
	/**
	 * Writes every field's value into the config, keeping the keys it already has and their order.
	 */
	public static void toConfig(Object settings, Config config) {
		for (Field field : settings.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			
			field.setAccessible(true);
			String key = ConfigFields.getConfigName(field);
			Type type = field.getGenericType();
			Object value = ReflectionUtil.getValue(field, settings);
			
			if (!ConfigFields.isSupportedType(type)) {
				if (!config.sections.containsKey(key)) {
					config.sections.put(key, new Config());
				}
				toConfig(value, config.sections.get(key));
			} else {
				if (value instanceof LazyConfig) {
					value = ((LazyConfig) value).get();
					type = ConfigFields.getFirstTypeArgument(type);
				}
				config.entries.put(key, new Config.Entry(ConfigFields.formatValue(value, type), 0));
			}
		}
	}
	
	public static void save(Config config, Path path) throws IOException {
		try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			write(config, out);
		}
	}
	
	// keys first, since INI keys after a [section] line belong to that section
	private static void write(Config config, Writer out) throws IOException {
		for (Map.Entry<String, Config.Entry> e : config.entries.entrySet()) {
			out.write(e.getKey() + " = " + e.getValue().text + System.lineSeparator());
		}
		
		for (Map.Entry<String, Config> e : config.sections.entrySet()) {
			out.write(System.lineSeparator() + "[" + e.getKey() + "]" + System.lineSeparator());
			write(e.getValue(), out);
		}
	}
}
