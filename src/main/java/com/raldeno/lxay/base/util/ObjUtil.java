/*
 * Stores and loads one Java-serialized object per key, as a file in the app's files folder.
 * readObject returns what saveObject wrote. Both print exceptions and swallow them.
 */
package com.raldeno.lxay.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化对象按 key 存成应用私有目录下的文件
 */
public class ObjUtil {

	/**
	 * obj 为 null 时删除该 key 的存档
	 */
	public static void saveObject(Context context, String key, Object obj) {
		File file = new File(context.getFilesDir(), key);
		if (obj == null) {
			file.delete();
			return;
		}
		try {
			// Overwrites any earlier file for the key. The object must be Serializable, otherwise
			// the write fails and the error is only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读出 saveObject 存的对象，没有或读失败时返回 null
	 */
	public static Object readObject(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// The caller casts the result. If the class changed since saving, reading can fail,
			// and then null is returned.
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
