/*
 * Hands web links, steam:// links and folders to the desktop. java.awt.Desktop browses where it
 * supports that; otherwise the system opener is started with the address as its one argument:
 * open on macOS, xdg-open elsewhere. Failures reach the caller as IOException or
 * RuntimeException, which it turns into its own notice.
 */
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Locale;

final class SystemOpen {
    private SystemOpen() {}

    static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }

    static void browse(URI address) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(address);
        } else {
            new ProcessBuilder(isMac() ? "open" : "xdg-open", address.toString()).start();
        }
    }

    /**
     * A folder is opened through its file URI, so the desktop shows it in its file manager.
     */
    static void folder(Path folder) throws IOException {
        browse(folder.toUri());
    }
}
