package sampler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

final class ReportDataWriter {

    /**
     * Writes the count of call trees, then each with its thread's id and name and its nodes.
     */
    static void writeSampleResult(DataOutputStream out, SampleResult result) throws IOException {
        Collection<ClassEntryLink> links = result.classNodes();
        IoUtil.writeVarInt(out, links.size());
        for (ClassEntryLink link : links) {
            IoUtil.writeVarInt(out, link.threadId);
            ReportData.writeString(link.threadName, out);
            writeNode(out, link.node);
        }
    }

    /**
     * A node is its name, its sample count and its children, each written the same way.
     */
    private static void writeNode(DataOutputStream out, CallTreeNode node) throws IOException {
        ReportData.writeString(node.name, out);
        IoUtil.writeVarInt(out, node.samples);
        IoUtil.writeVarInt(out, node.children.size());
        for (CallTreeNode child : node.children.values()) {
            writeNode(out, child);
        }
    }
}
