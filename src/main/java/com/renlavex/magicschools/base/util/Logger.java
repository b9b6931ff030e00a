/*
 * Static helpers write messages to the Android log at debug, info, verbose and warning levels, and
 * every one except w(Exception) does nothing unless the DEBUG constant is true. Overloads either
 * use one of the fixed tags below or take the caller's tag, and the varargs forms build the text
 * with String.format before logging. The two dump methods use reflection to walk an object's
 * public getters or public fields and log each name and value at verbose level under TAG_OBJ_DUMP.
 */
package com.renlavex.magicschools.base.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Logger {

	/**
	 * A static final boolean, so each if (DEBUG) check is settled at compile time; setting it to
	 * false silences every method here except w(Exception).
	 */
	public static final boolean DEBUG = true;
	public static final String TAG = "BabyPlan";
	public static final String TAG_DEBUG = "BabyPlanDebug";
	public static final String TAG_EXCEPTION = "BabyPlanExceptions";
	public static final String TAG_OBJ_DUMP = "BabyPlanObjDump";

	public static void d(Object o) {
		if (DEBUG) {
			// A null argument throws NullPointerException from toString instead of being logged.
			Log.d(TAG_DEBUG, o.toString());
		}
	}

	public static void d(String m) {
		if (DEBUG) {
			Log.d(TAG_DEBUG, m);
		}
	}

	public static void d(String tag, Object o) {
		if (DEBUG) {
			Log.d(TAG_DEBUG, o.toString());
		}
	}

	/**
	 * A call with exactly two String arguments resolves to this overload rather than the varargs
	 * one, so the first string becomes the tag.
	 */
	public static void d(String tag, String m) {
		if (DEBUG) {
			Log.d(tag, m);
		}
	}

	public static void d(String m, Object... args) {
		if (DEBUG) {
			// String.format throws IllegalFormatException when m's specifiers don't fit args, for
			// example "%d" given a String.
			Log.d(TAG, String.format(m, args));
		}
	}

	public static void d(String tag, String m, Object... args) {
		if (DEBUG) {
			Log.d(tag, String.format(m, args));
		}
	}

	/**
	 * dump all public methods starting with get from bean object.
	 */
	public static void dumpBeans(Object bean) {
		if (DEBUG) {
			v(TAG_OBJ_DUMP, "===============================================");
			v(TAG_OBJ_DUMP, "Dumping Bean: " + bean);
			// getMethods lists public methods including inherited ones, so Object.getClass also
			// matches the "get" prefix and logs a "-->Class: ..." line.
			Method[] methods = bean.getClass().getMethods();
			for (Method m : methods) {
				if (m.getName().startsWith("get")) {
					try {
						// Invoked with no arguments; a getter that takes parameters throws
						// IllegalArgumentException, which is printed, and the loop goes on to the
						// next method.
						Object result = m.invoke(bean);
						// substring(3) drops the "get" prefix, so getAge returning 5 is logged as
						// "-->Age: 5".
						v(TAG_OBJ_DUMP,
								"-->" + m.getName().substring(3) + ": "
										+ result);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * dump all public fields.
	 */
	public static void dumpPubFields(Object obj) {
		if (DEBUG) {
			v(TAG_OBJ_DUMP, "===============================================");
			v(TAG_OBJ_DUMP, "Dumping Object: " + obj);
			// getFields returns public fields only, inherited and static ones included; f.get(obj)
			// reads a static field's class value.
			Field[] fields = obj.getClass().getFields();
			for (Field f : fields) {
				if (Modifier.isPublic(f.getModifiers())) {
					try {
						v(TAG_OBJ_DUMP,
								"-->" + f.getName() + ": "
										+ f.get(obj));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void e(String message) {
		if (DEBUG) {
			// Logged at warning level, not error level, under TAG_EXCEPTION.
			Log.w(TAG_EXCEPTION, message);
		}
	}

	public static void e(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, message);
		}
	}

	public static void i(Object o) {
		if (DEBUG) {
			Log.i(TAG, o.toString());
		}
	}

	public static void i(String m) {
		if (DEBUG) {
			Log.i(TAG, m);
		}
	}

	public static void i(String tag, String m) {
		if (DEBUG) {
			Log.i(tag, m);
		}
	}

	public static void i(String m, Object... args) {
		if (DEBUG) {
			Log.i(TAG, String.format(m, args));
		}
	}

	public static void i(String tag, String m, Object... args) {
		if (DEBUG) {
			Log.i(tag, String.format(m, args));
		}
	}

	public static void v(Object o) {
		if (DEBUG) {
			Log.v(TAG, o.toString());
		}
	}

	public static void v(String m) {
		if (DEBUG) {
			Log.v(TAG, m);
		}
	}

	public static void v(String tag, Object o) {
		if (DEBUG) {
			Log.v(tag, o.toString());
		}
	}

	public static void v(String tag, String m) {
		if (DEBUG) {
			Log.v(tag, m);
		}
	}

	public static void v(String m, Object... args) {
		if (DEBUG) {
			Log.v(TAG, String.format(m, args));
		}
	}

	public static void v(String tag, String m, Object... args) {
		if (DEBUG) {
			Log.v(tag, String.format(m, args));
		}
	}

	/**
	 * Print Exception to console by WARN level.
	 */
	public static void w(Exception e) {
		// Runs even when DEBUG is false. A null message from getMessage is logged as "null".
		Log.w(TAG_EXCEPTION, "Caught Exception:");
		Log.w(TAG_EXCEPTION, "-------------------------------------------");
		Log.w(TAG_EXCEPTION, String.valueOf(e.getMessage()));
		Log.w(TAG_EXCEPTION, "-------------------------------------------");
	}

	public static void w(Object message) {
		if (DEBUG) {
			Log.w(TAG_EXCEPTION, message.toString());
		}
	}

	public static void w(String message) {
		if (DEBUG) {
			Log.w(TAG_EXCEPTION, message);
		}
	}
}
