/*
 * handlePacket dispatches on the mode, keeping FileTransfer instances in a static map keyed by
 * transfer id. openFile picks a sanitized name in the game directory and opens it, and writeChunk
 * appends bytes while updating a CRC32. The finish step closes the file and checks the size and,
 * under the new protocol, the checksum sent by the server. After a failed open or write,
 * outputFile and outputStream are null, which turns later chunks and the finish step into no-ops.
 */
package sampler;

import io.netty.buffer.ByteBufInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import lombok.SneakyThrows;

import net.minecraft.util.text.TextComponentString;

/**
 * Receives a file sent in chunks over a PacketChannel and writes it into the game directory.
 * There is one instance per transfer id.
 */
public final class FileTransfer {
    /**
     * Shared by all channels; a mode-0 packet whose id is already present replaces the older
     * entry.
     */
    private static final Map transfers;
    private final PacketChannel channel;
    private File outputFile;
    private OutputStream outputStream;
    private Checksum checksum;

    private FileTransfer(final PacketChannel channel) {
        this.channel = channel;
    }

    // mode 0 opens a transfer, 1 appends a chunk, 2 finishes and verifies it
    @SneakyThrows
    static void handlePacket(final PacketChannel channel, final int mode, final ByteBufInputStream bb) {
        // SneakyThrows lets checked IOExceptions from the stream reads escape without a throws
        // clause. Modes outside 0 to 2 are rejected before anything is read.
        if (mode < 0 || mode > 2) {
            throw new IllegalArgumentException();
        }
        if (mode == 0 && usesNewProtocol(channel)) {
            // Under the new protocol the opening packet carries one extra byte before the id,
            // which is read and discarded.
            bb.read();
        }
        final int id = bb.readInt();
        FileTransfer transfer = null;
        switch (mode) {
            case 0: {
                transfer = new FileTransfer(channel);
                transfers.put(id, transfer);
                break;
            }
            case 1: {
                transfer = (FileTransfer) transfers.get(id);
                break;
            }
            case 2: {
                // The entry is removed before verification, so a finished id gets no further
                // chunks whatever the result.
                transfer = (FileTransfer) transfers.remove(id);
                break;
            }
        }
        if (transfer == null) {
            FmlMod.logger.warn("invalid id " + id);
            return;
        }
        switch (mode) {
            case 0: {
                transfer.openFile(bb);
                break;
            }
            case 1: {
                transfer.writeChunk(bb);
                break;
            }
            case 2: {
                long serverSize;
                if (transfer.outputFile == null || transfer.outputStream == null) {
                    return;
                }
                try {
                    transfer.outputStream.close();
                } catch (IOException ex) {
                }
                transfer.outputStream = null;
                final int localCrc = (int) transfer.checksum.getValue();
                int serverCrc = 0;
                if (usesNewProtocol(transfer.channel)) {
                    serverSize = bb.readLong();
                    serverCrc = bb.readInt();
                } else {
                    serverSize = bb.readInt();
                }
                // A negative server size skips the size check. The old protocol sends the size as
                // a 4-byte int; the new one sends 8 bytes followed by the CRC.
                if (serverSize >= 0L && transfer.outputFile.length() != serverSize) {
                    sendMessage("Download failed, size mismatch, output file: " + transfer.outputFile.getName() + ".");
                    return;
                }
                if (usesNewProtocol(transfer.channel) && serverCrc != localCrc) {
                    sendMessage("Download failed, checksum mismatch, output file: " + transfer.outputFile.getName() + ".");
                    return;
                }
                sendMessage("Download finished, output file: " + transfer.outputFile.getName() + ".");
            }
        }
    }

    /**
     * Each run of characters other than letters, digits, underscore, dot and hyphen becomes one
     * underscore, e.g. "my file.NPS" becomes "my_file.NPS".
     */
    @SneakyThrows
    private void openFile(final ByteBufInputStream bb) {
        final String filename = bb.readUTF().replaceAll("[^\\w\\.\\-]+", "_");
        // Splits at the last dot: "trace.tar.gz" keeps "gz" with the name "trace.tar", while
        // "a.exe" or a name without a dot gets "dat". Extensions match case-insensitively and keep
        // their original case.
        final int dotIdx = filename.lastIndexOf('.');
        String extension;
        String namePart;
        if (dotIdx != -1) {
            extension = filename.substring(dotIdx + 1);
            final String[] validExtensions = {"nps", "srp", "hprof", "gz", "dat"};
            boolean hasValidExtension = false;
            for (final String valid : validExtensions) {
                if (valid.equalsIgnoreCase(extension)) {
                    hasValidExtension = true;
                    break;
                }
            }
            if (!hasValidExtension) {
                extension = "dat";
            }
            namePart = filename.substring(0, dotIdx);
        } else {
            namePart = filename;
            extension = "dat";
        }
        this.outputFile = ByteFormatter.createWritableFile(FmlMod.proxy.getGameDirectory(), namePart, extension);
        // A null file leaves outputStream null, so later chunks and the finish are ignored.
        if (this.outputFile == null) {
            sendMessage("Can't create new writable file " + namePart + "." + extension + ".");
            return;
        }
        sendMessage("Saving to " + this.outputFile + ".");
        try {
            this.outputStream = new FileOutputStream(this.outputFile);
        } catch (IOException e) {
            try {
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            } catch (IOException ex) {
            }
            this.outputFile = null;
            this.outputStream = null;
            return;
        }
        // The checksum is created only after the stream opened, so it is non-null whenever
        // outputStream is.
        this.checksum = new CRC32();
    }

    @SneakyThrows
    private void writeChunk(final ByteBufInputStream bb) {
        if (this.outputFile == null || this.outputStream == null) {
            return;
        }
        final int chunkSize = bb.readInt();
        // Sizes 0 to 9,999,999 are accepted; any other value throws out of handlePacket.
        if (chunkSize < 0 || chunkSize >= 10000000) {
            throw new IOException("invalid chunk size");
        }
        try {
            final byte[] buf = new byte[4096];
            int chunkRemaining = chunkSize;
            while (chunkRemaining > 0) {
                // Copies in pieces of at most 4096 bytes: a 32,000-byte chunk takes seven full
                // reads (28,672 bytes) and one of 3,328. If the packet ends early, the rest of the
                // chunk is just missing.
                final int len = bb.read(buf, 0, Math.min(4096, chunkRemaining));
                if (len == -1) {
                    break;
                }
                this.outputStream.write(buf, 0, len);
                this.checksum.update(buf, 0, len);
                chunkRemaining -= len;
            }
        } catch (IOException e) {
            sendMessage("Can't write to " + this.outputFile + ", " + e.getMessage() + ".");
            this.outputFile = null;
            try {
                this.outputStream.close();
            } catch (IOException ex) {
            }
            this.outputStream = null;
        }
    }

    private static void sendMessage(final String message) {
        FmlMod.proxy.sendMessage(new TextComponentString(message));
    }

    private static boolean usesNewProtocol(final PacketChannel channel) {
        // The new protocol applies when protocolVersion is above 1 or serverVersion is at least
        // 29; e.g. protocol 1 with server 30 qualifies.
        return channel.protocolVersion > 1 || channel.serverVersion >= 29;
    }

    static {
        transfers = new HashMap();
    }
}
