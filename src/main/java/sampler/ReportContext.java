/*
 * Holds the mutable state of one report run. ReportCommand sets the final fields and the start
 * values, GenerateReportTask fills in the collected data, and WriteReportTask reads all of it.
 */
package sampler;

import java.io.File;
import java.util.List;

final class ReportContext {

    final CommandSenderWrapper sender;
    final File file;
    final boolean download;
    final boolean detailed;
    int startTick;
    long startTime;
    SampleResult sampler;
    DoublePair tickSamples;
    MemSamples memSamples;
    TpsData tpsData;
    CpuInfo[] cpus;
    double loadAverage;
    String[] jvmArgs;
    Integer mainThreadId;
    Integer serverThreadId;
    ClassIndex classIndex;
    List<SamplerReport> mods;
    List<PackageInfo> packages;

    ReportContext(CommandSenderWrapper sender, File file, boolean download, boolean detailed) {
        this.sender = sender;
        this.file = file;
        this.download = download;
        this.detailed = detailed;
    }
}
