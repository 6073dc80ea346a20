/*
 * Drives the whole application through the user interface. The @BeforeClass step writes a command
 * file and an ini file, starts main once, and waits for the frame and the splash. The in-process
 * tests then share that one frame, acting on the event thread with invokeAndWait or invokeLater
 * and polling with waitFor for results that arrive later, such as console text, log lines and
 * dialogs. Because the frame is shared, checks read the last log line instead of counting from the
 * start. Cases that need a fresh start run this class's own main in a separate JVM through child.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Tadikarawo through main under a display (Xvfb), in the working directory that surefire
 * gives (target/scratch), and clicks through its jobs.
 */
public class TadikarawoTest
{
	/**
	 * Matches CalUtil's output: a date, a time such as "T15:04:22", then "Z" or an offset such as
	 * "+09:00".
	 */
	static final String TIME = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)";
	static Tadikarawo frame;
	/**
	 * Captured during startup because the splash closes itself on a timer and may be gone before
	 * any test runs.
	 */
	static String splashText;

	@BeforeClass
	public static void start() throws Exception
	{
		// Removes logs left by earlier runs, so start.csv begins with this run's lines and
		// props.csv is created by the Properties test.
		for (String name : new String[] {"start.csv", "props.csv", "cancel.csv"})
			Files.deleteIfExists(Path.of(name));
		// Holds a comment line and a blank line, which must produce no buttons, then lines with
		// one, two and three columns; the tests expect the comma inside "third tip, with a comma"
		// to stay in the tooltip.
		Files.writeString(Path.of("cmdlist.txt"), "# sample\n\nls cmdlist.txt /no/such\necho two,Two\necho three,Three,third tip, with a comma\n");
		// Editor cat makes Open print the chosen file to the console, so the test can see it.
		Files.writeString(Path.of("tadikarawo.ini"), "Editor=cat\nLogfile=start.csv\n");
		Tadikarawo.main(new String[] {"-c", "cmdlist.txt"});
		waitFor(() -> null != showingFrame());
		frame = showingFrame();
		waitFor(() ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JSplash && w.isShowing())
					splashText = all(w, JTextArea.class).get(0).getText();
			return null != splashText;
		});
	}

	/** The child JVM of the tests below: starts main, prints the command buttons, then File > Exit. */
	public static void main(String[] args) throws Exception
	{
		Tadikarawo.main(args);
		waitFor(() -> null != showingFrame());
		// Skips menu items because each command also appears in the Run menu; only toolbar buttons
		// named like "9_echo 9" are printed.
		for (AbstractButton b : all(showingFrame(), AbstractButton.class))
			if (!(b instanceof JMenuItem) && b.getText().matches("\\d+_.*"))
				System.out.println("button:" + b.getText());
		// The sleep keeps this thread alive long after the click, so child's exit-code check
		// depends on Exit ending the process.
		SwingUtilities.invokeLater(() -> item(showingFrame(), "Exit").doClick());
		Thread.sleep(20000);
	}

	static Tadikarawo showingFrame()
	{
		for (Frame f : Frame.getFrames())
			if (f instanceof Tadikarawo && f.isShowing())
				return (Tadikarawo)f;
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 200 polls of 50 ms give about ten seconds before failing.
		for (int i = 0; i < 200; i++)
		{
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/**
	 * Walks depth-first with the root first; console and field rely on this order when they pick
	 * by index.
	 */
	static <T> List<T> all(Component c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		// A JMenu's items live in its popup, not among its children, so getMenuComponents is used
		// to reach them even while the menu is closed.
		Component[] kids = c instanceof JMenu ? ((JMenu)c).getMenuComponents()
			: c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (Component k : kids)
			found.addAll(all(k, type));
		return found;
	}

	static AbstractButton item(Component root, String text)
	{
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		// An AssertionError makes a missing control fail the test with its text.
		throw new AssertionError("no " + text);
	}

	static JTextArea console()
	{
		return all(frame, JTextArea.class).get(0);
	}

	/** The Comment field, then the Command field. */
	static JTextField field(int i)
	{
		return all(frame, JTextField.class).get(i);
	}

	static void click(String text) throws Exception
	{
		// invokeAndWait returns only after doClick and its synchronous handlers finish; output
		// from commands still needs waitFor.
		SwingUtilities.invokeAndWait(() -> item(frame, text).doClick());
	}

	static List<String> log() throws Exception
	{
		// Reads whichever file frame.Logfile names at call time, so it follows the switch to
		// props.csv.
		return Files.readAllLines(Path.of(frame.Logfile));
	}

	static String lastLog() throws Exception
	{
		List<String> lines = log();
		return lines.get(lines.size() - 1);
	}

	static void waitForConsole(String text) throws InterruptedException
	{
		waitFor(() -> console().getText().contains(text));
	}

	/** Waits for a showing dialog that holds a component of the given type. */
	static <T> T dialogWith(Class<T> type) throws InterruptedException
	{
		// The lambda cannot assign a local, so the match is stored in a list; add returns true,
		// which ends the wait. The main frame is skipped so its own fields do not match.
		List<T> found = new ArrayList<>();
		waitFor(() ->
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != frame && !all(w, type).isEmpty())
					return found.add(all(w, type).get(0));
			return false;
		});
		return found.get(0);
	}

	@Test
	public void startsWithSplashButtonsRunItemsAndLogin() throws Exception
	{
		assertEquals("Tadikarawo Ver.1.0", frame.getTitle());
		assertTrue(splashText, splashText.contains("Tadikarawo") && splashText.contains("Version 1.0")
			&& splashText.contains("Tadikarawo authors") && splashText.contains("build:"));
		for (String name : new String[] {"1_ls cmdlist.txt /no/such", "2_Two", "3_Three"})
			assertEquals(2, all(frame, AbstractButton.class).stream().filter(b -> name.equals(b.getText())).count());
		assertEquals("third tip, with a comma", item(frame, "3_Three").getToolTipText());
		List<String> lines = Files.readAllLines(Path.of("start.csv"));
		assertTrue(lines.get(0), lines.get(0).matches("# logging start " + TIME));
		// Log kinds are padded to seven characters: "login  ", "open   ", "command".
		assertTrue(lines.get(1), lines.get(1).matches(TIME + ",login  ,"));
		// Waits for the splash timer to close the window.
		waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JSplash && w.isShowing()));
	}

	@Test
	public void commandButtonShowsStdoutAndStderr() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> all(frame, AbstractButton.class).stream()
			.filter(b -> "1_ls cmdlist.txt /no/such".equals(b.getText()) && !(b instanceof JMenuItem))
			.findFirst().get().doClick());
		// "/no/such" appears only in ls's error output, so this checks stderr, while "cmdlist.txt"
		// checks stdout; the log line ends with an empty label.
		waitForConsole("/no/such");
		assertTrue(console().getText().contains("cmdlist.txt\n"));
		assertTrue(lastLog().matches(TIME + ",command,ls cmdlist.txt /no/such,"));
	}

	@Test
	public void runMenuItemRunsItsCommand() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> all(frame, JMenuItem.class).stream()
			.filter(m -> "2_Two".equals(m.getText())).findFirst().get().doClick());
		waitForConsole("two\n");
		assertTrue(lastLog().matches(TIME + ",command,echo two,Two"));
	}

	@Test
	public void execRunsTheTypedLine() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> field(1).setText("echo typed line"));
		click("Exec");
		waitForConsole("typed line\n");
		assertTrue(lastLog().matches(TIME + ",execute,echo typed line"));
		// The script writes 8000 lines to stderr; seeing the last one shows that stderr is read to
		// the end while the script runs.
		Files.writeString(Path.of("flood.sh"), "i=0\nwhile [ $i -lt 8000 ]; do echo \"stderr line $i\" >&2; i=$((i+1)); done\n");
		SwingUtilities.invokeAndWait(() -> field(1).setText("sh flood.sh"));
		click("Exec");
		waitForConsole("stderr line 7999\n");
	}

	@Test
	public void addWritesTheComment() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> field(0).setText("a note"));
		click("Add");
		assertTrue(lastLog().matches(TIME + ",comment,a note"));
	}

	@Test
	public void openRunsTheEditorOnTheChosenFileAndCancelDoesNothing() throws Exception
	{
		File source = new File("hello.c").getAbsoluteFile();
		Files.writeString(source.toPath(), "int opened_by_cat;\n");
		// invokeLater is used because the chooser is modal: doClick does not return until it
		// closes, so invokeAndWait would block this thread.
		SwingUtilities.invokeLater(() -> item(frame, "Open").doClick());
		JFileChooser chooser = dialogWith(JFileChooser.class);
		assertEquals(new File(".").getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
		List<String> filters = new ArrayList<>();
		for (FileFilter f : chooser.getChoosableFileFilters())
			filters.add(f.getDescription());
		assertTrue(filters.toString(), filters.containsAll(Arrays.asList("c source file", "c++ source file", "java source file", "h header source file")));
		FileFilter c = chooser.getFileFilter();
		assertEquals("c source file", c.getDescription());
		assertTrue(c.accept(source) && c.accept(new File(".")) && !c.accept(new File("x.cpp")));
		int before = log().size();
		SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
		// Gives any logging time to happen before checking that Cancel added no line.
		Thread.sleep(300);
		assertEquals(before, log().size());

		SwingUtilities.invokeLater(() -> item(frame, "Open").doClick());
		JFileChooser second = dialogWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(() ->
		{
			second.setSelectedFile(source);
			second.approveSelection();
		});
		waitForConsole("int opened_by_cat;");
		assertTrue(lastLog().matches(TIME + ",open   ," + source.getPath()));
	}

	@Test
	public void copyPutsTheSelectionOnTheClipboard() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			console().setText("copy me please");
			// Selects "copy me", the first seven characters.
			console().select(0, 7);
		});
		click("Copy");
		assertEquals("copy me", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void typingCKeepsTheConsoleWhileClearEmptiesIt() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			console().setText("keep");
			JTextField command = field(1);
			// A plain 'c', both pressed and typed, must leave the console as it is.
			command.dispatchEvent(new KeyEvent(command, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
			command.dispatchEvent(new KeyEvent(command, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c'));
		});
		assertEquals("keep", console().getText());
		click("Clear");
		assertEquals("", console().getText());
		SwingUtilities.invokeAndWait(() ->
		{
			console().setText("keep");
			JTextField command = field(1);
			// Alt+C alone is expected to clear the console.
			command.dispatchEvent(new KeyEvent(command, KeyEvent.KEY_PRESSED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_C, 'c'));
		});
		assertEquals("", console().getText());
	}

	@Test
	public void propertiesOkAppliesAndStoresWhileCancelChangesNothing() throws Exception
	{
		String logfile = frame.Logfile;
		String ini = Files.readString(Path.of("tadikarawo.ini"));
		SwingUtilities.invokeLater(() -> item(frame, "Properties").doClick());
		// The dialog's text field is found first, and its window is the dialog.
		ConfigDialog dialog = (ConfigDialog)SwingUtilities.getWindowAncestor(dialogWith(JTextField.class));
		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals("cat", all(dialog, JTextField.class).get(0).getText());
			assertEquals(logfile, all(dialog, JTextField.class).get(1).getText());
			all(dialog, JTextField.class).get(1).setText("cancel.csv");
			item(dialog, "Cancel").doClick();
		});
		assertFalse(dialog.isShowing());
		assertEquals(logfile, frame.Logfile);
		assertEquals(ini, Files.readString(Path.of("tadikarawo.ini")));

		// The same instance reopens; setVisible reloads the frame's Logfile, undoing the text
		// typed before Cancel.
		SwingUtilities.invokeLater(() -> item(frame, "Properties").doClick());
		waitFor(() -> dialog.isShowing());
		SwingUtilities.invokeAndWait(() ->
		{
			assertEquals(logfile, all(dialog, JTextField.class).get(1).getText());
			all(dialog, JTextField.class).get(1).setText("props.csv");
			item(dialog, "OK").doClick();
		});
		click("Add");
		List<String> lines = Files.readAllLines(Path.of("props.csv"));
		// The comment is expected as the second line of the new log file.
		assertTrue(lines.get(1), lines.get(1).matches(TIME + ",comment,.*"));
		String stored = Files.readString(Path.of("tadikarawo.ini"));
		assertTrue(stored, stored.contains("Logfile=props.csv") && stored.contains("Editor=cat"));
	}

	@Test
	public void helpShowsContentsAndAbout() throws Exception
	{
		SwingUtilities.invokeLater(() -> item(frame, "Contents").doClick());
		JOptionPane pane = dialogWith(JOptionPane.class);
		assertTrue(pane.getMessage().toString().startsWith("ヘルプは準備中"));
		// The message window is disposed so the next dialogWith finds only the About pane.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		SwingUtilities.invokeLater(() -> item(frame, "About").doClick());
		JOptionPane about = dialogWith(JOptionPane.class);
		String text = about.getMessage().toString();
		assertTrue(text, text.contains("Tadikarawo") && text.contains("Version 1.0") && text.contains("Tadikarawo authors") && text.contains("build:2026"));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(about).dispose());
	}

	@Test
	public void calendarIsWrittenInItsOwnZone()
	{
		// The Tokyo zone gives the "+09:00" offset whatever the default zone of the JVM running
		// the tests.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
		cal.setTimeInMillis(1797055462000L);
		assertEquals("2026-12-12T15:04:22+09:00", CalUtil.Calendar2RFC3339(cal));
	}

	/**
	 * Runs this class's main in a new JVM with the same classpath, in the given directory and with
	 * stderr merged into stdout; after 30 seconds it kills the process and fails.
	 */
	static Process child(File dir, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "TadikarawoTest"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		if (!p.waitFor(30, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			fail("still running");
		}
		return p;
	}

	@Test
	public void noArgumentHelpAndQuestionPrintUsageAndExit() throws Exception
	{
		// No arguments, -h and -? must each print usage and exit with 0.
		for (String[] args : new String[][] {{}, {"-h"}, {"-?"}})
		{
			Process p = child(Files.createTempDirectory("tdk").toFile(), args);
			assertEquals(0, p.exitValue());
			assertTrue(new String(p.getInputStream().readAllBytes()).contains("usage"));
		}
	}

	@Test
	public void noCommandFileStartsWithoutButtons() throws Exception
	{
		// "--" gives no command file, so no command buttons are printed.
		Process p = child(Files.createTempDirectory("tdk").toFile(), "--");
		assertEquals(0, p.exitValue());
		assertFalse(new String(p.getInputStream().readAllBytes()).contains("button:"));
	}

	@Test
	public void bareFileNameLoadsAtMostNineCommandsAndExitLogsLogout() throws Exception
	{
		File dir = Files.createTempDirectory("tdk").toFile();
		StringBuilder cmds = new StringBuilder();
		for (int i = 1; i <= 10; i++)
			cmds.append("echo ").append(i).append('\n');
		Files.writeString(new File(dir, "ten.txt").toPath(), cmds);
		Process p = child(dir, "ten.txt");
		assertEquals(0, p.exitValue());
		String out = new String(p.getInputStream().readAllBytes());
		// Ten commands are written but only nine buttons are expected: "9_echo 9" appears and no
		// "10_" label.
		assertTrue(out, out.contains("button:9_echo 9") && !out.contains("button:10_"));
		List<String> lines = Files.readAllLines(new File(dir, "worklog.csv").toPath());
		// Without an ini file the log is worklog.csv, with a header line, then login, then logout.
		assertEquals(3, lines.size());
		assertTrue(lines.get(1).matches(TIME + ",login  ,"));
		assertTrue(lines.get(2).matches(TIME + ",logout ,"));
	}
}
