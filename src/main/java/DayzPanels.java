/*
 * Static factories for styled Swing pieces: a search field with a drawn magnifier and placeholder,
 * a vertically scrolling pane, filter buttons that behave like radio buttons, and a gold action
 * button. Each factory returns a finished component and keeps no state of its own. The search
 * field reports every edit through its callback, and filter buttons keep their colours in step
 * through a shared ButtonGroup.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicScrollBarUI;

final class DayzPanels {
	private DayzPanels() {}
	/**
	 * changed runs on every insert, removal or attribute change in the document, so the callback
	 * sees each keystroke with no batching.
	 */
	static JTextField search(String hint, int columns, Runnable changed) {
		JTextField field = new JTextField(columns) {protected void paintComponent(Graphics g) {
			// The icon is drawn after normal painting so it sits on top of the background, centred
			// vertically: in a 30 pixel tall field the 10 pixel glyph starts at y 10. The 23 pixel
			// left padding in the border keeps typed text clear of it.
			super.paintComponent(g); int y = (getHeight() - 10) / 2;
			// Magnifier icon
			g.setColor(DayzLauncher.MUTED); g.drawOval(8, y, 8, 8); g.drawLine(14, y + 7, 18, y + 11);
			if (getText().isEmpty()) {
				g.setFont(getFont()); FontMetrics m = g.getFontMetrics();
				// The hint is drawn only while the field is empty, at the left text inset with its
				// baseline centred, and it never becomes part of the document.
				g.drawString(hint, getInsets().left, (getHeight() + m.getAscent() - m.getDescent()) / 2);
			}
		}};
		field.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11)); field.setBackground(new Color(39, 51, 51));
		field.setForeground(DayzLauncher.INK); field.setCaretColor(DayzLauncher.INK);
		field.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(new Color(97, 117, 114)), new EmptyBorder(6, 23, 6, 7)));
		field.getAccessibleContext().setAccessibleName(hint);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent event) {changed.run();}
			public void removeUpdate(DocumentEvent event) {changed.run();}
			public void changedUpdate(DocumentEvent event) {changed.run();}
		});
		return field;
	}
	static JScrollPane scroll(JPanel view) {
		// Tracking the viewport width rules out horizontal scrolling and makes the content fit the
		// visible width, while not tracking the height lets the content grow taller and scroll.
		class ScrollingSurface extends JPanel implements Scrollable {
			ScrollingSurface() {super(new BorderLayout()); setOpaque(false);}
			public Dimension getPreferredScrollableViewportSize() {return getPreferredSize();}
			public int getScrollableUnitIncrement(Rectangle r, int o, int d) {return 18;}
			public int getScrollableBlockIncrement(Rectangle r, int o, int d) {
				// A page step keeps 18 pixels of the old view visible: a 400 pixel viewport moves
				// 382, and very small viewports still move at least 18.
				return Math.max(18, r.height - 18);
			}
			public boolean getScrollableTracksViewportWidth() {return true;}
			public boolean getScrollableTracksViewportHeight() {return false;}
		}
		ScrollingSurface content = new ScrollingSurface();
		// Placing the view at NORTH keeps it at its preferred height at the top instead of
		// stretching it to fill the viewport.
		content.add(view, BorderLayout.NORTH);
		JScrollPane pane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setBorder(null); pane.setOpaque(false); pane.getViewport().setOpaque(false);
		JScrollBar bar = pane.getVerticalScrollBar(); bar.setUnitIncrement(18);
		bar.setPreferredSize(new Dimension(8, 0));
		bar.setUI(new BasicScrollBarUI() {
			protected void configureScrollBarColors() {
				trackColor = new Color(30, 42, 43); thumbColor = new Color(86, 106, 105);
			}
			// Zero-size buttons remove the arrows, so the 8 pixel bar is only track and thumb.
			protected JButton createDecreaseButton(int orientation) {return hiddenArrow();}
			protected JButton createIncreaseButton(int orientation) {return hiddenArrow();}
			private JButton hiddenArrow() {
				JButton b = new JButton(); b.setPreferredSize(new Dimension(0, 0)); return b;
			}
		});
		return pane;
	}
	static JButton filter(String text, ButtonGroup group, boolean selected, Runnable select) {
		// An invisible toggle tracks the group selection and recolours the visible button
		JToggleButton marker = new JToggleButton(); group.add(marker); marker.setSelected(selected);
		// Selecting the marker makes the group deselect the previous marker, whose listener then
		// switches its own button back to the dark colour.
		JButton button = DayzLauncher.button(text, () -> {marker.setSelected(true); select.run();});
		marker.addChangeListener(e -> button.setBackground(
			marker.isSelected() ? new Color(75, 94, 94) : new Color(34, 47, 47)));
		// The listener is added after setSelected has already run, so the starting colour has to
		// be set here directly.
		button.setBackground(selected ? new Color(75, 94, 94) : new Color(34, 47, 47));
		button.setFont(button.getFont().deriveFont(11f)); button.setBorder(new EmptyBorder(5, 6, 5, 6));
		return button;
	}
	static JButton gold(String text, Runnable run) {
		JButton b = DayzLauncher.button(text, run);
		b.setBackground(DayzLauncher.GOLD); b.setForeground(new Color(43, 31, 12));
		return b;
	}
}
