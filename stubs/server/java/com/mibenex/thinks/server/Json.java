package com.mibenex.thinks.server;

import java.util.*;

/** Tiny JSON reader/writer for the API server stand-in: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) { this.s = s; }

	static Object parse(String s) { return new Json(s).val(); }

	private char peek() {
		while (Character.isWhitespace(s.charAt(i))) i++;
		return s.charAt(i);
	}

	private char next() { char c = peek(); i++; return c; }

	private Object val() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			if (peek() == '}') { i++; return m; }
			do { String k = (String) val(); next(); m.put(k, val()); } while (next() == ',');
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			if (peek() == ']') { i++; return l; }
			do l.add(val()); while (next() == ',');
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = s.charAt(i++)) != '"'; b.append(d))
				if (d == '\\') {
					d = s.charAt(i++);
					if (d == 'u') { d = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
					else if (d == 'n') d = '\n';
					else if (d == 't') d = '\t';
					else if (d == 'r') d = '\r';
				}
			return b.toString();
		}
		int st = --i;
		while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
		String t = s.substring(st, i);
		if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
		if (t.equals("null")) return null;
		return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			char sep = '{';
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				sep = ',';
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append(sep == '{' ? "{}" : "}");
		} else if (o instanceof Collection) {
			char sep = '[';
			for (Object v : (Collection<?>) o) { b.append(sep); sep = ','; write(b, v); }
			b.append(sep == '[' ? "[]" : "]");
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else b.append(o);
	}
}
