package sampler;

/**
 * The client's frame, server tick and client tick times in ms; empty on the server.
 */
final class MemSamples {

    final double[] frameTimes;
    final double[] serverTimes;
    final double[] clientTimes;

    MemSamples() {
        this(new double[0], new double[0], new double[0]);
    }

    MemSamples(double[] frameTimes, double[] serverTimes, double[] clientTimes) {
        this.frameTimes = frameTimes;
        this.serverTimes = serverTimes;
        this.clientTimes = clientTimes;
    }
}
