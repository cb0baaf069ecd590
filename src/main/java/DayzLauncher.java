/*
 * Builds and runs an undecorated Swing launcher window for the game, with an overview, a server
 * list, and modpack, store and news pages drawn over a scaled background image. Play, mod and link
 * actions are handed to Steam URLs or the system browser. Every state change (page, language,
 * selection, sign-in) is written to fields, and then render() rebuilds the whole content pane from
 * scratch; the Scene layout positions the resulting children by their index. Servers come from the
 * project first and from Preferences second. Only user-added servers, the selection, custom names,
 * the language and the game folder are written back. Demo mode adds sample server previews that
 * can be selected but are never saved.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public final class DayzLauncher {
    /**
     * Base Steam run URL. steamLaunchUrl appends connect and port arguments to it, and play opens
     * it unchanged when there is no valid target server.
     */
    private static final String STEAM = "steam://run/221100";
    private static final String STEAM_STORE = "https://store.steampowered.com/app/221100/DayZ/";
    static final String STORE = "https://camp-ridge.example/store/";
    static final String WORKSHOP = "https://steamcommunity.com/app/221100/workshop/";

    /**
     * Shared palette: INK for primary text, MUTED for secondary text and icons, GOLD for the
     * primary button and the selected server, GREEN for ping and a verified profile.
     */
    static final Color INK = new Color(241, 244, 236);
    static final Color MUTED = new Color(183, 195, 185);
    static final Color GOLD = new Color(238, 194, 111);
    static final Color GREEN = new Color(135, 196, 142);
    /**
     * Translucent fill (alpha 224 of 255) used by the header, the launch panel and the cards, so
     * the background image shows through slightly.
     */
    private static final Color GLASS = new Color(25, 33, 34, 224);
    /**
     * Case-insensitive host:port. The host is 1 to 253 letters, digits, dots or hyphens and must
     * start and end with a letter or digit; the port is 1 to 5 digits. For example
     * "Host.example:2302" matches. "[::1]:2302" and "host:" do not. validServer also checks the
     * port range.
     */
    private static final Pattern ENDPOINT = Pattern.compile("(?i)([a-z0-9](?:[a-z0-9.-]{0,251}[a-z0-9])?):([0-9]{1,5})");

    /**
     * Sample server data for demo mode. Weather is carried in both languages, and only the English
     * value is tested when the overview picks its displayed time.
     */
    private record ServerPreview(String name, String address, String map, String weatherUk,
            String weatherEn, String players, int ping, int mods, String view, List<String> tags) {
    }

    /**
     * Fixed demo previews. They are listed only when the project is a demo and are never written
     * to settings.
     */
    private static final List<ServerPreview> SERVER_PREVIEWS = List.of(
            new ServerPreview("CAMP-RIDGE UA #1 · Vanilla+ | Chernarus",
                    "dayz.example:2302", "Chernarusplus", "День", "Day", "54 / 60", 18, 12,
                    "1PP/3PP", List.of("Vanilla+", "1PP/3PP", "Chernarus", "BattlEye")),
            new ServerPreview("CAMP-RIDGE UA #2 · Hardcore Survival | Livonia",
                    "dayz2.example:2402", "Livonia", "Дощ", "Rain", "38 / 50", 24, 8,
                    "1PP", List.of("Hardcore", "1PP Only", "Livonia", "Survival")),
            new ServerPreview("CAMP-RIDGE UA #3 · PvP & Traders | Namalsk",
                    "dayz3.example:2502", "Namalsk", "Ніч", "Night", "47 / 60", 31, 19,
                    "3PP", List.of("Namalsk", "PvP", "Traders", "Custom Mods")));

    /**
     * Navigation targets, each with its Ukrainian and English caption. header() builds one button
     * per constant in declaration order and skips STORE when the project has no store.
     */
    private enum Page {
        OVERVIEW("Огляд", "Overview"),
        SERVERS("Сервери", "Servers"),
        MODS("Модпак", "Modpack"),
        STORE("Магазин IC5", "IC5 store"),
        NEWS("Новини", "News");

        /**
         * Caption pair passed to text(), which picks one by the current language.
         */
        final String uk;
        final String en;

        Page(String uk, String en) {
            this.uk = uk;
            this.en = en;
        }
    }

    /**
     * Built with this::text so its captions follow the current language. serversPage attaches it
     * to the sponsored button.
     */
    private final LauncherPromotions promotions = new LauncherPromotions("dayz", this::text);
    private final JFrame window = new JFrame("Camp-Ridge.example · DayZ");
    /**
     * Either the shared "dayz" node (demo) or a per-project child node. Saved servers, names, mod
     * lists, language and game folder all live here.
     */
    private final DayzProject project;
    private final Preferences settings;
    private final BufferedImage landscape;
    private final BufferedImage shopArt;
    private final BufferedImage newsArt;
    /**
     * Cart handed to the demo shop. It is a field so its contents survive the full rebuild that
     * every render() performs.
     */
    private final Set<String> demoCart = new LinkedHashSet<>();
    /**
     * Known server addresses in insertion order: project servers first, then saved ones. The set
     * drops duplicates, so an address present in both lists appears once, in the project position.
     */
    private final Set<String> servers = new LinkedHashSet<>();

    /**
     * Current page. Both render() and Scene.doLayout branch on it, so both must agree on which
     * children exist.
     */
    private Page page = Page.OVERVIEW;
    private LauncherLanguage language;
    /**
     * selected is a real saved or project address, or empty. selectedPreview is a demo preview
     * address; when it is non-blank, it wins over selected for highlighting, and launchServer then
     * returns empty.
     */
    private String selected;
    private String selectedPreview = "";
    /**
     * Search text kept across renders, because serversPage creates a new field from this value
     * each time.
     */
    private String serverQuery = "";
    /**
     * Null for a guest. Set only by a finished sign-in or a nickname change, and cleared by
     * sign-out.
     */
    private ForumIdentity profile;
    /**
     * Non-null only while a forum sign-in is pending. Its identity is compared in done() so a
     * cancelled or replaced task cannot overwrite state.
     */
    private SwingWorker<ForumIdentity, Void> signInTask;
    /**
     * Last screen point seen during a drag of the undecorated window. It is shared by every drag
     * region.
     */
    private Point drag;
    /**
     * Recreated by each overview() call and resized by Scene.doLayout to suit the window width.
     */
    private JLabel overviewTitle;
    /**
     * Replaced by each titleBar() call. The window state listener refreshes whichever instance is
     * current.
     */
    private JButton windowSizeControl;

    private DayzLauncher(BufferedImage landscape, DayzProject project) {
        this.project = project;
        // The node lives under the user preferences for this class's package. Demo mode uses it
        // directly; a real project gets projects/<id> beneath it, so projects never share saved
        // servers.
        Preferences root = Preferences.userNodeForPackage(DayzLauncher.class).node("dayz");
        settings = project.isDemo() ? root : root.node("projects").node(project.id());
        // Language is read before any caption is built, since text() depends on it.
        language = DayzLocale.read(settings);
        selected = settings.get("server", "");
        // The title set at field initialisation is replaced by the project title for real
        // projects.
        window.setTitle(project.isDemo() ? "Camp-Ridge.example · DayZ" : project.title());
        this.landscape = landscape;
        shopArt = loadArt("/dayz-shop.jpg");
        newsArt = loadArt("/dayz-news.jpg");
        project.servers().forEach(server -> servers.add(server.address()));
        // Splitting an empty stored value yields one empty string, which validServer rejects, as
        // it does any malformed saved line.
        for (String saved : settings.get("servers", "").split("\n"))
            if (validServer(saved)) servers.add(saved);
        // A stale or missing saved selection falls back to the first known server, or to empty
        // when there are none.
        if (!servers.contains(selected)) selected = servers.stream().findFirst().orElse("");
        // In demo mode with no servers at all, the first preview is preselected so the overview
        // has a server to show.
        if (selected.isBlank() && project.isDemo()) selectedPreview = SERVER_PREVIEWS.get(0).address();
    }

    public static void main(String[] args) throws IOException {
        final BufferedImage art;
        // The background artwork is mandatory: a missing resource or an image ImageIO cannot
        // decode stops startup with an IOException. The shop and news images are optional.
        try (InputStream input = DayzLauncher.class.getResourceAsStream("/dayz-scene.jpg")) {
            if (input == null || (art = ImageIO.read(input)) == null) throw new IOException("DayZ artwork missing");
        }
        var project = DayzProject.load();
        // "--check" as the only argument prints the project title, artwork size and Steam URL
        // without opening a window. Any other arguments start the UI on the event dispatch thread.
        if (args.length == 1 && args[0].equals("--check"))
            System.out.println((project.isDemo() ? "Camp-Ridge DayZ demo" : project.title()) + " · "
                    + art.getWidth() + " × " + art.getHeight() + " · " + STEAM);
        else SwingUtilities.invokeLater(() -> new DayzLauncher(art, project).show());
    }

    /**
     * Returns null both when the resource is absent and when reading fails, so callers receive
     * null art instead of an exception.
     */
    private static BufferedImage loadArt(String resource) {
        try (InputStream input = DayzLauncher.class.getResourceAsStream(resource)) {
            return input == null ? null : ImageIO.read(input);
        } catch (IOException ignored) {
            return null;
        }
    }

    private void show() {
        // Language settings are applied to Swing before the first render builds any component.
        language.applyToSwing();
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setUndecorated(true);
        // The minimum size keeps Scene.doLayout's fixed heights, such as the 85-pixel launch panel
        // and the 66-pixel header, from colliding.
        window.setMinimumSize(new Dimension(1060, 610));
        window.setSize(1344, 756);
        window.setLocationRelativeTo(null);
        // Maximizing or restoring by any route, including the system, refreshes the size button.
        // The null check covers events before titleBar has created it.
        window.addWindowStateListener(event -> {
            if (windowSizeControl != null) updateWindowSizeControl();
        });
        // Content is built before the window becomes visible, so the first frame is complete.
        render();
        window.setVisible(true);
    }

    private String text(String uk, String en) {
        return DayzLocale.text(language, uk, en);
    }

    /**
     * Rebuilds the entire UI from the current fields and swaps it in as the content pane. Children
     * must be added in the order Scene.doLayout reads them: title bar, header, page content, then
     * the profile panel (overview only), and the launch panel last.
     */
    private void render() {
        Scene scene = new Scene();
        scene.add(titleBar());
        scene.add(header());
        if (page == Page.OVERVIEW) {
            scene.add(overview());
            scene.add(profilePanel());
            scene.add(launchPanel());
        } else {
            JPanel content = switch (page) {
                case SERVERS -> serversPage();
                case MODS -> modulePanel(new DayzMods(window, language, settings, this::open));
                // Demo projects get the built-in shop and news modules. Real projects list their
                // own entries through projectEntries.
                case STORE -> modulePanel(project.isDemo()
                        ? new DayzShop(window, language, demoCart, shopArt, this::open)
                        : projectEntries(true));
                case NEWS -> modulePanel(project.isDemo()
                        ? new DayzNews(window, language, newsArt, this::open)
                        : projectEntries(false));
                // A switch expression must cover every constant. The overview is handled before
                // the switch, so this case is never reached.
                case OVERVIEW -> throw new IllegalStateException("Unexpected overview page");
            };
            scene.add(content);
            scene.add(launchPanel());
        }
        window.setContentPane(scene);
        // revalidate after replacing the content pane makes Swing lay out the new Scene before the
        // repaint.
        window.revalidate();
        window.repaint();
    }

    /**
     * Builds the store (products true) or news list from the project's entries. Each entry is a
     * card with its title, an optional detail paragraph, and an optional link button on the right,
     * all inside a scroll pane.
     */
    private JPanel projectEntries(boolean products) {
        JPanel page = transparent(new BorderLayout(0, 12));
        String title = products ? text("Магазин", "Store") : text("Новини", "News");
        JPanel heading = transparent(new BorderLayout(8, 0));
        heading.add(label(title, 26, true, INK));
        if (products) {
            // Only the store heading gets a shortcut to the project's store URL.
            heading.add(button(text("Відкрити магазин", "Open store"), () -> open(project.storeUrl())),
                    BorderLayout.EAST);
        }
        page.add(heading, BorderLayout.NORTH);
        JPanel list = stack();
        List<DayzProject.Entry> entries = products ? project.products() : project.news();
        // Only an empty news list gets a placeholder. An empty product list leaves the area blank
        // under the Open store button.
        if (entries.isEmpty() && !products) {
            list.add(label(text("Новин ще немає", "No news yet"), 14, false, MUTED));
        }
        for (DayzProject.Entry entry : entries) {
            JPanel item = card();
            JLabel name = label(entry.title(), 15, true, INK);
            // The full title is repeated as a tooltip because long titles may be clipped in the
            // card.
            name.setToolTipText(entry.title());
            JPanel body = stack(name);
            if (!entry.detail().isEmpty()) {
                body.add(Box.createVerticalStrut(6));
                body.add(DayzDialog.paragraph(entry.detail()));
            }
            item.add(body);
            // Entries with an empty URL get no action button.
            if (!entry.url().isEmpty()) {
                String action = products ? text("Перейти до товару", "View product")
                        : text("Детальніше ↗", "Details ↗");
                JPanel actions = transparent(new FlowLayout(FlowLayout.RIGHT, 0, 0));
                actions.add(button(action, () -> open(entry.url())));
                item.add(actions, BorderLayout.EAST);
            }
            list.add(item);
            list.add(Box.createVerticalStrut(7));
        }
        page.add(DayzPanels.scroll(list));
        return page;
    }

    /**
     * Builds the opaque 27-pixel strip that stands in for the system title bar: a drag area, a
     * language menu, and minimize, maximize/restore and close buttons.
     */
    private JPanel titleBar() {
        JPanel bar = transparent(new BorderLayout());
        bar.setOpaque(true);
        bar.setBackground(new Color(19, 24, 24));
        dragWindow(bar);
        JPanel controls = transparent(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        // Ukrainian is shown as UA rather than its menu code. The empty action is a placeholder,
        // because the menu is opened by the listener added below.
        JButton language = button((this.language == LauncherLanguage.UK
                ? "UA" : this.language.menuCode()) + " ▾", () -> {});
        language.setIcon(new LanguageFlag(this.language));
        language.getAccessibleContext().setAccessibleName(this.language.menuLabel());
        language.setToolTipText(this.language.menuLabel());
        // Choosing a language saves its locale tag under "language", reapplies it to Swing, and
        // rebuilds everything so every caption produced by text() switches.
        language.addActionListener(event -> this.language.showMenu(language, selected -> {
            this.language = selected;
            settings.put("language", selected.locale().toLanguageTag());
            this.language.applyToSwing();
            render();
        }, true));
        controls.add(language);
        controls.add(windowButton(WindowIcon.MINIMIZE, text("Згорнути", "Minimize"),
                () -> window.setState(JFrame.ICONIFIED)));
        // The action toggles between normal and fully maximized, based on the same two-bit test
        // the icon uses.
        windowSizeControl = windowButton(WindowIcon.MAXIMIZE,
                text("Розгорнути", "Maximize"),
                () -> window.setExtendedState(isMaximized()
                        ? JFrame.NORMAL : JFrame.MAXIMIZED_BOTH));
        updateWindowSizeControl();
        controls.add(windowSizeControl);
        controls.add(windowButton(WindowIcon.CLOSE, text("Закрити", "Close"), window::dispose));
        bar.add(controls, BorderLayout.EAST);
        return bar;
    }

    /**
     * Both the horizontal and vertical bits must be set. A window maximized in only one direction
     * counts as not maximized, so it can still be dragged.
     */
    private boolean isMaximized() {
        return (window.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
    }

    /**
     * Keeps icon, tooltip and accessible name in step with the window state, so the button offers
     * Restore while maximized and Maximize otherwise.
     */
    private void updateWindowSizeControl() {
        boolean maximized = isMaximized();
        String caption = maximized ? text("Відновити розмір", "Restore window")
                : text("Розгорнути", "Maximize");
        windowSizeControl.setIcon(maximized ? WindowIcon.RESTORE : WindowIcon.MAXIMIZE);
        windowSizeControl.setToolTipText(caption);
        windowSizeControl.getAccessibleContext().setAccessibleName(caption);
    }

    /**
     * Builds the rounded header: the brand block on the left, one navigation button per page in
     * the middle, and the account button on the right. The whole header, including the brand, also
     * drags the window.
     */
    private JPanel header() {
        JPanel header = glass(new BorderLayout(14, 0), GLASS, 13);
        header.setBorder(new EmptyBorder(10, 15, 10, 14));
        dragWindow(header);
        JPanel brand = transparent(new BorderLayout(9, 0));
        JComponent mark = new JComponent() {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g2 = (Graphics2D) graphics.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // The origin moves to the centre. The mark is a circle of radius 10 with a filled
                // four-point needle, and the lighter triangle overpaints one half of the needle.
                g2.translate(getWidth() / 2, getHeight() / 2);
                g2.setColor(new Color(133, 199, 206));
                g2.drawOval(-10, -10, 20, 20);
                g2.fillPolygon(new int[] {8, 3, -8, -3}, new int[] {-8, 3, 8, -3}, 4);
                g2.setColor(new Color(210, 237, 232));
                g2.fillPolygon(new int[] {8, 3, 0}, new int[] {-8, 3, 0}, 3);
                g2.dispose();
            }
        };
        JPanel markBox = glass(new BorderLayout(), new Color(48, 70, 73, 202), 9);
        markBox.setPreferredSize(new Dimension(38, 36));
        markBox.add(mark);
        brand.add(markBox, BorderLayout.WEST);
        brand.add(stack(label("CAMP-RIDGE", 17, true, INK),
                label(project.isDemo() ? text("DAYZ LAUNCHER · ДЕМО", "DAYZ LAUNCHER · DEMO")
                        : "DAYZ LAUNCHER", 10, false, MUTED)));
        dragWindow(brand);
        JPanel nav = transparent(new FlowLayout(FlowLayout.CENTER, 3, 0));
        for (Page item : Page.values()) {
            // The store tab is omitted entirely when the project has no store.
            if (item == Page.STORE && !project.hasStore()) continue;
            // Non-demo projects show a generic store caption instead of the page's own name.
            JButton button = button(item == Page.STORE && !project.isDemo()
                    ? text("Магазин", "Store") : text(item.uk, item.en), () -> {
                page = item;
                render();
            });
            // The current page's button is filled and bright; the others are nearly transparent
            // and muted.
            button.setBackground(item == page ? new Color(80, 92, 93) : new Color(30, 38, 38, 65));
            button.setForeground(item == page ? INK : MUTED);
            nav.add(button);
        }
        String nickname = profile == null ? "" : profile.name();
        // Counting code points instead of chars keeps a surrogate pair from counting twice. A name
        // of 25 code points keeps its first 19 plus an ellipsis, 20 in all, and offsetByCodePoints
        // never splits a pair.
        int codePoints = nickname.codePointCount(0, nickname.length());
        if (codePoints > 20) nickname = nickname.substring(0, nickname.offsetByCodePoints(0, 19)) + "…";
        String profileDetail = profile == null ? text("Гість · Увійти", "Guest · Sign in")
                : nickname + " · " + text("Підтверджено", "Verified");
        // While a sign-in task runs, the caption shows the waiting text. For a guest the action is
        // still signIn, which then offers to cancel the pending task.
        JButton account = twoLineButton(signInTask == null ? profileDetail
                : text("Очікуємо вхід…", "Waiting for sign-in…"), "Invision Community 5",
                profile == null ? this::signIn : this::accountDetails);
        account.setIcon(OverviewIcon.PLAYER);
        account.setForeground(profile == null ? INK : GREEN);
        account.setToolTipText("Invision Community · Camp-Ridge.example");
        JPanel accountSlot = transparent(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        accountSlot.add(account);
        JPanel brandSlot = transparent(new FlowLayout(FlowLayout.LEFT, 0, 0));
        brandSlot.add(brand);
        // Each section is wrapped in centered() so it fills its width and sits vertically centred
        // in the header's height.
        header.add(centered(brandSlot), BorderLayout.WEST);
        header.add(centered(nav));
        header.add(centered(accountSlot), BorderLayout.EAST);
        return header;
    }

    /**
     * Builds the left overview column: the title, subtitle and tags on top, and two equal cards
     * for the server and for mod sync at the bottom. Both cards read the same preview decision, so
     * they always describe the same server.
     */
    private JPanel overview() {
        JPanel left = transparent(new BorderLayout(0, 16));
        String title = project.isDemo() ? "DAYZ CHERNARUS RP" : project.title();
        // Stored in a field so Scene.doLayout can shrink the font on narrow windows without
        // rebuilding.
        overviewTitle = label(title, 43, true, INK);
        overviewTitle.setToolTipText(title);
        ServerPreview previewServer = overviewPreview();
        String description = project.isDemo()
                ? text("Збірка сервера · Сезон виживання · Steam Workshop", "Server modpack · Survival season · Steam Workshop")
                : project.subtitle();
        JLabel subtitle = label(description, 14, false, MUTED);
        subtitle.setToolTipText(description);
        JPanel tags = transparent(new FlowLayout(FlowLayout.LEFT, 6, 0));
        if (project.isDemo()) {
            tags.add(serverTag("HARDCORE RP", GOLD));
            // The mod count tag appears only when a preview is shown. The last tag then reads
            // DEMO; otherwise it names the workshop.
            if (previewServer != null) tags.add(serverTag(previewServer.mods() + text(" МОДІВ", " MODS"), INK));
            tags.add(serverTag("CHERNARUS", INK));
            tags.add(serverTag(previewServer == null ? "STEAM WORKSHOP" : text("ДЕМО", "DEMO"), MUTED));
        } else {
            tags.add(serverTag("STEAM WORKSHOP", MUTED));
            // A project website button is added only when the project has a forum address.
            if (!project.forum().isEmpty()) {
                tags.add(button(text("Сайт проєкту", "Project website"), () -> open(project.forum())));
            }
        }
        left.add(stack(overviewTitle, subtitle, Box.createVerticalStrut(9), tags),
                BorderLayout.NORTH);
        JPanel cards = transparent(new GridLayout(1, 2, 13, 0));
        cards.add(overviewServer(previewServer));
        cards.add(overviewMods(previewServer));
        // Cards are at least 122 pixels tall. The width of 0 does not matter, because BorderLayout
        // stretches the south component across the column.
        int minimum = Math.max(122, cards.getPreferredSize().height);
        cards.setPreferredSize(new Dimension(0, minimum));
        left.add(cards, BorderLayout.SOUTH);
        return left;
    }

    /**
     * Returns null for real projects, and in demo mode when a saved server is selected and no
     * preview is chosen. Otherwise it returns the chosen preview, falling back to the first
     * preview when nothing matches; this includes the demo case with neither selection set.
     */
    private ServerPreview overviewPreview() {
        if (!project.isDemo() || (selectedPreview.isBlank() && !selected.isBlank())) return null;
        return SERVER_PREVIEWS.stream()
                .filter(server -> server.address().equals(selectedPreview))
                .findFirst()
                .orElse(SERVER_PREVIEWS.get(0));
    }

    /**
     * Shows the target address with live-looking stats for a preview, a saved-server line for a
     * real address, or an add-server prompt when there is no address at all.
     */
    private JPanel overviewServer(ServerPreview preview) {
        JPanel card = card();
        String address = preview == null ? selected : preview.address();
        if (address.isEmpty()) {
            card.add(stack(label(text("Серверів ще немає", "No servers yet"), 14, true, INK),
                    Box.createVerticalStrut(10), button(text("Додати сервер", "Add server"),
                    this::addServer)));
            return card;
        }
        JLabel value = iconLabel(address, OverviewIcon.LINK, 14, INK);
        value.setToolTipText(address);
        JPanel stats = transparent(new BorderLayout(6, 0));
        if (preview != null) {
            JPanel ends = transparent(new BorderLayout(6, 0));
            ends.add(iconLabel(preview.players() + text(" гравців", " players"),
                    OverviewIcon.PLAYER, 13, INK));
            ends.add(iconLabel(preview.ping() + " ms", OverviewIcon.SIGNAL, 13,
                    GREEN), BorderLayout.EAST);
            String weather = text(preview.weatherUk(), preview.weatherEn());
            // Only the Night preview gets an evening time. Every other weather shows the afternoon
            // time.
            String time = preview.weatherEn().equals("Night") ? "23:10" : "14:30";
            stats.add(iconLabel(time + " · " + weather, OverviewIcon.CLOCK, 11, MUTED));
            JButton copy = copyButton(text("Копіювати IP", "Copy address"), address);
            copy.setBorder(new EmptyBorder(6, 6, 6, 6));
            stats.add(copy, BorderLayout.EAST);
            card.add(stack(value, Box.createVerticalStrut(8), ends, Box.createVerticalStrut(8), stats));
            return card;
        }
        // Saved servers have no stats to show, so only a status line and a copy button appear.
        JLabel status = label(text("Збережений сервер", "Saved server"), 12, false, MUTED);
        JPanel actions = transparent(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        actions.add(copyButton(text("Копіювати IP", "Copy address"), address));
        stats.add(actions, BorderLayout.EAST);
        card.add(stack(value, Box.createVerticalStrut(8), status, Box.createVerticalStrut(8), stats));
        return card;
    }

    /**
     * Shows how many of the target server's required mods were found locally, as a thin bar and a
     * caption, with a button that leads to the matching mod flow.
     */
    private JPanel overviewMods(ServerPreview previewServer) {
        JPanel card = card();
        JLabel heading = iconLabel(text("Синхронізація модів", "Mod sync"), OverviewIcon.MODS, 14, INK);
        // Previews have no required list, so inspection runs on an empty list, and the bar is
        // forced full further down.
        List<String> required = previewServer == null ? requiredMods(selected) : List.of();
        long found = DayzServerMods.inspect(settings, required).stream()
                .filter(DayzServerMods.Entry::found)
                .count();
        // The maximum is at least 1 so an empty list still gives a valid range. With 3 required
        // and 2 found, the bar is at 2 of 3 and the caption ends "2/3". With none required, the
        // bar sits at 0 of 1.
        JProgressBar progress = new JProgressBar(0, Math.max(1, required.size()));
        progress.setValue(previewServer == null ? (int) found : 1);
        progress.setPreferredSize(new Dimension(0, 7));
        progress.setMaximumSize(new Dimension(Integer.MAX_VALUE, 7));
        progress.setBorderPainted(false);
        progress.setBackground(new Color(55, 68, 71));
        progress.setForeground(new Color(144, 169, 171));
        progress.setUI(new BasicProgressBarUI());
        String caption = previewServer != null
                ? text("100% · Демо синхронізації", "100% · Sync preview")
                : required.isEmpty()
                ? text("Список модів сервера порожній", "Server mod list is empty")
                : text("Файли знайдено", "Local files found") + " · " + found + "/" + required.size();
        progress.getAccessibleContext().setAccessibleName(caption);
        // For a real selected server: a non-empty list goes to preparation; an empty list on a
        // user-added server opens the editor; an empty list on a project server opens the modpack
        // page. Previews and no selection always open the modpack page.
        JButton modsButton = previewServer == null && !selected.isEmpty()
                ? button(text("Моди сервера", "Server mods"), () -> {
                    if (!required.isEmpty()) prepareServerMods(selected, required);
                    else if (project.server(selected) == null) editServerMods(selected);
                    else {
                        page = Page.MODS;
                        render();
                    }
                })
                : button(text("Відкрити модпак", "Open modpack"), () -> {
                    page = Page.MODS;
                    render();
                });
        card.add(stack(heading, Box.createVerticalStrut(8), progress,
                Box.createVerticalStrut(5), label(caption, 11, false, MUTED),
                Box.createVerticalStrut(7), modsButton));
        return card;
    }

    /**
     * Builds the right overview column: profile name or guest line, plus a stack of shortcut
     * buttons. Equipment and Statistics only show a notice. The store shortcut appears only when
     * the project has a store.
     */
    private JPanel profilePanel() {
        JPanel panel = transparent(new BorderLayout(0, 13));
        JLabel title = label(text("Профіль вижившого", "Survivor profile"), 18, true, INK);
        JLabel detail = label(profile == null
                ? text("Гість · Camp-Ridge.example", "Guest · Camp-Ridge.example") : profile.name(), 13, false, MUTED);
        title.setHorizontalAlignment(SwingConstants.CENTER);
        detail.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel summary = transparent(new GridLayout(2, 1, 0, 0));
        summary.add(title);
        summary.add(detail);
        panel.add(summary, BorderLayout.NORTH);
        JPanel actions = transparent(new GridLayout(0, 1, 0, 5));
        actions.add(iconButton(text("Спорядження", "Equipment"), OverviewIcon.MODS,
                () -> notice(text("Спорядження з’явиться після підключення профілю сервера.",
                        "Equipment is supplied by the server profile."))));
        // Customization opens sign-in for a guest and nickname editing once a profile exists.
        actions.add(iconButton(text("Кастомізація", "Customization"), OverviewIcon.TOOLS,
                profile == null ? this::signIn : this::editNickname));
        actions.add(iconButton(text("Статистика", "Statistics"), OverviewIcon.SIGNAL,
                () -> notice(text("Статистика з’явиться після підключення сервера DayZ.",
                        "Statistics are supplied by a connected DayZ server."))));
        if (project.hasStore()) {
            actions.add(iconButton(text("Магазин донату", "Support store"), OverviewIcon.CART,
                    () -> {
                        page = Page.STORE;
                        render();
                    }));
        }
        JPanel actionSlot = transparent(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        actionSlot.add(actions);
        panel.add(actionSlot);
        return panel;
    }

    /**
     * Builds the bottom bar: a gold Play button, a game-version field and a server picker in the
     * middle, and folder and file-check buttons on the right.
     */
    private JPanel launchPanel() {
        JPanel panel = glass(new BorderLayout(14, 0), GLASS, 15);
        panel.setBorder(new EmptyBorder(11, 15, 11, 15));
        String target = launchServer();
        // The caption mirrors play(). On macOS, or with no target, it reads Open Steam. A target
        // with no required mods reads Connect, and one with mods reads Server mods.
        String playDetail = target.isEmpty() || SystemOpen.isMac()
                ? text("Відкрити Steam", "Open Steam")
                : requiredMods(target).isEmpty()
                ? text("Підключитися", "Connect")
                : text("Моди сервера", "Server mods");
        JButton play = twoLineButton(text("ГРАТИ", "Play"), playDetail, this::play);
        play.setBackground(GOLD);
        play.setForeground(new Color(43, 31, 12));
        play.setFont(play.getFont().deriveFont(15F));
        play.setPreferredSize(new Dimension(178, 49));
        panel.add(play, BorderLayout.WEST);
        JPanel center = transparent(new GridBagLayout());
        // One constraint object is reused for both cells. Weights of .38 and .62 split the spare
        // width, and only the first cell gets a right gap.
        GridBagConstraints fixed = new GridBagConstraints();
        fixed.gridx = 0;
        fixed.weightx = 0.38;
        fixed.fill = GridBagConstraints.HORIZONTAL;
        fixed.insets = new Insets(0, 0, 0, 10);
        JButton steam = button("DayZ · Steam", () -> open(STEAM_STORE));
        center.add(launchField(text("Версія гри", "Game version"), steam), fixed);

        JComponent serverControl;
        // A chosen preview shows its address as a button that opens the add-server dialog. With no
        // servers there is a plain add button; otherwise there is a combo of all known addresses.
        if (!selectedPreview.isBlank()) {
            JButton addButton = button(selectedPreview, this::addServer);
            addButton.setToolTipText(text("Приклад адреси. Натисни, щоб додати свій сервер.",
                    "Example address. Click to add your own server."));
            serverControl = addButton;
        } else if (servers.isEmpty()) {
            serverControl = button(text("Додати сервер", "Add server"), this::addServer);
        } else {
            JComboBox<String> combo = new JComboBox<>(servers.toArray(String[]::new));
            Color fieldBackground = new Color(45, 55, 55);
            combo.setBackground(fieldBackground);
            combo.setForeground(INK);
            // Custom colours for the popup rows, with the selected row tinted.
            combo.setRenderer(new DefaultListCellRenderer() {
                @Override public Component getListCellRendererComponent(JList<?> list,
                        Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel component = (JLabel) super.getListCellRendererComponent(list, value,
                            index, isSelected, cellHasFocus);
                    // Server addresses are shown as plain text, never as HTML.
                    component.putClientProperty("html.disable", Boolean.TRUE);
                    component.setBackground(isSelected ? new Color(60, 79, 78) : fieldBackground);
                    component.setForeground(INK);
                    return component;
                }
            });
            // The default arrow button is replaced by one drawn in the field colours with an INK
            // arrow.
            combo.setUI(new BasicComboBoxUI() {
                @Override protected JButton createArrowButton() {
                    return new BasicArrowButton(BasicArrowButton.SOUTH, fieldBackground,
                            fieldBackground, INK, fieldBackground);
                }
            });
            combo.getAccessibleContext().setAccessibleName(text("Сервер", "Server"));
            // The selection is set before the listener is added, so building the combo does not
            // call choose() and start another render.
            combo.setSelectedItem(selected);
            combo.addActionListener(event -> choose((String) combo.getSelectedItem()));
            serverControl = combo;
        }
        fixed.gridx = 1;
        fixed.weightx = 0.62;
        fixed.insets = new Insets(0, 0, 0, 0);
        center.add(launchField(text("Сервер", "Server"), serverControl), fixed);
        panel.add(centered(center));

        JPanel actions = transparent(new GridLayout(2, 1, 0, 5));
        actions.add(iconButton(text("Папка гри", "Game folder"), OverviewIcon.FOLDER, this::gameFolder));
        actions.add(iconButton(text("Перевірка файлів", "Check game files"), OverviewIcon.TOOLS,
                this::checkFiles));
        panel.add(actions, BorderLayout.EAST);
        return panel;
    }

    /**
     * Puts a small caption above a control and fixes the control at 31 pixels high, so both launch
     * fields line up.
     */
    private JPanel launchField(String title, JComponent control) {
        JPanel slot = transparent(new BorderLayout(0, 5));
        slot.add(label(title, 11, false, MUTED), BorderLayout.NORTH);
        control.setPreferredSize(new Dimension(0, 31));
        slot.add(control);
        return slot;
    }

    /**
     * A single GridBag cell with weightx 1 and horizontal fill: the child takes the full width at
     * its preferred height and is centred vertically.
     */
    static JPanel centered(JComponent component) {
        JPanel wrapper = transparent(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        wrapper.add(component, constraints);
        return wrapper;
    }

    /**
     * Builds the servers page: a heading with search, add and sponsored buttons, and a scrolling
     * card list filtered by serverQuery. Demo previews are appended after the saved servers.
     */
    private JPanel serversPage() {
        JPanel page = glass(new BorderLayout(0, 14), new Color(25, 34, 35, 225), 15);
        page.setBorder(new EmptyBorder(19, 24, 17, 24));
        JPanel heading = transparent(new BorderLayout(12, 0));
        JPanel headingText = stack(label(text("Сервери", "Servers"), 30, true, INK),
                Box.createVerticalStrut(6), label(project.isDemo()
                        ? text("Збережені сервери й демо", "Saved and demo servers") : project.title(), 14, false, MUTED));
        heading.add(headingText);
        JPanel toolbar = transparent(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        String searchPrompt = text("Пошук за назвою або IP…", "Search by name or IP…");
        // Draws a magnifier glyph on every paint, plus the prompt text when the field is empty,
        // using the field's own font.
        JTextField search = new JTextField(serverQuery, 18) {
            @Override protected void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);
                // The glyph spans x 8 to 19, inside the 24-pixel left inset set on the border
                // below, so typed text never overlaps it.
                int iconY = (getHeight() - 11) / 2;
                graphics.setColor(MUTED);
                graphics.drawOval(8, iconY, 9, 9);
                graphics.drawLine(15, iconY + 8, 19, iconY + 12);
                if (!getText().isEmpty()) return;
                graphics.setFont(getFont());
                FontMetrics metrics = graphics.getFontMetrics();
                // The baseline (height + ascent − descent) / 2 centres the prompt vertically.
                graphics.drawString(searchPrompt, getInsets().left,
                        (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
            }
        };
        search.setBackground(new Color(39, 51, 51));
        search.setForeground(INK);
        search.setCaretColor(INK);
        search.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(97, 117, 114)), new EmptyBorder(7, 24, 7, 9)));
        search.getAccessibleContext().setAccessibleName(searchPrompt);
        toolbar.add(search);
        JButton addServer = button("＋ " + text("Додати сервер", "Add server"), this::addServer);
        addServer.setBackground(new Color(68, 59, 36));
        addServer.setForeground(GOLD);
        addServer.setPreferredSize(new Dimension(addServer.getPreferredSize().width + 10,
                search.getPreferredSize().height));
        toolbar.add(addServer);
        toolbar.add(promotions.attach(button(text("Реклама", "Sponsored"), () -> {})));
        heading.add(centered(toolbar), BorderLayout.EAST);
        page.add(heading, BorderLayout.NORTH);
        JPanel list = stack();
        list.setBorder(new EmptyBorder(1, 2, 2, 2));
        // Rebuilds only the card list in place. It is run once at build time and again on every
        // edit.
        Runnable refresh = () -> {
            list.removeAll();
            // The query is stripped and lower-cased with the root locale. An empty query is
            // contained in every string, so every server is listed. A saved server is matched on
            // its name and address.
            String value = serverQuery.strip().toLowerCase(Locale.ROOT);
            for (String address : servers) {
                String name = serverName(address);
                if ((name + " " + address).toLowerCase(Locale.ROOT).contains(value)) {
                    list.add(serverCard(name, address, null));
                    list.add(Box.createVerticalStrut(9));
                }
            }
            if (project.isDemo()) {
                // Previews are also matched on map and tags, so "pvp" finds the third preview
                // through its tag even without a saved server of that name.
                for (ServerPreview preview : SERVER_PREVIEWS) {
                    if ((preview.name() + " " + preview.address() + " " + preview.map()
                            + " " + String.join(" ", preview.tags())).toLowerCase(Locale.ROOT).contains(value)) {
                        list.add(serverCard(preview.name(), preview.address(), preview));
                        list.add(Box.createVerticalStrut(9));
                    }
                }
            }
            // Nothing matched, including the case of no servers at all, so a single message is
            // shown instead.
            if (list.getComponentCount() == 0) {
                list.add(label(text("Серверів не знайдено", "No servers found"), 15, false, MUTED));
            }
            list.revalidate();
            list.repaint();
        };
        // Each edit updates serverQuery and refilters without a full render(), so the text field
        // is not replaced while typing.
        search.getDocument().addDocumentListener(new DocumentListener() {
            private void update() {
                serverQuery = search.getText();
                refresh.run();
            }
            @Override public void insertUpdate(DocumentEvent event) { update(); }
            @Override public void removeUpdate(DocumentEvent event) { update(); }
            @Override public void changedUpdate(DocumentEvent event) { update(); }
        });
        refresh.run();
        // The list sits at the north of a BorderLayout so a short list stays at the top instead of
        // being stretched over the viewport.
        JPanel topAligned = transparent(new BorderLayout());
        topAligned.add(list, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(topAligned, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBorder(null);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        JScrollBar bar = scroll.getVerticalScrollBar();
        bar.setUnitIncrement(18);
        bar.setPreferredSize(new Dimension(8, 0));
        // A slim 8-pixel scrollbar in the panel colours.
        bar.setUI(new BasicScrollBarUI() {
            @Override protected void configureScrollBarColors() {
                trackColor = new Color(30, 42, 43);
                thumbColor = new Color(86, 106, 105);
            }
            @Override protected JButton createDecreaseButton(int orientation) {
                return hiddenArrow();
            }
            @Override protected JButton createIncreaseButton(int orientation) {
                return hiddenArrow();
            }
            // Zero-size buttons remove the arrow buttons, leaving only the track and thumb.
            private JButton hiddenArrow() {
                JButton arrow = new JButton();
                arrow.setPreferredSize(new Dimension(0, 0));
                return arrow;
            }
        });
        page.add(scroll);
        page.add(label(text("Обери свій сервер і натисни «Грати» або скопіюй його адресу для ручного входу.",
                "Select your server and press Play, or copy its address to join manually."),
                12, false, MUTED), BorderLayout.SOUTH);
        return page;
    }

    /**
     * Builds one server card. A preview gets map, weather, stats and tags. A saved server gets a
     * saved tag, a mod button and, if user-added, a remove button. Every card has select and copy
     * actions.
     */
    private JPanel serverCard(String name, String address, ServerPreview preview) {
        boolean previewServer = preview != null;
        // The card counts as active when its address equals the chosen preview, or the saved
        // selection when no preview is chosen.
        boolean active = address.equals(selectedPreview.isBlank() ? selected : selectedPreview);
        Color background = active ? new Color(51, 49, 37, 235) : new Color(34, 45, 45, 235);
        Color border = active ? GOLD : new Color(142, 165, 158, 112);
        JPanel card = new JPanel(new BorderLayout(10, 0)) {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g2 = (Graphics2D) graphics.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                        RenderingHints.VALUE_STROKE_PURE);
                // The shape is inset by 0.75 and shrunk by 1.5 so the stroked outline stays inside
                // the component bounds.
                RoundRectangle2D.Float shape = new RoundRectangle2D.Float(
                        .75F, .75F, getWidth() - 1.5F, getHeight() - 1.5F, 14, 14);
                g2.setColor(background);
                g2.fill(shape);
                g2.setColor(border);
                g2.draw(shape);
                g2.dispose();
            }
        };
        card.setOpaque(false);
        card.setBorder(new EmptyBorder(11, 13, 11, 13));
        JPanel names = transparent(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel title = label(name, 16, true, INK);
        title.setToolTipText(name);
        names.add(title);
        if (active) {
            names.add(Box.createHorizontalStrut(8));
            names.add(serverTag(text("ОБРАНО", "SELECTED"), GOLD));
        }
        JPanel details = transparent(new FlowLayout(FlowLayout.LEFT, 7, 0));
        if (previewServer) {
            details.add(label(preview.map() + "  ·  " + text(preview.weatherUk(), preview.weatherEn())
                    + "  ·  " + preview.players() + text(" гравців", " players")
                    + "  ·  " + preview.ping() + text(" мс", " ms") + "  ·  "
                    + preview.mods() + text(" модів", " mods")
                    + "  ·  " + preview.view(), 12, false, MUTED));
            details.add(serverTag(text("ДЕМО", "DEMO"), MUTED));
        } else {
            details.add(serverTag(text("Власний сервер", "Saved server"), MUTED));
        }
        JPanel tags = transparent(new FlowLayout(FlowLayout.LEFT, 6, 0));
        if (previewServer) {
            for (String tag : preview.tags()) {
                tags.add(serverTag(tag, INK));
            }
        }
        // The compact copy button shows the address itself as its caption.
        JButton compactCopy = copyButton(address, address);
        compactCopy.setToolTipText(text("Копіювати IP", "Copy address"));
        tags.add(compactCopy);
        if (!previewServer) {
            List<String> required = requiredMods(address);
            String modsCaption = text("Моди сервера", "Server mods");
            // A user-added server always gets a mod button, which opens the editor and shows a
            // count when a list is saved. A project server gets one only when it requires mods,
            // and that button opens preparation.
            if (project.server(address) == null) {
                tags.add(button(required.isEmpty() ? modsCaption : modsCaption + " (" + required.size() + ")",
                        () -> editServerMods(address)));
            } else if (!required.isEmpty()) {
                tags.add(button(modsCaption + " (" + required.size() + ")",
                        () -> prepareServerMods(address, required)));
            }
        }
        // Only user-added real servers can be removed. Project servers are rebuilt from the
        // project at every start.
        if (!previewServer && project.server(address) == null) {
            JButton remove = button("×", () -> {
                servers.remove(address);
                // The saved name and mod list for the address are replaced before the list is
                // persisted, so nothing stays keyed to it.
                settings.remove(serverNameKey(address));
                DayzServerMods.save(settings, address, List.of());
                // If the removed server was selected, the selection moves to the first remaining
                // server, or to empty.
                if (address.equals(selected)) selected = servers.stream().findFirst().orElse("");
                saveServers();
                render();
            });
            remove.setToolTipText(text("Прибрати сервер", "Remove server"));
            remove.getAccessibleContext().setAccessibleName(remove.getToolTipText());
            tags.add(remove);
        }
        card.add(stack(names, Box.createVerticalStrut(5), details,
                Box.createVerticalStrut(5), tags));
        JPanel actions = transparent(new GridLayout(2, 1, 0, 6));
        JButton choose = button(active ? text("Обрано", "Selected")
                : text("Обрати", "Select"), () -> {
            // Selecting a preview only changes selectedPreview and is not persisted. Selecting a
            // real server goes through choose(), which saves.
            if (previewServer) {
                selectedPreview = address;
                render();
            } else {
                choose(address);
            }
        });
        choose.setBackground(active ? GOLD : new Color(67, 61, 43));
        choose.setForeground(active ? new Color(45, 32, 14) : GOLD);
        actions.add(choose);
        actions.add(copyButton(text("Копіювати IP", "Copy address"), address));
        // A fixed 117 × 60 gives the two stacked actions the same size on every card.
        actions.setPreferredSize(new Dimension(117, 60));
        card.add(centered(actions), BorderLayout.EAST);
        return card;
    }

    /**
     * A normal button with a 13-pixel icon: an outline partly behind a rounded rectangle, in
     * MUTED.
     */
    private JButton copyButton(String text, String address) {
        JButton copy = button(text, () -> copyAddress(address));
        copy.setIcon(new Icon() {
            @Override public int getIconWidth() { return 13; }
            @Override public int getIconHeight() { return 13; }
            @Override public void paintIcon(Component source, Graphics graphics, int x, int y) {
                graphics.setColor(MUTED);
                graphics.drawPolyline(new int[] {x + 3, x, x, x + 8, x + 8},
                        new int[] {y + 9, y + 9, y, y, y + 3}, 5);
                graphics.drawRoundRect(x + 3, y + 3, 8, 9, 2, 2);
            }
        });
        return copy;
    }

    /**
     * A small opaque label with padding, used for status tags such as SELECTED, DEMO and map
     * names.
     */
    static JLabel serverTag(String text, Color color) {
        JLabel tag = label(text, 11, false, color);
        tag.setBackground(new Color(70, 69, 56));
        tag.setOpaque(true);
        tag.setBorder(new EmptyBorder(3, 6, 3, 6));
        return tag;
    }

    /**
     * A project server uses its project name; otherwise the user's saved name; otherwise the
     * address itself.
     */
    private String serverName(String address) {
        DayzProject.Server fixed = project.server(address);
        return fixed == null ? settings.get(serverNameKey(address), address) : fixed.name();
    }

    /**
     * A project server's mod list comes from the project. Any other address uses the ids saved for
     * it in settings.
     */
    private List<String> requiredMods(String address) {
        DayzProject.Server fixed = project.server(address);
        return fixed == null ? DayzServerMods.ids(settings, address) : fixed.mods();
    }

    /**
     * A name-based UUID of the UTF-8 address gives a fixed-length key, so any address maps to a
     * legal Preferences key of 41 characters, well under the 80-character limit. The same address
     * always gives the same key.
     */
    private static String serverNameKey(String address) {
        return "name-" + UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8));
    }

    private static JPanel modulePanel(JComponent content) {
        JPanel frame = glass(new BorderLayout(), new Color(25, 34, 35, 226), 15);
        frame.setBorder(new EmptyBorder(16, 17, 12, 17));
        frame.add(content);
        return frame;
    }

    /**
     * Accepts host:port only when the whole string matches ENDPOINT. Empty strings, spaces and
     * bracketed IPv6 forms are rejected.
     */
    static boolean validServer(String value) {
        Matcher matcher = ENDPOINT.matcher(value);
        if (!matcher.matches()) return false;
        // Group 2 has at most five digits, so parseInt cannot overflow. The range check then
        // rejects 0 and values above 65535, such as 70000.
        int port = Integer.parseInt(matcher.group(2));
        return port > 0 && port <= 65535;
    }

    /**
     * Shows a dialog for an optional name and a required address. Input errors are shown inline,
     * and the dialog stays open until the input passes or is cancelled.
     */
    private void addServer() {
        JTextField nameField = new JTextField(30);
        JTextField addressField = new JTextField(30);
        JTextArea example = DayzDialog.paragraph(text(
                "Наприклад, 192.0.2.10:2302", "For example, 192.0.2.10:2302"));
        JLabel error = label(" ", 12, true, new Color(255, 169, 149));
        JPanel content = stack(DayzDialog.input(
                text("Назва сервера (необов’язково)", "Server name (optional)"), nameField),
                Box.createVerticalStrut(13),
                DayzDialog.input(text("Адреса й порт", "Address and port"), addressField),
                Box.createVerticalStrut(5), example, Box.createVerticalStrut(6), error);
        DayzDialog dialog = new DayzDialog(window, text("Додати сервер", "Add server"),
                text("Закрити", "Close"), content);
        dialog.action(text("Скасувати", "Cancel"), false, dialog::close);
        JButton add = dialog.action(text("Додати сервер", "Add server"), true, () -> {
            // Addresses are stripped and lower-cased, so " Host.Example:2302 " and
            // "host.example:2302" become the same entry.
            String value = addressField.getText().strip().toLowerCase(Locale.ROOT);
            String name = nameField.getText().strip();
            if (!validServer(value)) {
                error.setText(text("Вкажи адресу та порт від 1 до 65535.",
                        "Enter an address and a port from 1 to 65535."));
                addressField.requestFocusInWindow();
                return;
            }
            // The limit counts UTF-16 chars, so 70 is the cap on String.length.
            if (name.length() > 70) {
                error.setText(text("Назва може містити до 70 символів.",
                        "The name can be up to 70 characters."));
                nameField.requestFocusInWindow();
                return;
            }
            // User-added entries are counted as the total minus the project servers. With 2
            // project servers and 20 saved, 22 − 2 = 20 blocks a new address. Re-adding an address
            // already known is always allowed.
            if (!servers.contains(value) && servers.size() - project.servers().size() >= 20) {
                error.setText(text("Можна зберегти до 20 серверів.", "You can save up to 20 servers."));
                return;
            }
            servers.add(value);
            // A name is stored only for non-project servers and only when one was typed.
            if (project.server(value) == null && !name.isEmpty()) {
                settings.put(serverNameKey(value), name);
            }
            // The search is cleared so the new server is visible when the servers page is rebuilt.
            serverQuery = "";
            dialog.close();
            choose(value);
        });
        dialog.show(nameField, add);
    }

    /**
     * Makes a real address the current server, drops any preview choice, persists, and rebuilds.
     */
    private void choose(String value) {
        selected = value;
        selectedPreview = "";
        saveServers();
        render();
    }

    /**
     * Only user-added servers are written, newline-separated. Project servers come back from the
     * project on the next start, so storing them would duplicate the source.
     */
    private void saveServers() {
        settings.put("servers", String.join("\n", servers.stream()
                .filter(server -> project.server(server) == null).toList()));
        settings.put("server", selected);
    }

    /**
     * A null owner means no callback when another program takes over the clipboard.
     */
    private static void copyToClipboard(String address) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(address), null);
    }

    /**
     * Copies and then confirms with a notice that repeats the address.
     */
    private void copyAddress(String address) {
        copyToClipboard(address);
        notice(text("Адресу скопійовано.", "Address copied.") + "\n" + address);
    }

    /**
     * An invalid or empty address gives the plain run URL. Otherwise it splits at the last colon,
     * which is the only colon the pattern allows: "host.example:2302" becomes the run URL plus
     * "//-connect=host.example%20-port=2302/", where %20 separates the two arguments.
     */
    static String steamLaunchUrl(String address) {
        if (!validServer(address)) return STEAM;
        int separator = address.lastIndexOf(':');
        return STEAM + "//-connect=" + address.substring(0, separator)
                + "%20-port=" + address.substring(separator + 1) + "/";
    }

    /**
     * A chosen preview is never launched, so the target is empty while one is chosen.
     */
    private String launchServer() {
        return selectedPreview.isBlank() ? selected : "";
    }

    /**
     * Opens the per-address mod list editor, which calls render when it finishes.
     */
    private void editServerMods(String address) {
        DayzServerMods.edit(window, language, settings, address, this::render);
    }

    /**
     * Hands over the mod list with callbacks to open links, copy the address, open Steam (or the
     * store page on macOS), and rebuild afterwards.
     */
    private void prepareServerMods(String address, List<String> mods) {
        DayzServerMods.prepare(window, language, settings, address, mods, this::open,
                () -> copyToClipboard(address), () -> open(SystemOpen.isMac() ? STEAM_STORE : STEAM),
                this::render);
    }

    /**
     * Off macOS: a target with required mods goes to preparation, and anything else opens the
     * Steam URL directly (the plain run URL when there is no target). On macOS it only shows a
     * notice with a button to the Steam store page.
     */
    private void play() {
        if (!SystemOpen.isMac()) {
            String address = launchServer();
            List<String> mods = address.isBlank() ? List.of() : requiredMods(address);
            if (mods.isEmpty()) open(steamLaunchUrl(address));
            else prepareServerMods(address, mods);
            return;
        }
        DayzDialog notice = new DayzDialog(window, "DayZ · Steam",
                text("Закрити", "Close"), DayzDialog.paragraph(text(
                        "DayZ офіційно підтримує Windows. На macOS можна переглядати сервери й моди та копіювати адреси.",
                        "DayZ officially supports Windows. On macOS you can browse servers and mods and copy server addresses.")));
        notice.action(text("Закрити", "Close"), false, notice::close);
        JButton steam = notice.action(text("Відкрити Steam", "Open Steam"), true, () -> {
            notice.close();
            open(STEAM_STORE);
        });
        notice.show(steam, steam);
    }

    /**
     * When a saved folder still exists, it offers to open or change it. A missing, blank or
     * deleted folder goes straight to the chooser.
     */
    private void gameFolder() {
        String saved = settings.get("game-folder", "");
        Path folder = saved.isBlank() ? null : Path.of(saved);
        if (folder != null && Files.isDirectory(folder)) {
            DayzDialog notice = new DayzDialog(window, text("Папка гри", "Game folder"),
                    text("Закрити", "Close"), DayzDialog.paragraph(folder.toString()));
            notice.action(text("Змінити папку", "Change folder"), false, () -> {
                notice.close();
                pickFolder();
            });
            JButton open = notice.action(text("Відкрити папку", "Open folder"), true, () -> {
                notice.close();
                try {
                    SystemOpen.folder(folder);
                } catch (IOException | RuntimeException ignored) {
                    notice(text("Не вдалося відкрити папку гри.", "Could not open the game folder."));
                }
            });
            notice.show(open, open);
            return;
        }
        pickFolder();
    }

    /**
     * Lets the user pick a directory. On approval the absolute path is saved, and the file check
     * runs at once to report on the new folder.
     */
    private void pickFolder() {
        // Starts at the saved folder, or the user's home when none is saved.
        JFileChooser chooser = new JFileChooser(settings.get("game-folder", System.getProperty("user.home")));
        chooser.setDialogTitle(text("Вибери папку гри DayZ", "Choose the DayZ game folder"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(window) == JFileChooser.APPROVE_OPTION) {
            settings.put("game-folder", chooser.getSelectedFile().getAbsolutePath());
            checkFiles();
        }
    }

    /**
     * Only the presence of that executable as a regular file counts as a found game.
     */
    static boolean gameFound(Path folder) {
        return Files.isRegularFile(folder.resolve("DayZ_x64.exe"));
    }

    /**
     * Reports one of three states (no folder, executable found, executable missing), adds
     * instructions for Steam's integrity check, and offers to change the folder or open the Steam
     * library.
     */
    private void checkFiles() {
        String saved = settings.get("game-folder", "");
        String result = saved.isBlank()
                ? text("Папку гри ще не вибрано.", "No game folder selected.")
                : gameFound(Path.of(saved))
                ? text("Файл DayZ_x64.exe знайдено.", "Found DayZ_x64.exe.")
                : text("DayZ_x64.exe відсутній у вибраній папці.",
                "DayZ_x64.exe is missing from the selected folder.");
        String helper = text("У Steam відкрий DayZ → Властивості → Встановлені файли → Перевірити цілісність файлів.",
                "In Steam, open DayZ → Properties → Installed Files → Verify integrity of game files.");
        DayzDialog dialog = new DayzDialog(window, text("Перевірка файлів", "Check game files"),
                text("Закрити", "Close"), DayzDialog.paragraph(result + "\n\n" + helper));
        dialog.action(text("Закрити", "Close"), false, dialog::close);
        dialog.action(text("Змінити папку", "Change folder"), false, () -> {
            dialog.close();
            pickFolder();
        });
        JButton library = dialog.action(text("Бібліотека Steam", "Steam library"), true, () -> {
            dialog.close();
            open("steam://open/library");
        });
        dialog.show(library, library);
    }

    /**
     * A pending sign-in gets a dialog to wait or cancel. Otherwise it requests a code, confirms it
     * with the user, opens the browser, and waits in the background; the result is applied on the
     * event thread.
     */
    private void signIn() {
        if (signInTask != null) {
            DayzDialog waiting = new DayzDialog(window, text("Вхід через форум", "Forum sign-in"),
                    text("Закрити", "Close"), DayzDialog.paragraph(text("Очікуємо вхід…", "Waiting for sign-in…")));
            waiting.action(text("Скасувати", "Cancel"), false, () -> {
                // The field is cleared before cancelling, so the task's done() sees it is no
                // longer current and does nothing.
                SwingWorker<ForumIdentity, Void> task = signInTask;
                signInTask = null;
                if (task != null) task.cancel(true);
                waiting.close();
                render();
            });
            JButton close = waiting.action(text("Закрити", "Close"), true, waiting::close);
            waiting.show(close, close);
            return;
        }
        try {
            ForumIdentity.Request request = ForumIdentity.request();
            // Declining the code dialog returns before the browser opens or any task starts.
            if (!confirmForumCode(request.displayCode())) return;
            SystemOpen.browse(request.browserUrl());
            signInTask = new SwingWorker<>() {
                @Override protected ForumIdentity doInBackground() throws Exception {
                    return request.await();
                }
                @Override protected void done() {
                    // A cancelled or replaced task must not touch state.
                    if (signInTask != this) return;
                    signInTask = null;
                    // If the window was disposed while waiting, the result is dropped.
                    if (!window.isDisplayable()) return;
                    try {
                        // get() throws if the wait failed or was cancelled, and then the profile
                        // stays as it was.
                        profile = get();
                    } catch (Exception ignored) {
                        notice(text("Не вдалося підтвердити вхід.", "Sign-in could not be confirmed."));
                    }
                    render();
                }
            };
            signInTask.execute();
            // Rebuilt at once so the header shows the waiting caption.
            render();
        } catch (Exception ignored) {
            notice(text("Не вдалося відкрити вхід через форум.", "Could not open forum sign-in."));
        }
    }

    /**
     * Shows the display code in a large monospaced box and returns true only when Open forum was
     * pressed.
     */
    private boolean confirmForumCode(String code) {
        JLabel codeLabel = label(code, 26, true, GOLD);
        codeLabel.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        codeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel codeBox = glass(new BorderLayout(), new Color(35, 47, 46), 12);
        codeBox.setBorder(new EmptyBorder(13, 16, 13, 16));
        codeBox.add(codeLabel);
        JPanel content = transparent(new BorderLayout(0, 13));
        content.add(DayzDialog.paragraph(text("Відкрий форум і звір цей код на сторінці входу.",
                "Open the forum and check that the sign-in page shows this code.")), BorderLayout.NORTH);
        content.add(codeBox);
        DayzDialog dialog = new DayzDialog(window, text("Вхід через форум", "Forum sign-in"),
                text("Закрити", "Close"), content);
        // A one-element array lets the action lambda record the choice. It is read after show
        // returns and stays false for Cancel or Close.
        boolean[] decision = {false};
        dialog.action(text("Скасувати", "Cancel"), false, dialog::close);
        JButton open = dialog.action(text("Відкрити форум", "Open forum"), true, () -> {
            decision[0] = true;
            dialog.close();
        });
        dialog.show(open, open);
        return decision[0];
    }

    /**
     * Shows the signed-in name with sign-out and nickname actions. It is reached only from the
     * header while a profile exists.
     */
    private void accountDetails() {
        DayzDialog dialog = new DayzDialog(window, text("Профіль гравця", "Player profile"),
                text("Закрити", "Close"), DayzDialog.paragraph(profile.name()));
        dialog.action(text("Вийти", "Sign out"), false, () -> {
            dialog.close();
            // signOut is called on the old profile before the field is cleared and the UI is
            // rebuilt as a guest.
            profile.signOut();
            profile = null;
            render();
        });
        JButton nickname = dialog.action(text("Нік у лаунчері", "Launcher nickname"), true, () -> {
            dialog.close();
            editNickname();
        });
        dialog.show(nickname, nickname);
    }

    /**
     * Edits the launcher nickname in a dialog and sends the change in the background. The result
     * replaces the profile only if the same profile is still active.
     */
    private void editNickname() {
        // Captured so a later sign-out or a new sign-in during the request can be detected.
        ForumIdentity expected = profile;
        JTextField field = new JTextField(expected.nickname() == null ? "" : expected.nickname(), 30);
        JPanel content = stack(DayzDialog.input(text("Нік у лаунчері",
                "Launcher nickname"), field), Box.createVerticalStrut(9), DayzDialog.paragraph(
                text("Нік може містити 3–20 букв, цифр або знаків _. Порожнє поле поверне нік форуму.",
                        "Use 3–20 letters, digits or underscores. Leave blank to use your forum name.")));
        DayzDialog dialog = new DayzDialog(
                window, text("Нік у лаунчері", "Launcher nickname"), text("Закрити", "Close"), content);
        dialog.action(text("Скасувати", "Cancel"), false, dialog::close);
        boolean[] save = {false};
        dialog.show(field, dialog.action(text("Зберегти", "Save"), true, () -> {
            save[0] = true;
            dialog.close();
        }));
        // Cancel or Close leaves save false, so nothing is sent.
        if (!save[0]) return;
        String value = field.getText();
        new SwingWorker<ForumIdentity, Void>() {
            @Override protected ForumIdentity doInBackground() throws Exception {
                // The stripped text is sent even when empty.
                return expected.change("nickname", value.strip());
            }
            @Override protected void done() {
                // A result arriving after the profile changed, or after the window was disposed,
                // is ignored.
                if (expected != profile || !window.isDisplayable()) return;
                try {
                    profile = get();
                    render();
                } catch (Exception error) {
                    // Failures are turned into a localized message by ForumIdentity.changeError.
                    notice(ForumIdentity.changeError(error, language));
                }
            }
        }.execute();
    }

    private void open(String address) {
        try {
            SystemOpen.browse(URI.create(address));
        } catch (IOException | RuntimeException e) {
            // Steam links get a hint to start the game from the Steam library; other links get a
            // generic message.
            notice(address.startsWith("steam://")
                    ? text("Не вдалося відкрити Steam. Запусти DayZ з бібліотеки Steam.",
                            "Could not open Steam. Start DayZ from your Steam library.")
                    : text("Не вдалося відкрити посилання.", "Could not open the link."));
        }
    }

    private void notice(String message) {
        DayzDialog.notice(window, "Camp-Ridge.example · DayZ", message, text("Закрити", "Close"));
    }

    /**
     * Moves the undecorated window by the mouse's screen delta. The last point is updated after
     * each move, so motion accumulates without drift.
     */
    private void dragWindow(JComponent head) {
        MouseAdapter listener = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent event) {
                drag = event.getLocationOnScreen();
            }
            @Override public void mouseDragged(MouseEvent event) {
                // Dragging does nothing before a press has been recorded or while the window is
                // maximized.
                if (drag == null || isMaximized()) return;
                Point current = event.getLocationOnScreen();
                window.setLocation(window.getX() + current.x - drag.x,
                        window.getY() + current.y - drag.y);
                drag = current;
            }
        };
        head.addMouseListener(listener);
        head.addMouseMotionListener(listener);
    }

    /**
     * html.disable makes text starting with "<html>" appear literally, so server names and titles
     * cannot inject markup.
     */
    static JLabel label(String value, int size, boolean bold, Color color) {
        JLabel item = new JLabel(value);
        item.putClientProperty("html.disable", Boolean.TRUE);
        item.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size));
        item.setForeground(color);
        item.setAlignmentX(Component.LEFT_ALIGNMENT);
        return item;
    }

    static JPanel transparent(LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        return panel;
    }

    /**
     * BoxLayout needs the panel it lays out, so the panel is created first and the layout set
     * afterwards. Left alignment on every child keeps BoxLayout from offsetting mixed alignments.
     */
    static JPanel stack(Component... children) {
        JPanel panel = transparent(null);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Component child : children) {
            if (child instanceof JComponent item) item.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.add(child);
        }
        return panel;
    }

    /**
     * Uses a faint light border by default.
     */
    static JPanel glass(LayoutManager layout, Color color, int radius) {
        return glass(layout, color, radius, new Color(166, 190, 183, 66));
    }

    /**
     * Panel that paints a rounded translucent fill and outline itself and stays non-opaque, so
     * whatever is behind it shows through the alpha.
     */
    static JPanel glass(LayoutManager layout, Color color, int radius, Color border) {
        JPanel panel = new JPanel(layout) {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g2 = (Graphics2D) graphics.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(color);
                // Width and height minus 1 keep the outline inside the bounds.
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, radius, radius);
                g2.setColor(border);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, radius, radius);
                g2.dispose();
            }
        };
        panel.setOpaque(false);
        return panel;
    }

    /**
     * A glass panel with the standard card fill, a radius of 12 and inner padding.
     */
    private static JPanel card() {
        JPanel panel = glass(new BorderLayout(), GLASS, 12);
        panel.setBorder(new EmptyBorder(13, 15, 13, 15));
        return panel;
    }

    /**
     * Always bold, unlike label(), whose weight is a parameter.
     */
    static JLabel iconLabel(String text, Icon icon, int size, Color color) {
        JLabel label = label(text, size, true, color);
        label.setIcon(icon);
        return label;
    }

    private static JButton iconButton(String text, Icon icon, Runnable action) {
        JButton button = button(text, action);
        button.setIcon(icon);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        return button;
    }

    /**
     * A button with a bold first line and a small second line. The accessible name is just the
     * first line, without markup.
     */
    private static JButton twoLineButton(String primary, String secondary, Runnable action) {
        JButton button = button("", action);
        // HTML is enabled only for this fixed template; both lines are escaped.
        button.putClientProperty("html.disable", Boolean.FALSE);
        // Both parts are escaped, so a nickname such as "<b>x" appears literally.
        button.setText("<html><center><b>" + html(primary) + "</b><br><small>"
                + html(secondary) + "</small></center></html>");
        button.getAccessibleContext().setAccessibleName(primary);
        return button;
    }

    /**
     * "&" is replaced first, so the entities added after it are not escaped a second time: "a<b"
     * becomes "a&lt;b".
     */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Sixteen-pixel line icons for overview labels and buttons, drawn with a rounded 1.3-pixel
     * stroke. SIGNAL is green; the others are muted.
     */
    enum OverviewIcon implements Icon {
        LINK, PLAYER, SIGNAL, CLOCK, MODS, TOOLS, CART, FOLDER;

        @Override public int getIconWidth() { return 16; }
        @Override public int getIconHeight() { return 16; }

        @Override public void paintIcon(Component source, Graphics graphics, int x, int y) {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(this == SIGNAL ? GREEN : MUTED);
            g2.setStroke(new BasicStroke(1.3F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            switch (this) {
                case LINK -> {
                    // The two rounded links are drawn level and then turned 45 degrees about the
                    // icon centre.
                    g2.rotate(-Math.PI / 4, 8, 8);
                    g2.drawRoundRect(1, 5, 8, 6, 5, 5);
                    g2.drawRoundRect(7, 5, 8, 6, 5, 5);
                }
                case PLAYER -> {
                    g2.fillOval(5, 2, 6, 6);
                    g2.fillRoundRect(3, 9, 10, 5, 4, 4);
                }
                case SIGNAL -> {
                    g2.fillRoundRect(2, 10, 3, 4, 1, 1);
                    g2.fillRoundRect(7, 6, 3, 8, 1, 1);
                    g2.fillRoundRect(12, 2, 3, 12, 1, 1);
                }
                case CLOCK -> {
                    g2.drawOval(1, 1, 13, 13);
                    g2.drawPolyline(new int[] {8, 8, 11}, new int[] {4, 8, 10}, 3);
                }
                case MODS -> {
                    g2.drawPolygon(new int[] {2, 8, 14, 14, 8, 2}, new int[] {4, 1, 4, 11, 14, 11}, 6);
                    g2.drawPolyline(new int[] {2, 8, 14}, new int[] {4, 7, 4}, 3);
                    g2.drawLine(8, 7, 8, 14);
                }
                case TOOLS -> {
                    g2.drawArc(2, 2, 11, 11, 30, 290);
                    g2.drawPolyline(new int[] {14, 14, 10}, new int[] {2, 6, 6}, 3);
                }
                case CART -> {
                    g2.drawPolyline(new int[] {1, 4, 6, 13, 15, 5}, new int[] {2, 2, 10, 10, 4, 4}, 6);
                    g2.fillOval(6, 12, 3, 3);
                    g2.fillOval(11, 12, 3, 3);
                }
                case FOLDER -> g2.drawPolygon(new int[] {1, 1, 6, 8, 14, 14}, new int[] {13, 3, 3, 5, 5, 13}, 6);
            }
            g2.dispose();
        }
    }

    /**
     * Twelve-pixel title bar glyphs drawn in INK. RESTORE is two overlapping squares, the back one
     * partly hidden.
     */
    private enum WindowIcon implements Icon {
        MINIMIZE, MAXIMIZE, RESTORE, CLOSE;

        @Override public int getIconWidth() { return 12; }
        @Override public int getIconHeight() { return 12; }

        @Override public void paintIcon(Component source, Graphics graphics, int x, int y) {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.translate(x, y);
            g2.setColor(INK);
            switch (this) {
                case MINIMIZE -> g2.drawLine(2, 7, 9, 7);
                case MAXIMIZE -> g2.drawRect(2, 2, 7, 7);
                case RESTORE -> {
                    g2.drawPolyline(new int[] {4, 4, 10, 10, 8}, new int[] {3, 1, 1, 7, 7}, 5);
                    g2.drawRect(1, 4, 7, 7);
                }
                case CLOSE -> {
                    g2.drawLine(3, 3, 9, 9);
                    g2.drawLine(9, 3, 3, 9);
                }
            }
            g2.dispose();
        }
    }

    /**
     * Icon-only 35 × 26 title bar button. The tooltip doubles as its accessible name.
     */
    private static JButton windowButton(WindowIcon icon, String tooltip, Runnable action) {
        JButton button = button("", action);
        button.setIcon(icon);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(35, 26));
        button.setToolTipText(tooltip);
        button.getAccessibleContext().setAccessibleName(tooltip);
        return button;
    }

    /**
     * The shared flat button: the rounded fill and edge are painted manually, then the superclass
     * paints text and icon on top, because the content area is not filled.
     */
    static JButton button(String text, Runnable action) {
        JButton button = new JButton(text) {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g2 = (Graphics2D) graphics.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                boolean focused = isFocusOwner();
                // A gold background marks the primary button, which gets a gradient and gold edge
                // instead of its flat fill.
                boolean primary = getBackground().equals(GOLD);
                Color fill = getBackground();
                // Hover or focus brightens the fill and pressing darkens it. The gradient of a
                // primary button ignores both.
                if (getModel().isRollover() || focused) fill = fill.brighter();
                if (getModel().isPressed()) fill = fill.darker();
                if (primary) {
                    g2.setPaint(new GradientPaint(0, 0, new Color(255, 223, 156),
                            getWidth() * 0.80F, getHeight(), new Color(174, 124, 53)));
                } else {
                    g2.setColor(fill);
                }
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
                Color edge = primary ? GOLD : new Color(196, 216, 204, 85);
                // Focus is shown by the edge colour, since setFocusPainted(false) removes the
                // standard focus mark.
                if (focused) edge = primary ? new Color(255, 246, 222) : GOLD;
                g2.setColor(edge);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
                g2.dispose();
                super.paintComponent(graphics);
            }
        };
        button.putClientProperty("html.disable", true);
        button.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        button.setForeground(INK);
        button.setBackground(new Color(53, 65, 64, 220));
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        button.setBorder(new EmptyBorder(6, 9, 6, 9));
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The Runnable runs on the event dispatch thread for every click.
        button.addActionListener(event -> action.run());
        return button;
    }

    /**
     * Root panel with no layout manager. It places children by index in doLayout and paints the
     * background image under everything.
     */
    private final class Scene extends JPanel {
        Scene() {
            super(null);
            setBackground(new Color(23, 32, 33));
        }

        /**
         * Positions are fractions of the window size. At 1344 × 756 the header starts at (69, 55)
         * and is 1204 wide. On other pages the content starts at y = max(111, 148) = 148 with
         * height min(473, 756 − 148 − 128 = 480) = 473.
         */
        @Override public void doLayout() {
            int width = getWidth();
            int height = getHeight();
            getComponent(0).setBounds(0, 0, width, 27);
            getComponent(1).setBounds((int) (width * .052), (int) (height * .073),
                    (int) (width * .896), 66);
            if (page == Page.OVERVIEW) {
                Component left = getComponent(2);
                // Windows narrower than 1200 pixels use a 34-point title, and the font is derived
                // only when the size actually changes.
                int titleSize = width < 1200 ? 34 : 43;
                if (overviewTitle.getFont().getSize() != titleSize) {
                    overviewTitle.setFont(overviewTitle.getFont().deriveFont((float) titleSize));
                }
                int leftWidth = (int) (width * .465);
                // The left column gets its preferred height, so the overview cards never stretch
                // vertically.
                left.setBounds((int) (width * .052), (int) (height * .315), leftWidth,
                        left.getPreferredSize().height);
                getComponent(3).setBounds((int) (width * .674), (int) (height * .211),
                        (int) (width * .268), 197);
            } else {
                int y = Math.max(111, (int) (height * .196));
                int contentHeight = Math.min((int) (height * .626), height - y - 128);
                // Store and news pages on wide windows are narrower; every other case uses .715 of
                // the width.
                double ratio = width < 1200 || (page != Page.STORE && page != Page.NEWS) ? .715 : .670;
                getComponent(2).setBounds((int) (width * .052), y, (int) (width * ratio), contentHeight);
            }
            // The launch bar width is 52% of the window, clamped to 665–788. At 1344 that gives
            // 698. The bar then sits 85 + max(24, 34) = 119 pixels above the bottom, at y 637.
            int controlsWidth = Math.max(665, Math.min(788, (int) (width * .52)));
            getComponent(getComponentCount() - 1).setBounds((int) (width * .052),
                    height - 85 - Math.max(24, (int) (height * .045)), controlsWidth, 85);
        }

        @Override protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Cover scaling: the larger ratio fills both dimensions and crops the rest, centred. A
            // 2000 × 1000 image in a 1200 × 800 window scales by max(0.6, 0.8) = 0.8 to 1600 ×
            // 800, drawn from x −200.
            double scale = Math.max(getWidth() / (double) landscape.getWidth(),
                    getHeight() / (double) landscape.getHeight());
            int drawWidth = (int) Math.ceil(landscape.getWidth() * scale);
            int drawHeight = (int) Math.ceil(landscape.getHeight() * scale);
            g2.drawImage(landscape, (getWidth() - drawWidth) / 2,
                    (getHeight() - drawHeight) / 2, drawWidth, drawHeight, null);
            // A horizontal overlay, darker on the left and lighter on the right, sits between the
            // image and the panels.
            g2.setPaint(new GradientPaint(0, 0, new Color(8, 13, 14, 154), getWidth(), 0, new Color(0, 0, 0, 40)));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.dispose();
        }
    }
}
