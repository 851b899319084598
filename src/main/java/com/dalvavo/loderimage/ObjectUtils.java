/*
 * Static helpers for null-aware equality, string conversion, ordering, and conversion between
 * primitive and boxed arrays. The class cannot be instantiated.
 */
package com.dalvavo.loderimage;

public class ObjectUtils {

	/**
	 * Throws even when called through reflection, so no instance can exist.
	 */
	private ObjectUtils() {
		throw new AssertionError();
	}

	/**
	 * True for the same reference or when both are null; otherwise defers to actual.equals.
	 */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected
				|| (actual == null ? expected == null : actual.equals(expected));
	}

	/**
	 * <p>
	 * Null安全的字符串转换
	 * </p>
	 * 
	 * @return 对象为null 返回空字符串 ""，否则返回String
	 */
	public static String nullStrToEmpty(Object str) {
		return (str == null ? "" : (str instanceof String ? (String) str
				: str.toString()));
	}

	public static Long[] transformLongArray(long[] source) {
		Long[] destin = new Long[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	/**
	 * Unboxing throws NullPointerException if any source element is null, and a null source array
	 * also throws.
	 */
	public static long[] transformLongArray(Long[] source) {
		long[] destin = new long[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	public static Integer[] transformIntArray(int[] source) {
		Integer[] destin = new Integer[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	public static int[] transformIntArray(Integer[] source) {
		int[] destin = new int[source.length];
		for (int i = 0; i < source.length; i++) {
			destin[i] = source[i];
		}
		return destin;
	}

	/**
	 * 比较两个对象
	 * 
	 * @param obj1
	 * @param obj2
	 * @return 1:obj1>obj2; 0:;obj1=obj2; -1:obj1<obj2
	 */
	public static <V> int compare(V obj1, V obj2) {
		if (obj1 == null) {
			return obj2 == null ? 0 : -1;
		} else if (obj2 == null) {
			return 1;
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Comparable<V> comp = (Comparable) obj1;
		return comp.compareTo(obj2);
	}
}
