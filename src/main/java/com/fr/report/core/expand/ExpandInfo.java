package com.fr.report.core.expand;

/**
 * How the band of a sheet repeated across pages is widened when some of its cells expanded: the
 * band's positions that come from the same template position form copies (groups) of the
 * template band, and every repetition adds one more copy.
 */
public class ExpandInfo {

    private final int stepSize;
    private final int groupSize;
    private final int[] indexes;
    private final int bandStart;
    private final int bandEnd;
    private final int groupCount;

    /**
     * No widening: one group, nothing added.
     */
    public ExpandInfo() {
        this(0, 1, new int[0], 0, -1, 1);
    }

    /**
     * @param stepSize   the positions added before a copy by the repetitions
     * @param groupSize  the number of distinct template positions in the band
     * @param indexes    the template position of every position across the sheet
     * @param bandStart  the first position of the band
     * @param bandEnd    the last position of the band
     * @param groupCount the number of copies of the template band in the band
     */
    public ExpandInfo(int stepSize, int groupSize, int[] indexes, int bandStart, int bandEnd, int groupCount) {
        this.stepSize = stepSize;
        this.groupSize = groupSize;
        this.indexes = indexes;
        this.bandStart = bandStart;
        this.bandEnd = bandEnd;
        this.groupCount = Math.max(groupCount, 1);
    }

    public int getStepSize() {
        return stepSize;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public int getGroupCount() {
        return groupCount;
    }

    /**
     * @return which copy of the template band the position belongs to: how many earlier positions
     * of the band come from the same template position
     */
    public int getGroupIndex(int position) {
        if (position < bandStart || position > bandEnd || position >= indexes.length) {
            return 0;
        }
        int count = 0;
        for (int i = bandStart; i < position; i++) {
            if (indexes[i] == indexes[position]) {
                count++;
            }
        }
        return count;
    }
}
