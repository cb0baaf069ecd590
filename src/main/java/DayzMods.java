/*
 * Builds the mods tab of the launcher: a header with Steam links, a search box, filter buttons and
 * a category picker above a scrolling list of catalog mods, and a footer showing the Workshop
 * folder. The state lives in the filter, category and search text plus the `local` set of workshop
 * ids whose folders hold .pbo files. `reloadLocal` rescans the disk into `local` and then calls
 * `refresh`, which rebuilds every row from `DayzModCatalog.ITEMS` using that state. Folder choice,
 * per-mod checks and the constructor all end in `reloadLocal`, so the list and its counts always
 * follow the latest scan.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

final class DayzMods extends JPanel {

    /**
     * Passed to the `open` consumer both from the header button and from the Downloads view that
     * `refresh` builds.
     */
    static final String DOWNLOADS = "steam://open/downloads";
    /**
     * Preferences key for a folder the user picked; `workshopFolder` prefers it over any path
     * derived from the game folder.
     */
    private static final String WORKSHOP_FOLDER = "workshop-folder";

    private record Mod(String name, String uk, String en, boolean required, String workshopId) {}

    private enum Filter { ALL, CORE, EXTRA, DOWNLOADS }

    private final Component owner;
    private final LauncherLanguage language;
    private final Preferences settings;
    private final Consumer<String> open;
    /**
     * Rebuilt from scratch on every `refresh`, so nothing added here outside that method survives
     * a filter or search change.
     */
    private final JPanel rows = DayzLauncher.stack();
    private final JLabel summary = DayzLauncher.label("", 11, false, DayzLauncher.MUTED);
    private final JLabel location = DayzLauncher.label("", 11, false, DayzLauncher.MUTED);
    private final JTextField search;
    private Filter filter = Filter.ALL;
    private DayzModCatalog.Category category = DayzModCatalog.Category.ALL;
    /**
     * Workshop ids of catalog mods whose folder had at least one .pbo under addons at the last
     * scan; only `reloadLocal` fills it.
     */
    private final Set<String> local = new HashSet<>();

    DayzMods(Component owner, LauncherLanguage language, Preferences settings, Consumer<String> open) {
        super(new BorderLayout(0, 10));
        this.owner = owner;
        this.language = language;
        this.settings = settings;
        this.open = open;
        setOpaque(false);
        JPanel header = DayzLauncher.transparent(new BorderLayout(9, 0));
        header.add(DayzLauncher.stack(
                DayzLauncher.label(text("Модпак та модифікації", "Modpack and mods"), 27, true, DayzLauncher.INK),
                DayzLauncher.label(text("Добірка Steam Workshop і локальні файли модів", "Steam Workshop catalog and local mod files"),
                        12, false, DayzLauncher.MUTED)
        ));
        JPanel actions = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        actions.add(DayzPanels.gold(text("Оновлення в Steam", "Updates in Steam"), () -> open.accept(DOWNLOADS)));
        actions.add(DayzLauncher.button("Steam Workshop", () -> open.accept(DayzLauncher.WORKSHOP)));
        JPanel side = DayzLauncher.stack(actions, Box.createVerticalStrut(7), summary);
        side.setBorder(new EmptyBorder(0, 4, 0, 0));
        header.add(side, BorderLayout.EAST);
        JPanel controls = DayzLauncher.transparent(new BorderLayout(9, 0));
        // Each edit calls `refresh`, so the list filters live as the user types.
        search = DayzPanels.search(text("Пошук моду…", "Search mods…"), 10, this::refresh);
        controls.add(search, BorderLayout.WEST);
        JPanel filterButtons = DayzLauncher.transparent(new FlowLayout(FlowLayout.LEFT, 3, 0));
        ButtonGroup group = new ButtonGroup();
        // Only CORE counts as a dependency, so the Add-ons count below is the total minus this,
        // covering every other category.
        long count = DayzModCatalog.ITEMS.stream().filter(mod -> mod.category() == DayzModCatalog.Category.CORE).count();
        // Each button's selected state is fixed here by comparing with the current `filter`, so
        // ALL starts selected.
        addFilter(filterButtons, group, text("Усі", "All") + " (" + DayzModCatalog.ITEMS.size() + ")", Filter.ALL);
        addFilter(filterButtons, group, text("Залежності", "Dependencies") + " (" + count + ")", Filter.CORE);
        addFilter(filterButtons, group, text("Додаткові", "Add-ons") + " (" + (DayzModCatalog.ITEMS.size() - count) + ")", Filter.EXTRA);
        addFilter(filterButtons, group, text("Завантаження", "Downloads"), Filter.DOWNLOADS);
        controls.add(filterButtons);
        controls.add(categoryPicker(), BorderLayout.EAST);
        add(DayzLauncher.stack(header, Box.createVerticalStrut(12), controls), BorderLayout.NORTH);
        add(DayzPanels.scroll(rows));
        JPanel footer = DayzLauncher.transparent(new BorderLayout(8, 0));
        footer.add(location);
        JPanel footerButtons = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        footerButtons.add(DayzLauncher.button(text("Налаштування", "Settings"), this::pickFolder));
        footerButtons.add(DayzLauncher.button(text("Папка Workshop", "Workshop folder"), this::openFolder));
        footer.add(footerButtons, BorderLayout.EAST);
        add(footer, BorderLayout.SOUTH);
        // Must come last: `refresh` reads `search`, `rows`, `summary` and `location`, and would
        // fail with a null `search` if called before it is assigned.
        reloadLocal();
    }

    private void addFilter(JPanel panel, ButtonGroup group, String label, Filter filter) {
        // The lambda writes the field through `this.filter`, while the parameter of the same name
        // is the value this button selects.
        panel.add(DayzPanels.filter(label, group, this.filter == filter, () -> { this.filter = filter; refresh(); }));
    }

    private JComboBox<DayzModCatalog.Category> categoryPicker() {
        JComboBox<DayzModCatalog.Category> picker = new JComboBox<>(DayzModCatalog.Category.values());
        Color background = new Color(39, 51, 51);
        picker.setBackground(background); picker.setForeground(DayzLauncher.INK); picker.setFont(picker.getFont().deriveFont(11f));
        picker.setRenderer(new DefaultListCellRenderer() {
            @Override public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, focus);
                // Shows the category's title in the current language instead of the enum constant
                // name.
                if (value instanceof DayzModCatalog.Category category) label.setText(category.title(language));
                label.setForeground(DayzLauncher.INK);
                label.setBackground(selected ? new Color(75, 94, 94) : background);
                return label;
            }
        });
        picker.setUI(new BasicComboBoxUI() {
            @Override public void paintCurrentValueBackground(Graphics g, Rectangle r, boolean hasFocus) { g.setColor(background); g.fillRect(r.x, r.y, r.width, r.height); }
            // Passing false for focus keeps the closed combo from painting the selection colours
            // over the custom background when it has focus.
            @Override public void paintCurrentValue(Graphics g, Rectangle r, boolean hasFocus) { super.paintCurrentValue(g, r, false); }
            @Override protected JButton createArrowButton() {
                return new BasicArrowButton(BasicArrowButton.SOUTH, background, background, DayzLauncher.INK, background);
            }
        });
        picker.getAccessibleContext().setAccessibleName(text("Категорія модів", "Mod category"));
        // Category and button filters combine, so with CORE chosen and a non-core category picked
        // the list ends up empty.
        picker.addActionListener(e -> { category = (DayzModCatalog.Category) picker.getSelectedItem(); refresh(); });
        return picker;
    }

    private void reloadLocal() {
        local.clear();
        Path folder = workshopFolder(settings);
        // Without a resolvable folder `local` stays empty, so every row shows the plain Steam
        // Workshop tag and no Check button.
        if (folder != null) for (DayzModCatalog.Mod mod : DayzModCatalog.ITEMS) if (hasFiles(folder.resolve(mod.workshopId()))) local.add(mod.workshopId());
        refresh();
    }

    private void refresh() {
        Path folder = workshopFolder(settings);
        rows.removeAll();
        // An empty query matches everything, because every string contains "".
        String query = search.getText().strip().toLowerCase(Locale.ROOT);
        for (DayzModCatalog.Mod mod : DayzModCatalog.ITEMS) {
            boolean core = mod.category() == DayzModCatalog.Category.CORE;
            // The Downloads view skips every mod, so only the Steam message below is shown.
            if (filter == Filter.DOWNLOADS || (filter == Filter.CORE && !core) || (filter == Filter.EXTRA && core)
                    || (category != DayzModCatalog.Category.ALL && category != mod.category())) continue;
            String description = mod.description(language);
            // The workshop id is part of the searched text, so typing an id finds its mod even
            // when the name differs.
            String search = mod.name() + " " + description + " " + mod.category().title(language) + " " + mod.workshopId();
            // Each match adds a card and a spacer, so the component count is zero only when
            // nothing matched.
            if (search.toLowerCase(Locale.ROOT).contains(query)) { rows.add(row(mod, description, local.contains(mod.workshopId()))); rows.add(Box.createVerticalStrut(6)); }
        }
        if (filter == Filter.DOWNLOADS) {
            rows.add(DayzLauncher.label(text("Чергу завантажень показує Steam.", "Steam shows the download queue."), 15, true, DayzLauncher.INK));
            rows.add(Box.createVerticalStrut(8));
            rows.add(DayzPanels.gold(text("Відкрити завантаження Steam", "Open Steam downloads"), () -> open.accept(DOWNLOADS)));
        } else if (rows.getComponentCount() == 0) {
            rows.add(DayzLauncher.label(text("Модів не знайдено", "No mods found"), 14, false, DayzLauncher.MUTED));
        }
        // Counts come from the whole catalog and the whole `local` set, not from the rows left
        // after filtering.
        summary.setText(text("Модів: ", "Mods: ") + DayzModCatalog.ITEMS.size() + text("   ·   Локально знайдено: ", "   ·   Found locally: ") + local.size());
        location.setText(folder == null ? text("Папку Workshop ще не вибрано", "Workshop folder has not been selected") : text("Шлях · ", "Path · ") + folder);
        // A null tooltip removes it when no folder is known.
        location.setToolTipText(folder == null ? null : folder.toString());
        // Revalidate is needed after removing and adding children, or the scroll pane keeps the
        // old layout.
        rows.revalidate(); rows.repaint();
    }

    private JPanel row(DayzModCatalog.Mod mod, String description, boolean hasLocal) {
        boolean core = mod.category() == DayzModCatalog.Category.CORE;
        // CORE cards get a different tint and a gold tag, which tells dependencies apart at a
        // glance.
        JPanel card = DayzLauncher.glass(new BorderLayout(8, 0), core ? new Color(34, 48, 48, 238) : new Color(31, 48, 57, 238), 12);
        card.setBorder(new EmptyBorder(7, 10, 7, 10));
        JPanel titleLine = DayzLauncher.transparent(new FlowLayout(FlowLayout.LEFT, 6, 0));
        titleLine.add(DayzLauncher.label(mod.name(), 14, true, DayzLauncher.INK));
        titleLine.add(DayzLauncher.serverTag(mod.category().title(language), core ? DayzLauncher.GOLD : new Color(152, 205, 222)));
        JPanel text = DayzLauncher.stack(titleLine, Box.createVerticalStrut(4),
                DayzLauncher.label("  " + description, 11, false, DayzLauncher.MUTED)
        );
        JLabel icon = DayzLauncher.iconLabel("", DayzLauncher.OverviewIcon.MODS, 13, DayzLauncher.MUTED);
        icon.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel iconBox = DayzLauncher.glass(new BorderLayout(), new Color(56, 66, 59), 8);
        iconBox.setPreferredSize(new Dimension(36, 32));
        iconBox.add(icon);
        card.add(DayzLauncher.centered(iconBox), BorderLayout.WEST);
        card.add(text);
        JPanel actions = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 5, 4));
        actions.add(DayzLauncher.serverTag(hasLocal ? text("Файли знайдено", "Local files found") : "Steam Workshop",
                hasLocal ? DayzLauncher.GREEN : DayzLauncher.MUTED));
        // The Check button appears only when files were found at the last scan.
        if (hasLocal) actions.add(DayzLauncher.button(text("Перевірити", "Check"), () -> checkMod(mod)));
        actions.add(DayzLauncher.button(text("У Workshop", "View Workshop"), () -> open.accept(mod.workshopUrl())));
        card.add(actions, BorderLayout.EAST);
        return card;
    }

    private void checkMod(DayzModCatalog.Mod mod) {
        Path folder = workshopFolder(settings);
        // Scans the disk again instead of trusting `local`, which may be stale if the files were
        // removed since the last scan.
        boolean hasLocal = folder != null && hasFiles(folder.resolve(mod.workshopId()));
        notice(mod.name(), hasLocal ? text("У папці моду знайдено файли .pbo.", "Found .pbo files in the mod folder.")
                : text("Файли .pbo більше не доступні.", "The .pbo files are no longer available."));
        // The full rescan updates this mod's tag and the found count; if the files are gone, its
        // Check button disappears.
        reloadLocal();
    }

    // Uses the saved folder, otherwise derives steamapps/workshop/content/221100 from a game folder inside steamapps/common.
    static Path workshopFolder(Preferences settings) {
        String saved = settings.get(WORKSHOP_FOLDER, "");
        // A saved folder that no longer exists is ignored rather than cleared, and the lookup
        // falls back to the game folder.
        if (!saved.isBlank() && Files.isDirectory(Path.of(saved))) return Path.of(saved);
        String game = settings.get("game-folder", "");
        if (game.isBlank()) return null;
        // Normalizing first means a trailing "." or ".." cannot fool the parent checks; for
        // example, `/games/steamapps/common/DayZ` gives `common`, and its parent `steamapps` then
        // resolves to `/games/steamapps/workshop/content/221100`.
        Path common = Path.of(game).toAbsolutePath().normalize().getParent();
        if (common == null || common.getParent() == null || common.getFileName() == null
                || !"common".equalsIgnoreCase(common.getFileName().toString())) return null;
        Path workshop = common.getParent().resolve("workshop/content/221100");
        // A derived path is returned only if it exists, so callers can treat null as "no folder to
        // scan".
        return Files.isDirectory(workshop) ? workshop : null;
    }

    static boolean hasFiles(Path folder) {
        Path addons = folder.resolve("addons");
        // Falls back to the capitalised name only when the lowercase directory is missing.
        if (!Files.isDirectory(addons)) addons = folder.resolve("Addons");
        // If neither directory exists, `Files.list` throws an IOException, which ends as false
        // below; only direct children are checked, not nested folders.
        try (Stream<Path> stream = Files.list(addons)) {
            return stream.anyMatch(path -> Files.isRegularFile(path)
                    && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".pbo"));
        } catch (IOException ignored) { return false; }
    }

    private void pickFolder() {
        Path current = workshopFolder(settings);
        // Opens at the current folder when one resolves, otherwise at the chooser's default
        // directory.
        JFileChooser chooser = current == null ? new JFileChooser() : new JFileChooser(current.toFile());
        chooser.setDialogTitle(text("Вибери папку Workshop для DayZ (221100)", "Choose the DayZ Workshop folder (221100)"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) return;
        Path selected = chooser.getSelectedFile().toPath();
        // Guards against a name typed into the chooser that does not point to an existing
        // directory.
        if (!Files.isDirectory(selected)) { notice("Steam Workshop", text("Вибрана папка недоступна.", "The selected folder is unavailable.")); return; }
        // Stored as an absolute, normalized path so it resolves the same way however the launcher
        // is started.
        settings.put(WORKSHOP_FOLDER, selected.toAbsolutePath().normalize().toString());
        reloadLocal();
    }

    private void openFolder() {
        Path folder = workshopFolder(settings);
        // With no known folder, the button acts like Settings so the user can pick one first.
        if (folder == null) { pickFolder(); return; }
        // RuntimeException is caught as well, so a failure to open the folder shows a notice
        // instead of escaping the button handler.
        try { SystemOpen.folder(folder); } catch (IOException | RuntimeException error) {
            notice("Steam Workshop", text("Не вдалося відкрити папку Workshop.", "Could not open the Workshop folder."));
        }
    }

    private void notice(String title, String text) {
        DayzDialog.notice(owner, title, text, text("Закрити", "Close"));
    }

    /**
     * Every visible string goes through here, so the panel needs both a Ukrainian and an English
     * version of each text.
     */
    private String text(String ukrainian, String english) { return DayzLocale.text(language, ukrainian, english); }
}
