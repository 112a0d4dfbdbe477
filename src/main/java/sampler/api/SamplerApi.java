/*
 * Combines EventRegistry and StatsProvider with version, client-side and task-scheduling queries.
 */
package sampler.api;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface SamplerApi extends EventRegistry, StatsProvider {
    int getApiVersion();

    String getSamplerVersion();

    boolean isClient();

    Future schedule(Callable task, boolean server);
}
