/*
 * Starts a local HTTP server on a port the system picks, then drives testit.main with various
 * arguments and checks the results. The run helper swaps System.out and System.err for buffers
 * during each call. The tests use it to check the byte comparison, saving a download to a file and
 * the Swing browser window. The browser test makes every Swing call through edt and waits for the
 * window and page text with await.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs each job through testit.main against one local server.
 */
public class testitTest {

	/**
	 * The zero byte in the middle checks that a download keeps binary data unchanged.
	 */
	static final byte[] BIN = { 'a', 0, 'b' };
	static final String PAGE = "<html><body><a href=\"ziel.html\">weiter</a></body></html>";
	static HttpServer server;
	static String base;
	static ByteArrayOutputStream err;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, so base reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			// Routing: /docs/page.bin gets BIN, /ziel.html gets the arrival paragraph, and any
			// other path, including "/", gets PAGE with its link to ziel.html.
			byte[] body = p.equals("/docs/page.bin") ? BIN
					: p.equals("/ziel.html") ? "<p>angekommen</p>".getBytes() : PAGE.getBytes();
			x.getResponseHeaders().add("Content-Type", "text/html");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	// Runs testit.main; returns System.out, keeps System.err in err
	static String run(String... args) {
		PrintStream out = System.out, error = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// A fresh buffer for each run means assertions on err see only the latest call's output.
		err = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(err, true));
		try {
			testit.main(args);
		} finally {
			System.setOut(out);
			System.setErr(error);
		}
		// trim drops the line terminator that println adds.
		return o.toString().trim();
	}

	// Reads and deletes a downloaded file
	static byte[] saved(String name) throws Exception {
		Path p = Paths.get(name);
		byte[] data = Files.readAllBytes(p);
		// Deleting keeps the directory entry count used in downloadSavesUnderLastPathSegment
		// stable.
		Files.delete(p);
		return data;
	}

	static String file(String content) throws Exception {
		Path p = Files.createTempFile("compare", ".txt");
		p.toFile().deleteOnExit();
		return Files.write(p, content.getBytes()).toUri().toString();
	}

	@Test
	public void compareNamesFirstDifference() throws Exception {
		String a = file("abcdef");
		assertEquals("Same content", run(a, file("abcdef")));
		// In compare, bytes 0 to 2 match, so pos is 3 when 'd' meets 'X'; for "abcde", five
		// matches leave pos 5 when 'f' meets -1.
		assertEquals("Content differs at byte 3", run(a, file("abcXef")));
		assertEquals("Content differs at byte 5", run(a, file("abcde")));
	}

	@Test
	public void downloadSavesUnderLastPathSegment() throws Exception {
		run(base + "/docs/page.bin");
		assertArrayEquals(BIN, saved("page.bin"));
		run(base + "/");
		// A path with no last segment is expected to be saved as index.htm.
		assertArrayEquals(PAGE.getBytes(), saved("index.htm"));

		// Counting entries before and after shows that a failed download creates no file.
		int files = new File(".").list().length;
		run("nirgends");
		assertEquals("java.net.MalformedURLException: no protocol: nirgends", err.toString().trim());
		assertEquals(files, new File(".").list().length);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		// invokeAndWait blocks until the task has run on the event thread; get then returns its
		// result or throws its exception wrapped.
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	// Polls on the event thread for at most ten seconds
	static void await(Callable<Boolean> c) throws Exception {
		// The final assertTrue evaluates the condition again, so a timeout fails the test.
		for (int i = 0; i < 100 && !edt(c); i++)
			Thread.sleep(100);
		assertTrue(edt(c));
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			// Depth-first search in component order; the first match wins, and null means none was
			// found.
			T t = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	public void browserLoadsFollowsLinksAndShowsErrors() throws Exception {
		// No arguments is expected to open the window, which may appear only after main returns.
		run();
		await(() -> frame() != null);
		JFrame f = edt(testitTest::frame);
		try {
			JTextField field = edt(() -> find(f, JTextField.class));
			JButton load = edt(() -> find(f, JButton.class));
			JEditorPane pane = edt(() -> find(f, JEditorPane.class));
			JLabel error = edt(() -> find(f, JLabel.class));

			edt(() -> { field.setText(base + "/"); load.doClick(); return null; });
			await(() -> pane.getText().contains("weiter"));
			URL link = new URL(base + "/ziel.html");
			// Firing the event directly stands in for a mouse click on the link.
			edt(() -> { pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)); return null; });
			await(() -> pane.getText().contains("angekommen"));

			edt(() -> { field.setText("xyz://x"); load.doClick(); return null; });
			// There is no await here, so the label must already hold the error when doClick
			// returns.
			assertTrue(edt(() -> error.getText()).startsWith("java.net.MalformedURLException"));
		} finally {
			// Disposing in finally keeps a failed test from leaving a visible window that frame
			// would find later.
			edt(() -> { f.dispose(); return null; });
		}
	}

	static JFrame frame() {
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f.getTitle().equals("MiniBrowser"))
				return (JFrame) f;
		return null;
	}
}
