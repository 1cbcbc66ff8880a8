/*
 * Parses a name=value text resource into a string table and serves typed lookups from it. load
 * reads the stream line by line through readLine, skips lines of two characters or fewer and lines
 * starting with '/', splits each remaining line at its first '=', and stores the trimmed pair. A
 * later duplicate name overwrites the earlier one.
 */
package basic;

import java.io.InputStream;
import java.util.Hashtable;

public final class IniFile {

	private Hashtable values = new Hashtable();

	public final void load(String filename) {
		InputStream is = Assets.getResourceStream(filename);
		if (is == null) {
			Log.log("openIni wrong:" + filename);
			return;
		}

		try {
			// The table is replaced only after the stream opened, so a missing file keeps the
			// previous values.
			values = new Hashtable();
			String str;
			while ((str = readLine(is)) != null) {
				if ((str.length() > 2) && (str.charAt(0) != '/')) {
					int index = str.indexOf("=");
					if (index == -1)
						continue;
					String name = str.substring(0, index);
					String value = str.substring(index + 1, str.length());

					// trim also strips the '\n' and any '\r' that readLine leaves at the end of
					// the value.
					name = name.trim();
					value = value.trim();

					values.put(name, value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static String readLine(InputStream stream) {
		// Bytes are decoded as UTF-8 once a line ends; a line past 1024 bytes overflows the
		// buffer.
		byte[] bytes = new byte[1024]; // 一行内容，最多1k

		int i = 0;
		int b = 0;

		while (true) {
			try {
				b = stream.read();

				bytes[i] = (byte) b;
				i++;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (b == '\n' || (b == -1 && --i > 0)) { // 最后一行没有换行符时也读出
				try {
					return new String(bytes, 0, i, "UTF-8");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (b == -1) { // 文件结束
				return null;
			}
		}
	}

	public final int getInt(String name, int defaultValue) {
		String s = (String) values.get(name);
		if (s == null)
			return defaultValue;
		// A non-numeric value makes parseInt throw NumberFormatException.
		return Integer.parseInt(s);
	}

	public final String getString(String name, String defaultValue) {
		String s = (String) values.get(name);
		if (s == null)
			return defaultValue;
		return s;
	}
}
