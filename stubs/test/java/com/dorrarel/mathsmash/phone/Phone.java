/*
 * Stand-in for the phone (the device): the README's start command runs this class. Robolectric
 * (SDK 35) starts the Application and the launcher activity, then the phone reads one command a
 * line from standard input and prints the screen after each:
 *   tap ID | type ID TEXT | check ID | dialog positive|negative | back | wait MS | shot FILE | quit
 * End of input ends the phone. Settings are system properties (see the README).
 */
package com.dorrarel.mathsmash.phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	public static void main(String[] args) {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Result result = new JUnitCore().run(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The phone's log goes to standard error, as a device's log would to its console.
		ShadowLog.stream = System.err;
		Device device = new Device().start();
		System.out.print(device.screen());
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split("\\s+", 3);
			try {
				switch (words[0]) {
				case "tap":
					device.tap(words[1]);
					break;
				case "type":
					device.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "check":
					device.check(words[1]);
					break;
				case "dialog":
					device.dialogButton("positive".equals(words[1]));
					break;
				case "back":
					device.back();
					break;
				case "wait":
					device.waitMs(Long.parseLong(words[1]));
					break;
				case "shot":
					device.shot(new File(words[1]));
					System.out.println("-- wrote " + words[1]);
					break;
				case "quit":
					return;
				default:
					System.out.println("-- unknown command: " + words[0]);
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("-- " + e);
			}
			System.out.print(device.screen());
			System.out.flush();
		}
	}
}
