/*
 * Job 6, the window controls. Maximizing needs a window manager, and the toolkit looks for one
 * when it starts, so this class starts one before any window exists; the build runs this class in
 * a JVM of its own.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LauncherWindowTest {
    private static Process manager;

    @BeforeAll static void startWindowManager() throws Exception {
        manager = new ProcessBuilder("openbox").start();
        Thread.sleep(2000);
        // MouseEvent's class initialiser takes the toolkit's lock. Run here, before any window gets
        // pointer events, it cannot deadlock with the toolkit thread initialising it for one.
        Class.forName(MouseEvent.class.getName());
    }

    @AfterAll static void stopWindowManager() throws Exception {
        manager.destroy();
        manager.waitFor();
    }

    @Test void windowControlsChangeTheWindowState() throws Exception {
        Ui.reset();
        JFrame frame = Ui.start();
        Component header = frame.getContentPane().getComponent(1);
        // Read and moved in one event, so the window manager's late placement cannot land between.
        int[] moved = Ui.edt(() -> {
            int x = frame.getX(), y = frame.getY();
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    5, 5, 100, 100, 1, false, MouseEvent.BUTTON1));
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    35, 25, 130, 120, 1, false, MouseEvent.BUTTON1));
            return new int[] {frame.getX() - x, frame.getY() - y};
        });
        assertArrayEquals(new int[] {30, 20}, moved);
        Ui.click("Maximize");
        Ui.click("Restore window");
        Ui.button("Maximize");
        assertEquals(Frame.NORMAL, frame.getExtendedState());
        Ui.click("Minimize");
        assertEquals(Frame.ICONIFIED, frame.getState());
        Ui.click("Close");
        assertFalse(frame.isDisplayable());
    }
}
