/*
 * Converts config text to and from values of a field's declared type using reflection. getRawClass
 * reduces generic and wildcard types to a Class, and parseValue and formatValue branch on that
 * class. A handler in ConfigIO.typeHandlers is tried first, keyed by the exact type and then by
 * the raw class. If no handler matches, strings, booleans, numbers, enums and collections are
 * converted directly, and a LazyConfig wrapper is judged by its single type argument. Collections
 * are written as ", "-joined elements and read back by splitting on commas, with each element
 * parsed recursively and checked against the field's constraint annotations.
 */
package sampler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public final class ConfigFields {
	
	/**
	 * A ConfigName annotation on the field overrides its Java name. Any failure is rethrown with
	 * the field in the message.
	 */
	public static String getConfigName(Field field) {
		try {
			ConfigName annotation = field.getAnnotation(ConfigName.class);
			if (annotation != null) {
				return annotation.value();
			}
			
			return field.getName();
		} catch (Exception ex) {
			throw new RuntimeException("Error getting name for " + field, ex);
		}
	}
	
	/**
	 * Returns true for the types parseValue can read, judging LazyConfig<T> by T. The exact type
	 * is looked up before its raw class, so a handler may be keyed by a parameterized type.
	 */
	public static boolean isSupportedType(Type type) {
		Class c = ConfigFields.getRawClass(type);

		if (c == LazyConfig.class) {
			type = ConfigFields.getFirstTypeArgument(type);
			c = ConfigFields.getRawClass(type);
		}
		
		if (ConfigIO.typeHandlers.containsKey(type)) {
			return true;
		}

		if (c == String.class || Enum.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)
				|| c == Boolean.class || c == Boolean.TYPE
				|| c == Integer.class || c == Integer.TYPE
				|| c == Long.class || c == Long.TYPE
				|| c == Float.class || c == Float.TYPE
				|| c == Double.class || c == Double.TYPE
				|| ConfigIO.typeHandlers.containsKey(c)) {
			return true;
		}
		return false;
	}

	/**
	 * A wildcard takes its first upper bound, so ? extends Number gives Number, and a
	 * parameterized type takes its raw type. Anything else that is not a Class, such as a type
	 * variable, throws.
	 */
	public static Class getRawClass(Type type) {
		if (type instanceof WildcardType) {
			type = ((WildcardType) type).getUpperBounds()[0];
		}

		if (type instanceof ParameterizedType) {
			type = ((ParameterizedType) type).getRawType();
		}

		if (type instanceof Class) {
			return (Class) type;
		}

		throw new UnsupportedOperationException("unsupported type: " + type);
	}

	/**
	 * Returns V for Map<K, V> or LazyConfig<Map<K, V>>. Any other type comes back unchanged after
	 * LazyConfig unwrapping.
	 */
	public static Type getMapValueType(Type mapType) {
		Class c = ConfigFields.getRawClass(mapType);

		if (c == LazyConfig.class) {
			mapType = ConfigFields.getFirstTypeArgument(mapType);
			c = ConfigFields.getRawClass(mapType);
		}
		
		if (Map.class.isAssignableFrom(c)) {
			return ConfigFields.getTypeArgument(mapType, 1);
		}
		
		return mapType;
	}

	/**
	 * Assumes a parameterized type; a raw type makes the cast throw ClassCastException.
	 */
	public static Type getFirstTypeArgument(Type type) {
		return ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	public static Type getTypeArgument(Type type, int argument) {
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments()[argument];
		}

		throw new UnsupportedOperationException("unsupported type: " + type);
	}

	/**
	 * Bad text makes number parsing throw NumberFormatException and Enum.valueOf throw
	 * IllegalArgumentException. Boolean.valueOf turns any text except "true", ignoring case, into
	 * false. A null result means the value failed a constraint.
	 */
	public static Object parseValue(String value, Type type, Field field, int lineNum) {
		
		Object result = value;
		// With no field there are no annotations to check, so the value counts as already
		// validated.
		boolean validated = field == null;
		TypeHandler converter = (TypeHandler) ConfigIO.typeHandlers.get(type);
		
		if (converter != null) {
			// For a registered type the handler's default value becomes the result, and the text
			// is not read.
			result = converter.getDefaultValue();
		} else {
			Class c = ConfigFields.getRawClass(type);

			if (c == String.class) {
				// strings are kept as they are
			} else if (c == Boolean.class || c == Boolean.TYPE) {
				result = Boolean.valueOf(value);
			} else if (c == Integer.class || c == Integer.TYPE) {
				result = Integer.valueOf(value);
			} else if (c == Long.class || c == Long.TYPE) {
				result = Long.valueOf(value);
			} else if (c == Float.class || c == Float.TYPE) {
				result = Float.valueOf(value);
			} else if (c == Double.class || c == Double.TYPE) {
				result = Double.valueOf(value);
			} else if (c != type && null != (converter = (TypeHandler) ConfigIO.typeHandlers.get(c))) {
				result = converter.getDefaultValue();
			} else if (Enum.class.isAssignableFrom(c)) {
				result = Enum.valueOf(c, value);
			} else if (Collection.class.isAssignableFrom(c)) {
				result = parseCollection(value, type, c, field, lineNum);
				// Elements were checked one by one inside parseCollection, so the collection
				// itself never reaches the validators, which throw on values of a type they don't
				// handle.
				validated = true;
			} else {
				throw new UnsupportedOperationException("unknown type: " + type);
			}
		}
		
		if (result != null && !validated && !passesConstraints(field, result)) {
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Splits the text on commas, trims each piece and parses it as the first type argument.
	 * Example, "1, 2" as List<Integer>: the first pass stops at the comma at index 1 and yields
	 * "1". The second pass starts at index 2, finds no comma, skips the space and yields "2", and
	 * the loop ends because commaPos is -1. Elements that fail constraints are reported on stderr
	 * with the line number and skipped.
	 */
	private static Collection parseCollection(String value, Type collectionType, Class collectionRawType, Field field, int lineNum) {
		Collection result;
		
		// A declared List or Collection gets an ArrayList and a declared Set gets a HashSet; any
		// other collection type throws.
		if (collectionRawType.isAssignableFrom(ArrayList.class)) {
			result = new ArrayList();
		} else if (collectionRawType.isAssignableFrom(HashSet.class)) {
			result = new HashSet();
		} else {
			throw new UnsupportedOperationException("unknown collection type: " + collectionType);
		}
		
		// Empty text gives an empty collection rather than one empty element.
		if (value.isEmpty()) {
			return result;
		}
		
		// parse delimited by ,
		int startPos = 0, commaPos, valueEnd, valueStart;
		
		Type type = getTypeArgument(collectionType, 0);
		
		String str;
		Object obj;
		
		do {
			commaPos = value.indexOf(',', startPos);
			valueEnd = commaPos == -1 ? value.length() : commaPos;

			// valueEnd becomes the inclusive index of the piece's last character, so an all-blank
			// piece trims down to "".
			valueEnd--;
			valueStart = startPos;

			while (valueStart <= valueEnd && Character.isWhitespace(value.charAt(valueStart))) {
				valueStart++;
			}
			
			while (valueEnd >= valueStart && Character.isWhitespace(value.charAt(valueEnd))) {
				valueEnd--;
			}
			
			str = value.substring(valueStart, valueEnd + 1);

			obj = parseValue(str, type, field, lineNum);
			if (obj == null) {
				System.err.println("line " + lineNum + ": unknown/invalid value: " + str);
			} else {
				result.add(obj);
			}
			
			startPos = commaPos + 1;
		} while (commaPos != -1);
		
		return result;
	}
	
	/**
	 * The reverse of parseValue. Handlers supply their default text whatever the value is, enums
	 * give their constant name, and collections join their formatted elements with ", ", giving ""
	 * when empty. Anything else uses toString().
	 */
	public static String formatValue(Object value, Type type) {
		TypeHandler converter = (TypeHandler) ConfigIO.typeHandlers.get(type);
		
		if (converter != null) {
			return converter.getDefaultText().toString();
		} else {
			Class c = ConfigFields.getRawClass(type);

			if (c != type && null != (converter = (TypeHandler) ConfigIO.typeHandlers.get(c))) {
				return converter.getDefaultText().toString();
			} else if (Enum.class.isAssignableFrom(c)) {
				return ((Enum)value).name();
			} else if (Collection.class.isAssignableFrom(c)) {
				Collection collection = (Collection) value;
				
				if (collection.isEmpty()) {
					return "";
				}
				
				Type valueType = ConfigFields.getTypeArgument(type, 0);
				
				StringBuilder b = new StringBuilder();
				
				for (Object o : collection) {
					if (b.length() != 0) {
						b.append(", ");
					}
					b.append(ConfigFields.formatValue(o, valueType));
				}
				
				return b.toString();
			} else {
				return value.toString();
			}
		}
	}

	// assumes type of value has been validated against field.type
	private static boolean passesConstraints(Field field, Object value) {
		// Only annotations whose type has an entry in ConfigIO.validators are checked. The first
		// failing check rejects the value.
		for (Annotation a : field.getAnnotations()) {
			ConstraintCheck c = (ConstraintCheck) ConfigIO.validators.get(a.annotationType());
			
			if (c != null && !c.check(a, value)) {
				return false;
			}
		}
		
		return true;
	}
}
