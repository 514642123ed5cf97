package org.fentaro.util;

/**
 * A dotted numeric version such as "4.4.4". Missing segments count as 0, so "4.4" equals "4.4.0".
 */
public class Version implements Comparable<Version> {

    private final int[] segments;

    /**
     * @throws NumberFormatException when a segment is not a number
     */
    public Version(String version) {
        String[] parts = version.trim().split("\\.");
        segments = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            segments[i] = Integer.parseInt(parts[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(segments.length, other.segments.length); i++) {
            int a = i < segments.length ? segments[i] : 0;
            int b = i < other.segments.length ? other.segments[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
