package app.util.io.streams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for reading DBF files.
 */
public class DbfStreams {

	/**
	 * Reads until the buffer is full or the stream ends, and returns how many bytes it read.
	 */
	public static int readFully(InputStream stream, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			// read may return fewer bytes than asked, so each call continues from total.
			int read = stream.read(buffer, total, buffer.length - total);
			if (read == -1) {
				break;
			}
			total += read;
		}
		// Less than buffer.length only when the stream ended first; 0 for an empty buffer.
		return total;
	}

	/**
	 * The int whose lowest byte is b0 and highest b3; bytes 0x10, 0x27, 0, 0 give 10000.
	 */
	public static int readLittleEndianInt(byte b0, byte b1, byte b2, byte b3) {
		// The & 0xff stops sign extension: byte 0x90 would otherwise become -112 and fill the high
		// bits with ones.
		return (b0 & 0xff) | ((b1 & 0xff) << 8) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 24);
	}
}
