import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Compares the contents of two addresses byte by byte; testit starts it with two arguments.
 */
public class compare {

	public static void main(String[] args) throws IOException {
		// Beide Quellen öffnen, am Ende werden beide geschlossen
		// Open both sources; both are closed at the end
		try (InputStream first = new URL(args[0]).openStream();
				InputStream second = new URL(args[1]).openStream()) {
			// Byte für Byte lesen bis zum ersten Unterschied oder zum Ende
			// Read byte by byte up to the first difference or the end
			long pos = 0;
			int a = first.read(), b = second.read();
			while (a == b && a > -1) {
				pos++;
				a = first.read();
				b = second.read();
			}
			System.out.println(a == b ? "Same content" : "Content differs at byte " + pos);
		}
	}
}
