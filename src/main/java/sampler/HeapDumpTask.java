/*
 * Runs a heap dump for a command and reports each stage to the sender. HeapDumper.init() runs
 * before its dump method and bean are used, and any exception from either ends the task with a
 * message. When compress is set, the dump is gzipped into outputFile and the raw file is deleted.
 * When analyze is set, whichever file remains is handed to a DownloadTask.
 */
package sampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class HeapDumpTask implements Runnable {
	HeapDumpTask(CommandSenderWrapper sender, File dumpFile, File outputFile, boolean compress, boolean analyze) {
		this.sender = sender;
		this.dumpFile = dumpFile;
		this.outputFile = outputFile;
		this.compress = compress;
		this.analyze = analyze;
	}
	
	@Override
	public final void run() {
		this.sender.sendMessage("Creating heap dump...");
		
		try {
			HeapDumper.init();
			HeapDumper.dumpMethod.invoke(HeapDumper.diagnosticBean,
				new Object[] { this.dumpFile.getAbsolutePath(), Boolean.TRUE });
		}
		catch (Exception ex) {
			this.sender.sendFormatted("Heapdump failed: %s", new Object[] { ex });
			return;
		}
		
		// The dump call can return normally without leaving a readable file behind, so the file is
		// checked before it is reported or compressed.
		if (!this.dumpFile.exists() || this.dumpFile.isDirectory() || !this.dumpFile.canRead()) {
			this.sender.sendMessage("Heapdump failed: No output file created.");
			return;
		}
		
		if (this.compress) {
			this.sender.sendFormatted("Compressing heap dump (%s)...", new Object[] { ByteFormatter.format(this.dumpFile.length()) });
			
			FileInputStream in = null;
			FileOutputStream out = null;
			GZIPOutputStream zout = null;
			try {
				long ts = System.nanoTime();
				long written = 0L;
				// The 64 KiB buffer size is also passed to GZIPOutputStream as its internal buffer
				// size.
				byte[] buffer = new byte[65536];
				
				in = new FileInputStream(this.dumpFile);
				out = new FileOutputStream(this.outputFile);
				zout = new GZIPOutputStream(out, buffer.length);
				
				int len;
				while ((len = in.read(buffer)) > 0) {
					zout.write(buffer, 0, len);
					written += len;
					
					long now = System.nanoTime();
					// 5000000000 ns is 5 s, so progress is reported at most once every five
					// seconds. For example, 3 GiB written of a 12 GiB dump reports "Progress:
					// 25.0%".
					if (now - ts >= 5000000000L) {
						ts = now;
						double progress = 100.0D * written / this.dumpFile.length();
						this.sender.sendFormatted("Progress: %.1f%%", new Object[] { Double.valueOf(progress) });
					}
				}
				
				// Closing inside the try writes the gzip trailer, so a failure while finishing
				// reaches the IOException handler. The second close in finally is then ignored by
				// the already-closed stream.
				zout.close();
			}
			catch (IOException ex) {
				this.sender.sendFormatted("Compress failed: %s", new Object[] { ex });
				// Returning here keeps the raw dump; outputFile may be left partly written.
				return;
			}
			finally {
				if (zout != null) {
					try {
						zout.close();
					}
					catch (IOException ignored) {}
				}
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException ignored) {}
				}
				if (out != null) {
					try {
						out.close();
					}
					catch (IOException ignored) {}
				}
			}
			// The raw dump is deleted once compression succeeded.
			this.dumpFile.delete();
			
			this.sender.sendFormatted("Heapdump successfully created at %s (%s).", new Object[] { this.outputFile, ByteFormatter.format(this.outputFile.length()) });
		}
		else {
			this.sender.sendFormatted("Heapdump successfully created at %s (%s).", new Object[] { this.dumpFile, ByteFormatter.format(this.dumpFile.length()) });
		}
		
		if (this.analyze) {
			// Analysis gets the compressed file when compression ran, because the raw dump has
			// been deleted by then.
			new DownloadTask(this.sender, this.compress ? this.outputFile : this.dumpFile).start();
		}
	}
	
	private final CommandSenderWrapper sender;
	private final File dumpFile;
	private final File outputFile;
	private final boolean compress;
	private final boolean analyze;
}
