/*
 * Serves the test site through WebServer on a free port and sets the JVM's HTTP proxy to it, so
 * the update check and the default-name download reach files under site/skn. Each test writes or
 * deletes files there to choose the answer: a served file, a 404 for a missing one, or no proxy at
 * all.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import website.WebServer;

/** The maker's site through the web stand-in, reached as the JVM's HTTP proxy. */
class WebTest {
	static final int OK = JOptionPane.OK_OPTION;
	static File site = new File("site");
	static HttpServer server;

	@BeforeAll
	static void serve() throws IOException {
		new File(site, "skn").mkdirs();
		// Port 0 lets the system pick a free port; the real one is read back for http.proxyPort.
		server = WebServer.start(site.getPath(), 0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
	}

	@Test
	void checkForUpdateComparesTheServedVersion() throws Exception {
		Fra fra = Gui.start();
		File version = new File(site, "skn/ementoollite.ver");
		// A served version above the 1.24 in the title reports an update, an equal one reports
		// none, and a deleted file, answered 404, reports no version information.
		Gui.write(version, "1.25");
		Gui.click(fra.m_vercheck);
		assertEquals("Update is available in Voltara website", Gui.answer(OK));
		Gui.write(version, "1.24");
		Gui.click(fra.m_vercheck2);
		assertEquals("Update not available", Gui.answer(OK));
		version.delete();
		Gui.click(fra.m_vercheck);
		assertEquals("Version information not found", Gui.answer(OK));
		// With the proxy host cleared the check fails to connect; the host is set again so later
		// tests still use the site.
		System.clearProperty("http.proxyHost");
		Gui.click(fra.m_vercheck);
		assertEquals("Can't connect to server", Gui.answer(OK));
		System.setProperty("http.proxyHost", "localhost");
	}

	/** Reads, opens the large view and saves a custom name for the first parameter. */
	static Fra customNames(String product) throws Exception {
		Gui.device(product);
		Fra fra = Gui.read();
		Gui.edt(fra.b_largeview::doClick);
		Gui.edt(fra.m_editskn2::doClick);
		Gui.edt(() -> LargeViewTest.par(fra, 0).t_parname.setText("Custom"));
		Gui.edt(fra.m_saveskn2::doClick);
		return fra;
	}

	@Test
	void downloadDefaultReplacesTheCustomNamesOnlyWhenAskedAndServed() throws Exception {
		// The skin text served for WEB: after a YES its three names replace the custom one, and
		// the same bytes are saved to the local skn file.
		String names = "Ementool lite skin\nV1\n01.12.2026\n******************\nWEB\n12.3\nNumber of parameters\n3\n1: Site one\n2: Site two\n3: Site three\n";
		Gui.write(new File(site, "skn/WEB.skn"), names);
		Fra fra = customNames("WEB");
		Gui.click(fra.m_default2);
		assertTrue(Gui.answer(JOptionPane.NO_OPTION).contains("custom made names for WEB\n"));
		assertEquals("Custom", LargeViewTest.par(fra, 0).t_parname.getText());
		Gui.click(fra.m_default2);
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.waitFor(() -> LargeViewTest.par(fra, 0).t_parname.getText().equals("Site one"), "the default names");
		assertEquals("Site three", LargeViewTest.par(fra, 2).t_parname.getText());
		assertEquals(names, new String(Files.readAllBytes(new File("c:\\ementoolLite\\skn\\WEB.skn").toPath())));

		// With no file served for NOTSERVED, the download reports that the names were not found
		// and the saved custom name stays, both in the view and in the local file.
		Fra other = customNames("NOTSERVED");
		Gui.click(other.m_default2);
		Gui.answer(JOptionPane.YES_OPTION);
		assertEquals("Default parameter names not found", Gui.answer(OK));
		assertEquals("Custom", LargeViewTest.par(other, 0).t_parname.getText());
		assertTrue(new String(Files.readAllBytes(new File("c:\\ementoolLite\\skn\\NOTSERVED.skn").toPath())).contains("1: Custom"));
	}
}
