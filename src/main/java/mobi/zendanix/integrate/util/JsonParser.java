/*
 * parse turns the text into a JSONObject and hands it to toBean, which builds the bean and asks
 * convert for each matching field. convert picks a conversion by the field's declared type and
 * recurses for nested objects and list elements. The bean being filled travels down as owner, so
 * an inner-class value can use it as its outer instance.
 */
package mobi.zendanix.integrate.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a bean from JSON: each declared field (superclasses included) takes the value of the key
 * with the same name. Nested beans (static nested, inner or top-level classes), List&lt;X&gt; by
 * its element type, String, the primitives and their boxes. Keys without a field and fields
 * without a key are left alone. Bad JSON gives null; no exception leaves this class.
 */
public class JsonParser {

	public <T> T parse(String json, Class<T> cls) {
		// Null gives null without logging; text that is not a single JSON object, such as an
		// array, fails in the constructor and also gives null.
		if (json == null) {
			return null;
		}
		try {
			return cls.cast(toBean(new JSONObject(json), cls, null));
		} catch (Exception e) {
			DebugLog.log("JsonParser " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	private Object toBean(JSONObject json, Class<?> cls, Object outer) throws Exception {
		Object bean = newInstance(cls, outer);
		// Subclass fields are filled first, then those of each superclass: for UserResponseBean,
		// data comes first, then ResponseBean's code and message.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Synthetic fields, such as an inner class's outer reference, are skipped so the
				// JSON cannot overwrite them.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
						|| !json.has(field.getName())) {
					continue;
				}
				try {
					Object value = convert(json.get(field.getName()), field.getGenericType(), bean);
					// A JSON null on a primitive field keeps its initial value: ResponseBean's
					// code stays -1 for "code": null, just as when the key is missing.
					if (value != null || !field.getType().isPrimitive()) {
						field.setAccessible(true);
						field.set(bean, value);
					}
				} catch (Exception e) {
					DebugLog.log("JsonParser field " + field.getName() + ": " + e);
				}
			}
		}
		return bean;
	}

	/* an inner (non-static member) class is built with the enclosing bean as its outer instance */
	private Object newInstance(Class<?> cls, Object outer) throws Exception {
		Class<?> enclosing = cls.getEnclosingClass();
		if (enclosing != null && cls.isMemberClass() && !Modifier.isStatic(cls.getModifiers())) {
			Constructor<?> constructor = cls.getDeclaredConstructor(enclosing);
			constructor.setAccessible(true);
			// An owner of the wrong type is replaced by a fresh enclosing object, built with no
			// arguments.
			if (outer == null || !enclosing.isInstance(outer)) {
				outer = newInstance(enclosing, null);
			}
			return constructor.newInstance(outer);
		}
		// Other classes need a no-argument constructor, which may be private; without one the
		// nested value fails and that field is skipped.
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private Object convert(Object value, Type type, Object owner) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = rawClass(type);
		if (raw == String.class) {
			return value.toString();
		}
		if (raw == int.class || raw == Integer.class) {
			// Numbers are truncated, so 3.9 gives 3. Text is trimmed and parsed, so " 12 " gives
			// 12, while "abc" throws and that field is skipped.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (raw == long.class || raw == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		if (raw == double.class || raw == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		}
		if (raw == float.class || raw == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		if (raw == boolean.class || raw == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				// 2 gives true and 0 gives false; any text other than "true", in any case, gives
				// false.
				return ((Number) value).intValue() != 0;
			}
			return Boolean.valueOf(value.toString().trim());
		}
		if (raw == JSONObject.class || raw == JSONArray.class || raw == Object.class) {
			return value;
		}
		if (List.class.isAssignableFrom(raw)) {
			// A value that is not an array throws ClassCastException here, and the field is
			// skipped.
			JSONArray array = (JSONArray) value;
			Type element = Object.class;
			if (type instanceof ParameterizedType) {
				// List<item> yields item as the element type; a raw List keeps its elements as raw
				// org.json values.
				element = ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i), element, owner));
			}
			return list;
		}
		if (value instanceof JSONObject) {
			return toBean((JSONObject) value, raw, owner);
		}
		// Reached, for example, by a string on a bean-typed field; that field is skipped.
		throw new IllegalArgumentException("cannot map " + value.getClass().getSimpleName() + " onto " + raw.getName());
	}

	private Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		// Wildcards and type variables fall back to Object, so their values pass through
		// unchanged.
		return Object.class;
	}
}
