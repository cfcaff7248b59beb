/*
 * Holds one reply as a header map plus an ordered list of row maps, and moves it to and from a
 * single line of text. decode splits the line at tabs, parsing the first part into the header and
 * each later part into a row; encode does the reverse with format. Reads go through get, which
 * checks the row chosen by moveToRow before the header, so header and row fields share one
 * accessor.
 */
package com.valletro.tradingapi;

import java.io.PrintStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply of the broker's servers: named header fields and rows of named fields. On the wire it is one
 * line, the header and each row a query string, separated by tabs.
 */
public class Packet implements Serializable {

	private final LinkedHashMap<String, String> head = new LinkedHashMap<String, String>();
	private final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private int row;

	/** The field of the current row, else of the header. */
	public String get(String name) {
		// Only the upper bound is checked, so the index must not be negative. Past the last row,
		// only the header is read.
		String value = row < rows.size() ? rows.get(row).get(name) : null;
		return value != null ? value : head.get(name);
	}

	public Packet set(String name, String value) {
		head.put(name, value);
		return this;
	}

	public void addRow(Map<String, String> fields) {
		// Stores the given map itself, so later changes to it show through get.
		rows.add(fields);
	}

	public int getRowCount() {
		return rows.size();
	}

	public void moveToRow(int index) {
		row = index;
	}

	public String getErrorCode() {
		return head.get("error_code");
	}

	public String getErrorMessage() {
		return head.get("error_message");
	}

	public boolean isError() {
		String code = getErrorCode();
		// Null, empty and "0" all mean success; for example, an error_code of 1 makes this true.
		return code != null && !code.isEmpty() && !"0".equals(code);
	}

	public void print(PrintStream out) {
		out.println(getClass().getSimpleName() + " " + encode());
	}

	public String encode() {
		StringBuilder line = new StringBuilder(format(head));
		for (Map<String, String> fields : rows) {
			line.append('\t').append(format(fields));
		}
		return line.toString();
	}

	public Packet decode(String line) {
		// The -1 limit keeps trailing empty parts, so a trailing tab adds an empty row. Header
		// entries are merged and rows appended rather than replaced.
		String[] parts = line.split("\t", -1);
		head.putAll(parse(parts[0]));
		for (int i = 1; i < parts.length; i++) {
			rows.add(parse(parts[i]));
		}
		return this;
	}

	public static String format(Map<String, String> fields) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Null values go out empty, and only values are URL-encoded, so a tab, newline, & or =
			// inside a value cannot break the line. For example, a = "x y" and b = null give
			// a=x+y&b=.
			String value = field.getValue() == null ? "" : field.getValue();
			text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	public static Map<String, String> parse(String text) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int at = pair.indexOf('=');
			// Pairs with no = or an empty name are dropped. Only the first = splits, so a=b=c maps
			// a to b=c, and a repeated name keeps its later value.
			if (at > 0) {
				fields.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}
}
