package com.alsavel.nodes;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL10, which does not run here: it draws nothing, answers every call
 * with its type's default value and hands out texture ids from glGenTextures.
 */
public final class NullGl {
	public static GL10 create() {
		int[] nextId = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] ids = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							ids[(Integer) args[2] + i] = nextId[0]++;
						}
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) return 0;
					if (type == boolean.class) return false;
					if (type == float.class) return 0f;
					return null;
				});
	}
}
