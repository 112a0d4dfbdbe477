package sampler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;

/**
 * One live thread: its id, name, state and CPU time in ns (-1 when not taken).
 */
final class ThreadInfo {

    final long id;
    final String name;
    final String state;
    final long cpuTime;

    ThreadInfo(long id, String name, String state, long cpuTime) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.cpuTime = cpuTime;
    }

    static TpsData snapshot(boolean cpuTimes) {
        ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        cpuTimes &= bean.isThreadCpuTimeSupported();
        List<ThreadInfo> threads = new ArrayList<ThreadInfo>();
        for (java.lang.management.ThreadInfo info : bean.getThreadInfo(bean.getAllThreadIds())) {
            // null for a thread that ended after the ids were taken
            if (info != null) {
                long id = info.getThreadId();
                threads.add(new ThreadInfo(id, info.getThreadName(), info.getThreadState().name(), cpuTimes ? bean.getThreadCpuTime(id) : -1));
            }
        }
        return new TpsData(threads.toArray(new ThreadInfo[threads.size()]));
    }
}
