/*
 * Builds a news panel with a header of link buttons, a row of category filters, a scrolling list
 * of article cards and a footer link. Pressing a filter stores its category and calls refresh,
 * which clears the list and rebuilds the cards for that category. Every visible string goes
 * through text, so the chosen language picks one literal from each pair. Link buttons pass a fixed
 * address to the open callback, while the demo cards show a notice dialog over owner.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

final class DayzNews extends JPanel {
	private static final String STEAM_NEWS = "https://store.steampowered.com/news/app/221100";
	private static final String FORUM = "https://forum.example/";
	private final Component owner;
	private final LauncherLanguage language;
	private final BufferedImage art;
	/**
	 * Called with the address of each link button; the panel only passes addresses on and leaves
	 * opening them to the caller.
	 */
	private final Consumer<String> open;
	/**
	 * Each filter carries its label in both languages, and the declaration order is the order in
	 * which the filter buttons appear.
	 */
	private enum Category {
		ALL("Усі новини", "All news"), UPDATES("Оновлення серверів", "Server updates"),
		PATCHES("Патчі DayZ", "DayZ patches"), EVENTS("Івенти та вайпи", "Events and wipes");
		final String uk, en;
		Category(String uk, String en) {this.uk = uk; this.en = en;}
	}
	private final JPanel articles = DayzLauncher.stack();
	/**
	 * Changed only by a filter button's action, just before refresh reads it.
	 */
	private Category category = Category.ALL;
	DayzNews(Component owner, LauncherLanguage language, BufferedImage art, Consumer<String> open) {
		super(new BorderLayout(0, 9)); this.owner = owner; this.language = language; this.art = art; this.open = open;
		setOpaque(false);
		JPanel head = DayzLauncher.transparent(new BorderLayout(8, 0));
		head.add(DayzLauncher.stack(DayzLauncher.label(text("Новини та оновлення DayZ", "DayZ news and updates"), 25, true,
			DayzLauncher.INK),
			DayzLauncher.label(text("Оновлення проєкту, події серверів та офіційні анонси Steam",
			"Project updates, server events, and official Steam announcements"), 11, false, DayzLauncher.MUTED)));
		JPanel links = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		links.add(DayzLauncher.button("Steam News", () -> open.accept(STEAM_NEWS)));
		links.add(DayzLauncher.button(text("Форум IC5", "IC5 forum"), () -> open.accept(FORUM)));
		head.add(DayzLauncher.centered(links), BorderLayout.EAST);
		JPanel filters = DayzLauncher.transparent(new FlowLayout(FlowLayout.LEFT, 5, 0));
		ButtonGroup group = new ButtonGroup();
		// Only the button for the starting ALL category begins selected. Each action captures its
		// own constant c, so pressing it records that category and rebuilds the list.
		for (Category c : Category.values()) filters.add(DayzPanels.filter(text(c.uk, c.en), group, c == category, () -> {
			category = c; refresh();
		}));
		add(DayzLauncher.stack(head, Box.createVerticalStrut(10), filters), BorderLayout.NORTH);
		add(DayzPanels.scroll(articles));
		JPanel foot = DayzLauncher.transparent(new BorderLayout(9, 0));
		foot.add(DayzLauncher.label(text("Новини проєкту · Демо", "Project news · Demo"), 11, false, DayzLauncher.MUTED));
		foot.add(DayzLauncher.button(text("Архів новин Steam ↗", "Steam news archive ↗"), () -> open.accept(STEAM_NEWS)),
			BorderLayout.EAST);
		add(foot, BorderLayout.SOUTH);
		// Fills the list for the starting category; without this call the panel stays empty until
		// a filter is pressed.
		refresh();
	}
	/**
	 * Rebuilds the cards from scratch for the current category: ALL shows the featured card and a
	 * two-card row, UPDATES only the featured card, PATCHES a row with just the link card, and
	 * EVENTS a row with just the event card. For example, PATCHES skips the feature because it is
	 * neither ALL nor UPDATES, skips the event card because of the PATCHES check, and then adds
	 * the link card.
	 */
	private void refresh() {
		articles.removeAll();
		String title = text("Новий сезон: бункери, конвої та баланс луту",
			"New season: bunkers, convoys, and loot balance");
		String body = text("Приклад анонсу оновленої економіки, подій і завдань для Chernarus та Livonia.",
			"Example announcement of changes to the economy, events, and missions on Chernarus and Livonia.");
		if (category == Category.ALL || category == Category.UPDATES) {
			articles.add(feature(title, body));
			articles.add(Box.createVerticalStrut(8));
		}
		if (category != Category.UPDATES) {
			JPanel row = DayzLauncher.transparent(new GridLayout(1, 2, 8, 0));
			if (category != Category.PATCHES) {
				String event = text("Нічний рейд на Тисі", "Night raid on Tisy");
				String eventBody = text("Приклад серверної події для команд виживших.",
					"An example server event for survivor teams.");
				row.add(small(text("ІВЕНТ · ДЕМО", "EVENT · DEMO"), event, eventBody, true,
					() -> demo(event, eventBody)));
			}
			if (category != Category.EVENTS) {
				row.add(small("STEAM NEWS", text("Офіційні патчі DayZ", "Official DayZ patches"),
					text("Список патчів, анонсів і виправлень у Steam.",
					"Browse patches, announcements, and fixes on Steam."),
					false, () -> open.accept(STEAM_NEWS)));
			}
			// Keep a lone card at half width
			if (row.getComponentCount() == 1) row.add(Box.createHorizontalStrut(0));
			articles.add(row);
		}
		// Removing and adding children does not lay the container out again by itself, so it is
		// revalidated and repainted for the new cards to appear.
		articles.revalidate(); articles.repaint();
	}
	private JPanel feature(String title, String body) {
		// The featured card puts the artwork on the right at 235 by 133 and a text column beside
		// it; its button shows the same title and body in a notice.
		JPanel card = DayzLauncher.glass(new BorderLayout(8, 0), new Color(57, 53, 39, 239), 12, new Color(172, 146, 91));
		card.setBorder(new EmptyBorder(10, 12, 10, 10));
		card.add(DayzLauncher.stack(DayzLauncher.serverTag(text("ГОЛОВНЕ ОНОВЛЕННЯ · ДЕМО", "FEATURED UPDATE · DEMO"),
			DayzLauncher.GOLD),
			Box.createVerticalStrut(7), paragraph(title, 17, true, 2), Box.createVerticalStrut(3),
			paragraph(body, 11, false, 2), Box.createVerticalStrut(5),
			DayzPanels.gold(text("Читати повністю", "Read more"), () -> demo(title, body))));
		card.add(illustration(235, 133, false), BorderLayout.EAST);
		return card;
	}
	/**
	 * gold chooses both the tag colour and the left two-thirds crop of the artwork, and read runs
	 * when the details button is pressed.
	 */
	private JPanel small(String tag, String title, String body, boolean gold, Runnable read) {
		JPanel card = DayzLauncher.glass(new BorderLayout(8, 0), new Color(34, 47, 48, 242), 10);
		card.setBorder(new EmptyBorder(7, 8, 7, 8));
		card.add(illustration(94, 84, gold), BorderLayout.WEST);
		card.add(DayzLauncher.stack(DayzLauncher.serverTag(tag, gold ? DayzLauncher.GOLD : new Color(148, 203, 220)),
			Box.createVerticalStrut(4),
			paragraph(title, 13, true, 1), paragraph(body, 10, false, 2), Box.createVerticalStrut(4),
			DayzLauncher.button(text("Детальніше ↗", "Details ↗"), read)));
		return card;
	}
	/**
	 * Builds a transparent, non-editable, unfocusable text area that wraps at word boundaries, so
	 * long titles break into lines instead of being cut. Bold text gets the main ink colour and
	 * plain text the muted one.
	 */
	private static JTextArea paragraph(String text, int size, boolean bold, int rows) {
		JTextArea area = new JTextArea(text, rows, 12);
		area.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size));
		area.setForeground(bold ? DayzLauncher.INK : DayzLauncher.MUTED);
		area.setOpaque(false); area.setEditable(false); area.setFocusable(false);
		area.setLineWrap(true); area.setWrapStyleWord(true);
		return area;
	}
	/**
	 * Paints a rounded, cropped slice of the shared artwork, scaled to the component's current
	 * size, and draws nothing while art is null. width and height only set the preferred size.
	 */
	private JComponent illustration(int width, int height, boolean forest) {
		JComponent c = new JComponent() {protected void paintComponent(Graphics g) {
			if (art == null) return;
			// Paints on a copy of the graphics so the clip and the hint do not carry over to later
			// painting; the copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.clip(new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), 8, 8));
			// Forest cards show the left two thirds of the artwork, others the right two thirds
			int x1 = forest ? 0 : art.getWidth() / 3, x2 = forest ? art.getWidth() * 2 / 3 : art.getWidth(),
				y1 = art.getHeight() / 7;
			// The top seventh of the image is also cut off. With a 900 by 700 image, a forest card
			// draws source x 0 to 600 and y 100 to 700, stretched over the whole component.
			g2.drawImage(art, 0, 0, getWidth(), getHeight(), x1, y1, x2, art.getHeight(), null);
			g2.dispose(); }};
		c.setPreferredSize(new Dimension(width, height)); return c;
	}
	private void demo(String title, String body) {
		DayzDialog.notice(owner, title, body, text("Закрити", "Close"));
	}
	/**
	 * Picks the Ukrainian or the English literal according to language.
	 */
	private String text(String uk, String en) {return DayzLocale.text(language, uk, en);}
}
