package sampler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every world of a report; timings tells whether per-object timings were collected.
 */
final class WorldReport {

    final boolean timings;
    final List<DimensionReport> dimensions;

    WorldReport(int size, boolean timings) {
        this.dimensions = new ArrayList<DimensionReport>(size);
        this.timings = timings;
    }
}
