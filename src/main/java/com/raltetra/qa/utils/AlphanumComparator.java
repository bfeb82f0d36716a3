/*
 * Orders strings so embedded numbers compare by value, e.g. "file2" before "file10". compare walks
 * both strings in step, and getChunk cuts from each the next run of all digits or all non-digits.
 * The first unequal pair of runs decides the order; if every compared run matches, the shorter
 * string sorts first.
 */
package com.raltetra.qa.utils;

import java.util.Comparator;

public class AlphanumComparator implements Comparator<String> {

    /**
     * Requires marker < slength. Returns the longest run starting at marker whose chars are all
     * digits or all non-digits.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c)) break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c)) break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    @Override
    public int compare(final String s1, final String s2) {
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();

            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result = 0;
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                // Simple chunk comparison by length.
                int thisChunkLength = thisChunk.length();
                // A longer digit run counts as larger, so "10" beats "9", but leading zeros count
                // too: "007" sorts after "8".
                result = thisChunkLength - thatChunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
                return result;
        }

        // Reached when one string runs out: "a1" against "a1b" gives 2 - 3 = -1.
        return s1Length - s2Length;
    }

    private final boolean isDigit(char ch) {
        // Accepts only ASCII '0' to '9'; other Unicode digits sort as text.
        return ch >= 48 && ch <= 57;
    }
}
