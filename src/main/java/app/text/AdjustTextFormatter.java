/*
 * Static helpers that join two or three strings by plain concatenation, or append two more onto a
 * builder and return the builder's whole text.
 */
package app.text;

/**
 * String joiners for summaries, paths and HTML.
 */
public final class AdjustTextFormatter {
	public static String appendAndBuild(StringBuilder builder, String middle, String end) {
		return builder.append(middle).append(end).toString();
	}

	public static String join(String start, String end) {
		return start + end;
	}

	public static String concat(String start, String middle, String end) {
		return start + middle + end;
	}
}
