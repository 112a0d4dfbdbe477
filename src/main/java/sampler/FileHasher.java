package sampler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class FileHasher {

    /**
     * Puts the SHA-256 hash of the file's content into buf, which must hold 32 bytes, and returns
     * it. Returns null when the file can't be read.
     */
    static byte[] hash(Path file, byte[] buf) {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] data = new byte[8192];
            int count;
            while ((count = in.read(data)) != -1) {
                digest.update(data, 0, count);
            }
            digest.digest(buf, 0, buf.length);
            return buf;
        } catch (IOException exc) {
            return null;
        } catch (NoSuchAlgorithmException | DigestException exc) {
            throw new RuntimeException(exc);
        }
    }
}
