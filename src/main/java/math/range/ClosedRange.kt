/*
 * A range over any comparable type, with both ends inclusive.
 */
package math.range

public interface ClosedRange<T : Comparable<T>> {

    public val start: T

    public val endInclusive: T
}
