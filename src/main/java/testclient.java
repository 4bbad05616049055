import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Runs as a command-line downloader when given an argument, otherwise as a small Swing browser
 * through run().
 */
public class testclient implements Runnable {

	public static void main(String[] args) throws IOException {

		if (args.length != 0) {
			// Erzeuge Verbindung zur Internetadresse (URL)
			URL url = new URL(args[0]);

			// "Packe" die Adresse des Streams (URL) in ein String
			String path = url.getPath();

			// Letztes Pfadsegment als Dateinamen verwenden
			if (path != null) {
				// "/docs/page.html" saves as "page.html". "/docs/" saves as "docs", because split
				// drops trailing empty strings. "/" gives an empty array and falls back to
				// index.htm.
				String[] split = path.split("/");
				path = split.length > 0 ? split[split.length - 1] : "";
			}
			// Ersatzname definieren, wenn kein Dateiname ersichtlich ist
			if (path == null || path.trim().equals(""))
				path = "index.htm";

			System.out.println("Connect...");
			// Wir öffnen unsere Verbindung (client-side) zur Quelle
			URLConnection connection = url.openConnection();

			// Simple InputStream für die gesamten Daten der Server-Seite
			InputStream inputStream = connection.getInputStream();

			// über (OutputStream-Objekt) und unseren Namen für die Datei
			// be-/und aufschreiben (erstellen) wir die Daten in ein FIle
			FileOutputStream fileOut = new FileOutputStream(path);

			// The encoding prints null and the length prints -1 when the server does not send
			// these headers.
			System.out.println("Encoding:\t" + connection.getContentEncoding());
			System.out.println("Type:\t" + connection.getContentType());
			System.out.println("Length:\t" + connection.getContentLength());
			System.out.println("=== Header fields ===");

			Map<String, List<String>> headers = connection.getHeaderFields();
			for (String header : headers.keySet()) {
				System.out.println(header + ":\t" + headers.get(header));
			}

			// Wir lesen die eingelesenen bytes ein bis Ziel und setzen große
			// in Datei
			System.out.println("Read...");
			// read() returns 0 to 255 per byte and -1 only at end of stream, so zero bytes are
			// copied too.
			int b = inputStream.read();
			while (b > -1) {
				fileOut.write(b);
				b = inputStream.read();
			}

			// Lassen Sie immer wache Stäuberungen zu den Ressourcen
			// (close-methods) am Ende des Programms
			fileOut.close();
			inputStream.close();

			System.out.println("Done!");
		} else {
			// Swing components must be built on the event dispatch thread.
			SwingUtilities.invokeLater(new testclient());
		}
	}

	public void run() {
		JTextField t = new JTextField("http://");
		JFrame f = new JFrame("MiniBrowser");
		final JButton b = new JButton("Seite Laden");
		Box p = new Box(BoxLayout.LINE_AXIS);

		final JLabel error = new JLabel("");

		p.add(t);
		p.add(b);
		f.add(p, BorderLayout.NORTH);

		final JEditorPane htmlPane = new JEditorPane();
		htmlPane.setEditable(false);

		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A malformed address throws MalformedURLException, a subclass of IOException,
					// so it also ends up in the error label.
					htmlPane.setPage(new URL(t.getText()));
				} catch (IOException ex) {
					error.setText(ex.toString());
					ex.printStackTrace();
				}
			}
		});

		htmlPane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks navigate. Hover enter and exit events are ignored.
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
					return;
				}
				URL u = e.getURL();
				if (u == null) {
					return;
				}
				try {
					htmlPane.setPage(u);
				} catch (IOException ex) {
					error.setText(ex.toString());
					ex.printStackTrace();
				}
			}
		});
		f.add(error, BorderLayout.SOUTH);
		// With no constraint, BorderLayout puts the pane in CENTER, between the input row and the
		// error label.
		f.add(new JScrollPane(htmlPane));
		f.setSize(600, 480);
		f.setLocationRelativeTo(null);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}
}
