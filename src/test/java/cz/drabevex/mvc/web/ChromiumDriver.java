/*
 * Starts a chromedriver process on a free local port, waits until the port accepts connections,
 * then connects the remote driver to it with headless Chromium capabilities. The constructors are
 * chained because the super call must come first. The port is therefore chosen and the process
 * started in the arguments of this() before RemoteWebDriver opens the session.
 */
package cz.drabevex.mvc.web;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * The Selenium tests' browser (test.driverClass): headless Chromium through its own chromedriver
 * process (Debian's chromium and chromium-driver; other paths by chromium.binary and
 * chromedriver.binary), which quit() ends.
 */
public class ChromiumDriver extends RemoteWebDriver {

	/**
	 * Owned by this driver; quit() destroys it, otherwise the process would outlive the tests.
	 */
	private final Process chromedriver;

	public ChromiumDriver() throws Exception {
		this(freePort());
	}

	private ChromiumDriver(int port) throws Exception {
		this(port, new ProcessBuilder(System.getProperty("chromedriver.binary", "/usr/bin/chromedriver"), "--port=" + port)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start());
	}

	private ChromiumDriver(int port, Process chromedriver) throws Exception {
		super(new URL("http://localhost:" + awaitPort(port)), capabilities());
		this.chromedriver = chromedriver;
	}

	private static DesiredCapabilities capabilities() {
		ChromeOptions options = new ChromeOptions();
		options.setBinary(System.getProperty("chromium.binary", "/usr/bin/chromium"));
		options.addArguments("--headless", "--no-sandbox", "--disable-dev-shm-usage", "--window-size=1280,900");
		// Selenium 2 speaks the old wire protocol
		options.setExperimentalOption("w3c", false);
		DesiredCapabilities capabilities = DesiredCapabilities.chrome();
		capabilities.setCapability(ChromeOptions.CAPABILITY, options);
		return capabilities;
	}

	/**
	 * Binding port 0 lets the system pick an unused port; the socket is closed right away so
	 * chromedriver can bind it.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Tries 100 times with 100 ms pauses, about ten seconds in all. It returns the port so the
	 * wait can sit inside the super call's URL.
	 */
	private static int awaitPort(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return port;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("chromedriver does not listen on " + port);
	}

	/**
	 * The finally ends the chromedriver process even when closing the browser session throws.
	 */
	@Override
	public void quit() {
		try {
			super.quit();
		} finally {
			chromedriver.destroy();
		}
	}
}
