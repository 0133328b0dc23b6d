package com.fr.chartx;

/**
 * Two values returned together.
 *
 * @param <F> type of the first value
 * @param <S> type of the second value
 */
public class TwoTuple<F, S> {

    private final F first;
    private final S second;

    public TwoTuple(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public S getSecond() {
        return second;
    }
}
