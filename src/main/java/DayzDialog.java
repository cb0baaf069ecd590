/*
 * Builds frameless, document-modal dialogs. The constructor assembles a bordered panel with a
 * gold-accented title row and a close button, puts the caller's content in the centre, and leaves
 * a right-aligned row at the bottom for buttons. Callers add buttons through action, then call
 * show, which packs, sizes and centres the dialog and blocks until it is disposed by close, the
 * close button or Escape. Static helpers build a one-button notice, a wrapping read-only text
 * block and a labelled, styled text field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Frameless modal dialog chrome shared by the DayZ launcher workflows.
 */
final class DayzDialog {
	private static final Color SURFACE = new Color(25, 34, 35);
	private static final Color FIELD = new Color(17, 25, 26);
	private static final Color EDGE = new Color(78, 98, 96);

	private final JDialog dialog;
	private final Component parent;
	/**
	 * action fills this row in call order, so buttons appear left to right as they are added; it
	 * must be filled before show packs the dialog.
	 */
	private final JPanel actions = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 8, 0));

	DayzDialog(Component parent, String title, String closeLabel, JComponent content) {
		this.parent = parent;
		// The owner is the parent's window, so only that window's document is blocked while the
		// dialog is open.
		dialog = new JDialog(
			SwingUtilities.getWindowAncestor(parent),
			title,
			Dialog.ModalityType.DOCUMENT_MODAL
		);
		// With no native title bar, the header's close button and the Escape binding are the only
		// built-in ways to dismiss the dialog.
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		var panel = new JPanel(new BorderLayout(0, 17));
		panel.setBackground(SURFACE);
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(EDGE),
			new EmptyBorder(19, 22, 21, 14)
		));

		var header = DayzLauncher.transparent(new BorderLayout(13, 0));
		var heading = DayzLauncher.label(title, 22, true, DayzLauncher.INK);
		var accent = new JPanel();
		accent.setBackground(DayzLauncher.GOLD);
		accent.setPreferredSize(new Dimension(3, 0));
		header.add(accent, BorderLayout.WEST);
		header.add(heading, BorderLayout.CENTER);
		var close = DayzLauncher.button("×", this::close);
		// The glyph alone means nothing to a screen reader, so the caller's label becomes the
		// button's accessible name and tooltip.
		close.getAccessibleContext().setAccessibleName(closeLabel);
		close.setToolTipText(closeLabel);
		close.setFont(close.getFont().deriveFont(16f));
		close.setPreferredSize(new Dimension(32, 30));
		header.add(close, BorderLayout.EAST);
		panel.add(header, BorderLayout.NORTH);

		var body = DayzLauncher.transparent(new BorderLayout());
		body.setBorder(new EmptyBorder(0, 0, 0, 8));
		body.add(content);
		panel.add(body, BorderLayout.CENTER);
		panel.add(actions, BorderLayout.SOUTH);
		dialog.setContentPane(panel);

		// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever child has focus.
		dialog.getRootPane().registerKeyboardAction(
			event -> close(),
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
	}

	JButton action(String label, boolean primary, Runnable task) {
		var button = primary ? DayzPanels.gold(label, task) : DayzLauncher.button(label, task);
		button.setFont(button.getFont().deriveFont(primary ? Font.BOLD : Font.PLAIN, 13f));
		button.setBorder(new EmptyBorder(10, 15, 10, 15));
		actions.add(button);
		return button;
	}

	/**
	 * submit becomes the root pane's default button, so Enter triggers it; focus may be null to
	 * keep Swing's initial focus.
	 */
	void show(JComponent focus, JButton submit) {
		dialog.getRootPane().setDefaultButton(submit);
		dialog.pack();
		// The width never drops below 430 pixels: a packed width of 300 becomes 430, while 500
		// stays 500.
		dialog.setSize(Math.max(430, dialog.getWidth()), dialog.getHeight());
		dialog.setLocationRelativeTo(parent);
		if (focus != null) {
			// The request is queued rather than made now because the modal setVisible call below
			// blocks; it runs once the dialog is showing.
			SwingUtilities.invokeLater(focus::requestFocusInWindow);
		}
		dialog.setVisible(true);
	}

	void close() {
		dialog.dispose();
	}

	/**
	 * The close label is both the only button's text and the header button's accessible name; that
	 * button is focused and is the default, so Enter dismisses it.
	 */
	static void notice(Component parent, String title, String message, String close) {
		var dialog = new DayzDialog(parent, title, close, paragraph(message));
		var button = dialog.action(close, true, dialog::close);
		dialog.show(button, button);
	}

	static JTextArea paragraph(String text) {
		var area = new JTextArea(text, 0, 36);
		area.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
		area.setForeground(DayzLauncher.MUTED);
		area.setEditable(false);
		area.setFocusable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// A fixed width with a very large height lets the wrapping area work out its preferred
		// height for that width before layout.
		area.setSize(area.getPreferredSize().width, Short.MAX_VALUE);
		return area;
	}

	static JPanel input(String label, JTextField input) {
		JLabel heading = DayzLauncher.label(label, 13, true, DayzLauncher.INK);
		heading.setLabelFor(input);
		input.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		input.setBackground(FIELD);
		input.setForeground(DayzLauncher.INK);
		input.setCaretColor(DayzLauncher.INK);
		input.setSelectionColor(new Color(71, 94, 90));
		input.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(EDGE),
			new EmptyBorder(9, 11, 9, 11)
		));
		// Lets the field widen in the stack but never grow taller than one line.
		input.setMaximumSize(new Dimension(Integer.MAX_VALUE, input.getPreferredSize().height));

		return DayzLauncher.stack(
			heading,
			Box.createVerticalStrut(5),
			input
		);
	}
}
