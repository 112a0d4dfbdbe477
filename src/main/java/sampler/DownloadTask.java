/*
 * Decides whether a command sender may receive a file, then streams it to that player over the FML
 * channel on a daemon DownloadThread. canSend reads the per-player set of allowed transfer
 * methods, and setAllowedMethods replaces it. sendEmbedded reads the file in chunks with a running
 * CRC32 and blocks while too many chunks are unacknowledged. It relies on DownloadListener to
 * decrement pendingChunks and wake it, then sends a closing packet.
 */
package sampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.zip.CRC32;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.internal.FMLProxyPacket;

import sampler.asm.Tweaker;

public final class DownloadTask {
    final CommandSenderWrapper sender;
    private final EntityPlayerMP player;
    final File file;
    private boolean started;
    private boolean finished;
    /**
     * Count of chunks queued but not yet completed, guarded by this object's monitor; sendEmbedded
     * raises it and DownloadListener lowers it.
     */
    int pendingChunks;

    /**
     * Returns false for client-side senders, non-player entities, disabled downloads or a player
     * whose data lookup returns null. Any passes when at least one method is allowed; any other
     * value passes only when it is in the set.
     */
    public static boolean canSend(final CommandSenderWrapper sender, final TransferMethod transferMethod) {
        if (sender.isClientSide() || !(sender.getEntity() instanceof EntityPlayerMP) || !Tweaker.getInstance().settings.enableDownloads) {
            return false;
        }
        final PlayerData data = PlayerData.forPlayer((EntityPlayerMP) sender.getEntity(), false);
        if (data == null) {
            return false;
        }
        final Set methods = data.allowedMethods;
        // Example: with the allowed set {Embedded}, Any returns true here, while EmbeddedOld falls
        // through to contains and gets false.
        if (transferMethod == TransferMethod.Any && !methods.isEmpty()) {
            return true;
        }
        if (methods.contains(transferMethod)) {
            return true;
        }
        return false;
    }

    public static void setAllowedMethods(final EntityPlayerMP player, final Set methods) {
        PlayerData.forPlayer(player, true).allowedMethods = methods;
    }

    /**
     * Throws IllegalArgumentException when the sender fails canSend for Any or the file can't be
     * read, so a built task always holds a server player and a file that was readable at
     * construction.
     */
    public DownloadTask(final CommandSenderWrapper sender, final File file) {
        if (!canSend(sender, TransferMethod.Any)) {
            throw new IllegalArgumentException("target is not suitable");
        }
        if (!file.canRead()) {
            throw new IllegalArgumentException("can't read file");
        }
        this.sender = sender;
        this.player = (EntityPlayerMP) sender.getEntity();
        this.file = file;
        this.finished = (this.started = true);
    }

    public final void start() {
        final Thread thread = new DownloadThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    final boolean sendEmbedded(final boolean newProtocol) {
        this.sendMessage("Using embedded download method.");
        final String fileSize = ByteFormatter.format(this.file.length());
        InputStream is = null;
        try {
            is = new FileInputStream(this.file);
            final int id = FmlMod.channel.initSend(this.player, this.file.getName(), newProtocol);
            if (id == 0) {
                this.sendMessage("Init send failed.");
                return false;
            }
            final CRC32 crc = new CRC32();
            long lastPrint = System.nanoTime();
            long totalBytes = 0L;
            while (true) {
                // sendChunk returns 0 on failure, a positive byte count for a data chunk, or -1 at
                // end of file; the -1 call is also counted and waited on before the loop breaks.
                final int bytes = FmlMod.channel.sendChunk(this.player, id, is, crc, 32000, new DownloadListener(this));
                if (bytes == 0) {
                    this.sendMessage("Chunk send failed.");
                    return false;
                }
                if (bytes > 0) {
                    totalBytes += bytes;
                }
                final long now = System.nanoTime();
                if (now - lastPrint >= 5000000000L) {
                    lastPrint = now;
                    this.sendMessage("Queued " + ByteFormatter.format(totalBytes) + " / " + fileSize + ".");
                }
                synchronized (this) {
                    ++this.pendingChunks;
                    // Blocks while five or more chunks are pending, which bounds how much of the
                    // file is queued ahead of the network.
                    while (this.pendingChunks >= 5) {
                        this.wait();
                    }
                }
                if (bytes == -1) {
                    break;
                }
            }
            // finish packet: type 3, transfer id, file size and, for the new protocol, the checksum
            final ByteBuffer buffer = ByteBuffer.allocate(17);
            buffer.put((byte) 3);
            buffer.putInt(id);
            if (newProtocol) {
                buffer.putLong(this.file.length());
                buffer.putInt((int) crc.getValue());
            } else {
                buffer.putInt((int) this.file.length());
            }
            // flip sets the limit to the bytes actually written: 9 for the old protocol (1 + 4 +
            // 4) and 17 for the new one (1 + 4 + 8 + 4).
            buffer.flip();
            final FMLProxyPacket packet = FmlMod.channel.createPacket(buffer);
            if (!PacketChannel.send(packet, this.player, null)) {
                return false;
            }
            return true;
        } catch (IOException e) {
            this.sendMessage("File read failed, " + e.getMessage() + ".");
            return false;
        } catch (InterruptedException ex) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
            }
        }
        return false;
    }

    final void sendMessage(final String message) {
        this.sender.sendMessage(message);
    }
}
