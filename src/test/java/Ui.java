/*
 * Drives the launcher in tests as a user would: starts it through main, finds components by their
 * text or accessible name in the open windows (newest window first, so a dialog's button wins over
 * the main window's), clicks on the event thread, and reads what the stand-in opener recorded.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class Ui {
    static final Path OPENED = Path.of(System.getenv().getOrDefault("TMPDIR", "/tmp"), "dayz-opened.txt");
    private static final Preferences ROOT = Preferences.userNodeForPackage(DayzLauncher.class);

    private Ui() {}

    /**
     * Closes every window, empties the launcher's preferences and the opener's record.
     */
    static void reset() throws Exception {
        closeWindows();
        Files.deleteIfExists(OPENED);
        if (ROOT.nodeExists("dayz")) ROOT.node("dayz").removeNode();
    }

    private static void closeWindows() throws Exception {
        edt(() -> { for (Window window : Window.getWindows()) window.dispose(); return null; });
    }

    static Preferences settings() { return ROOT.node("dayz"); }

    /**
     * Starts the demo in English, as a user who chose English before.
     */
    static JFrame start() throws Exception {
        settings().put("language", "en");
        return restart();
    }

    /**
     * Closes the windows and starts the program again with the preferences as they are.
     */
    static JFrame restart() throws Exception {
        closeWindows();
        DayzLauncher.main(new String[0]);
        return frame();
    }

    /**
     * Writes FOLDER/dayz-project.xml with these keys, each followed by its value.
     */
    static Path project(Path folder, String... entries) throws Exception {
        Properties properties = new Properties();
        for (int index = 0; index < entries.length; index += 2) properties.setProperty(entries[index], entries[index + 1]);
        try (OutputStream out = Files.newOutputStream(folder.resolve("dayz-project.xml"))) {
            properties.storeToXML(out, null);
        }
        return folder;
    }

    /**
     * Starts the program with FOLDER first on its classpath, as `java -cp FOLDER:...` does, so
     * that FOLDER/dayz-project.xml is its project.
     */
    static void startProject(Path folder, String id) throws Exception {
        settings().node("projects").node(id).put("language", "en");
        startFrom(folder);
    }

    /**
     * Starts the program with FOLDER first on its classpath, so that resources there replace its own.
     */
    static void startFrom(Path folder) throws Exception {
        closeWindows();
        URL classes = DayzLauncher.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[] {folder.toUri().toURL(), classes},
                ClassLoader.getPlatformClassLoader());
        loader.loadClass("DayzLauncher").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    static JFrame frame() throws Exception { return find(JFrame.class, frame -> true); }

    static <T extends Component> T find(Class<T> type, Predicate<? super T> test) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            T found = edt(() -> first(type, test));
            if (found != null) return found;
            if (System.currentTimeMillis() > end) throw new AssertionError("Not shown: " + type.getSimpleName());
            Thread.sleep(50);
        }
    }

    private static <T extends Component> T first(Class<T> type, Predicate<? super T> test) {
        Window[] windows = Window.getWindows();
        for (int index = windows.length - 1; index >= 0; index--) {
            T match = search(windows[index], type, test);
            if (match != null) return match;
        }
        return null;
    }

    private static <T extends Component> T search(Component component, Class<T> type, Predicate<? super T> test) {
        if (!component.isShowing()) return null;
        if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                T match = search(child, type, test);
                if (match != null) return match;
            }
        }
        return null;
    }

    /**
     * The visible text of a label, button or text component, or its accessible name.
     */
    static boolean says(Component component, String text) {
        String shown = component instanceof JLabel label ? label.getText()
                : component instanceof AbstractButton button ? button.getText()
                : component instanceof JTextComponent field ? field.getText() : null;
        return text.equals(shown) || component.getAccessibleContext() != null
                && text.equals(component.getAccessibleContext().getAccessibleName());
    }

    static Component shown(String text) throws Exception { return find(Component.class, c -> says(c, text)); }

    static boolean showing(String text) throws Exception {
        return edt(() -> first(Component.class, c -> says(c, text)) != null);
    }

    /**
     * Fills the text field with this accessible name; a dialog's field takes its label's text.
     */
    static void type(String field, String text) throws Exception {
        JTextField input = find(JTextField.class, f -> says(f, field));
        edt(() -> { input.setText(text); return null; });
    }

    static JButton button(String text) throws Exception { return find(JButton.class, b -> says(b, text)); }

    static void click(String text) throws Exception {
        JButton button = button(text);
        edt(() -> { button.doClick(); return null; });
    }

    /**
     * For a click that opens a modal dialog, which would block the click until it closes.
     */
    static void clickLater(String text) throws Exception { SwingUtilities.invokeLater(button(text)::doClick); }

    static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(task.call()); } catch (Exception e) { failure.set(e); }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /**
     * Waits for the stand-in opener to record the address.
     */
    static void opened(String address) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!(Files.exists(OPENED) && Files.readAllLines(OPENED).contains(address))) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Not opened: " + address
                    + (Files.exists(OPENED) ? " but " + Files.readAllLines(OPENED) : ""));
            Thread.sleep(50);
        }
    }
}
