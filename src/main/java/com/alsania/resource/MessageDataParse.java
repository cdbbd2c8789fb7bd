/*
 * Builds an object of a given class from a string-keyed map by reflection, matching each declared
 * field name to a map key and converting a few value types on the way.
 */
package com.alsania.resource;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class MessageDataParse {

	public static <T> T of(Map<String, Object> json, Class<T> cla) {
		if (cla == Void.class) {
			return null;
		}

		T obj = null;
		try {
			// Needs an accessible no-argument constructor. If construction or any field set fails,
			// the whole call returns null rather than a half-filled object.
			obj = cla.newInstance();
			Class clazz = cla;
			// Walks up from cla through its superclasses and stops before Object, so inherited
			// private fields are filled too.
			while (clazz != Object.class) {
				Field[] fields = clazz.getDeclaredFields();
				for (Field f : fields) {
					f.setAccessible(true);
					Object o = json.get(f.getName());
					if (o != null) {
						// Converts Integer to Long, numeric strings to Integer, Long, Float or
						// Double (for example "42" into an Integer field gives 42), and Long
						// milliseconds to Date. An unparsable string is printed and the field
						// keeps its default.
						if (o.getClass() == Integer.class
								&& f.getType() == Long.class) {
							f.set(obj, new Long(((Integer) o).intValue()));
						} else if (o.getClass() == String.class
								&& f.getType() == Integer.class) {
							try {
								f.set(obj, Integer.parseInt((String) o));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (o.getClass() == String.class
								&& f.getType() == Long.class) {
							try {
								f.set(obj, Long.parseLong((String) o));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (o.getClass() == String.class
								&& f.getType() == Float.class) {
							try {
								f.set(obj, Float.parseFloat((String) o));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (o.getClass() == String.class
								&& f.getType() == Double.class) {
							try {
								f.set(obj, Double.parseDouble((String) o));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (o.getClass() == Long.class
								&& f.getType() == Date.class) {
							try {
								f.set(obj, new Date((Long) o));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (f.getType() == String.class) {
							f.set(obj, o.toString());
						} else {
							// Other values are set as they are, so they must already match the
							// field type.
							f.set(obj, json.get(f.getName()));
						}
					}
				}
				clazz = clazz.getSuperclass();
			}
		} catch (Exception e) {
			return null;
		}
		return obj;
	}
}
