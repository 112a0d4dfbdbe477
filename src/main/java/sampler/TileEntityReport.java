/*
 * Holds one tile entity of a report, set once by the constructor: its block position, an index for
 * its class, an unassigned flag and two millisecond timings.
 */
package sampler;

final class TileEntityReport {

    final int x;
    final int y;
    final int z;
    final int classIndex;
    final boolean unassigned;
    final int averageMs;
    final int elapsedMs;

    TileEntityReport(int x, int y, int z, int classIndex, boolean unassigned, int averageMs, int elapsedMs) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.classIndex = classIndex;
        this.unassigned = unassigned;
        this.averageMs = averageMs;
        this.elapsedMs = elapsedMs;
    }
}
