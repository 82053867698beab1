package com.dorrarel.mathsmash.phone;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A phone started as its own process, the way the README starts one, for the tests of two
 * phones: commands go to its standard input, its screens are read from its standard output.
 */
public class PhoneProcess implements AutoCloseable {

	private static final long TIMEOUT_MS = 180000;

	private final Process process;
	private final PrintWriter in;
	private final StringBuffer output = new StringBuffer();
	/** Where the output that the next expectation reads starts. */
	private int mark;
	/** What runs while this phone is waited for: by default, nothing for 200 ms. */
	private Runnable meanwhile = () -> {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	};

	private PhoneProcess(List<String> command) throws IOException {
		process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = out.readLine()) != null) {
					output.append(line).append('\n');
				}
			} catch (IOException e) {
				output.append("-- output closed: ").append(e).append('\n');
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Two free ports on this machine, for the two engines. */
	public static int[] freePorts() throws IOException {
		try (DatagramSocket a = new DatagramSocket(0); DatagramSocket b = new DatagramSocket(0)) {
			return new int[] { a.getLocalPort(), b.getLocalPort() };
		}
	}

	/** Starts a phone of the given user whose friend is the other; the engines use the ports. */
	public static PhoneProcess start(String user, String name, String friend, String friendName, int port,
			int peerPort, String... settings) throws IOException {
		String classPath = "target/test-classes" + File.pathSeparator + "target/classes" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/phone.classpath")), StandardCharsets.UTF_8).trim()
				+ File.pathSeparator + "target/aar/monitor/classes.jar";
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-Drobolectric.usePreinstrumentedJars=false");
		command.add("-Dphone.user=" + user);
		command.add("-Dphone.name=" + name);
		command.add("-Dfriend.user=" + friend);
		command.add("-Dfriend.name=" + friendName);
		command.add("-Dengine.port=" + port);
		command.add("-Dengine.peerPort=" + peerPort);
		for (String setting : settings) {
			command.add("-D" + setting);
		}
		command.add("-cp");
		command.add(classPath);
		command.add(Phone.class.getName());
		return new PhoneProcess(command);
	}

	/** Keeps another phone running (e.g. one in this process) while this one is waited for. */
	public void meanwhile(Runnable otherPhone) {
		meanwhile = otherPhone;
	}

	public void send(String command) {
		in.println(command);
	}

	/**
	 * Lets the phone run until its output, since the last expectation, matches the pattern.
	 *
	 * @return the match, for its groups
	 */
	public Matcher expect(String regex) {
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			Matcher matcher = pattern.matcher(output.substring(mark));
			if (matcher.find()) {
				mark += matcher.end();
				return matcher;
			}
			if (!process.isAlive()) {
				break;
			}
			send("wait 200");
			meanwhile.run();
		}
		fail("the phone did not show /" + regex + "/; it showed:\n" + output.substring(Math.max(0, output.length() - 3000)));
		return null;
	}

	/** The last screen the phone printed. */
	public String screen() {
		String all = output.toString();
		return all.substring(Math.max(0, all.lastIndexOf("\n== ") + 1));
	}

	/** Answers the question on the screen, rightly or wrongly. */
	public void answer(boolean right) {
		Matcher question = Pattern.compile("multi_equation \"(\\d+) (\\S) (\\d+) = \"").matcher(screen());
		if (!question.find()) {
			fail("no question on the screen:\n" + screen());
		}
		int first = Integer.parseInt(question.group(1));
		int second = Integer.parseInt(question.group(3));
		int answer;
		switch (question.group(2)) {
		case "+":
			answer = first + second;
			break;
		case "-":
			answer = first - second;
			break;
		case "\u00d7":
			answer = first * second;
			break;
		default:
			answer = first / second;
			break;
		}
		for (int i = 1; i <= 4; i++) {
			Matcher button = Pattern.compile("multi_answer" + i + " \"(-?\\d+)\"").matcher(screen());
			if (button.find() && (Integer.parseInt(button.group(1)) == answer) == right) {
				send("tap multi_answer" + i);
				return;
			}
		}
		fail("no " + (right ? "right" : "wrong") + " answer on the screen:\n" + screen());
	}

	@Override
	public void close() {
		in.close();
		process.destroy();
	}
}
