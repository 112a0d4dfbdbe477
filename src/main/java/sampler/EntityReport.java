/*
 * Holds one entity of a report: its position, its class, a homeless flag, and an average and
 * elapsed time in ms.
 */
package sampler;

final class EntityReport {

    final double x;
    final double y;
    final double z;
    /**
     * The 1-based ClassIndex position of the entity's class; 0 means none.
     */
    final int classIndex;
    final boolean homeless;
    final int averageMs;
    final int elapsedMs;

    EntityReport(double x, double y, double z, int classIndex, boolean homeless, int averageMs, int elapsedMs) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.classIndex = classIndex;
        this.homeless = homeless;
        this.averageMs = averageMs;
        this.elapsedMs = elapsedMs;
    }
}
