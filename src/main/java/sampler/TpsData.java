package sampler;

/**
 * The threads alive when ThreadInfo.snapshot ran.
 */
final class TpsData {

    final ThreadInfo[] threads;

    TpsData(ThreadInfo[] threads) {
        this.threads = threads;
    }
}
