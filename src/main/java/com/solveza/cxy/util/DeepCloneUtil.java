/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back, so the copy shares no mutable objects with the source. Every
 * object reachable from it must be Serializable.
 */
package com.solveza.cxy.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 深度克隆
 */
public class DeepCloneUtil {

	public static <T extends Serializable> T clone(T obj) {
		T clonedObj = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bout);
			oos.writeObject(obj);
			oos.close();

			ByteArrayInputStream bin = new ByteArrayInputStream(
					bout.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bin);
			clonedObj = (T) ois.readObject();
			ois.close();

		} catch (Exception e) {
			// Any failure, such as a non-serializable field, is printed and the method returns
			// null rather than throwing.
			e.printStackTrace();
		}
		return clonedObj;
	}

}
