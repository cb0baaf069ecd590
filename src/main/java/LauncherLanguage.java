/*
 * Lists the launcher's interface languages, stores the chosen one under a single preferences key,
 * and translates text given as a Ukrainian and English pair. Ukrainian and English return the
 * caller's own strings. Other languages look up the English string in a tab-separated table loaded
 * once from the classpath when the enum initialises, with column order following TRANSLATIONS. A
 * second table, used by gta, gives an English form for inline text. showMenu builds a popup of
 * radio items and reports a choice only when it differs from the current language.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Launcher interface language, stored in the user preferences. Texts other
 * than Ukrainian and English are looked up in bundled translation tables.
 */
enum LauncherLanguage {
    /**
     * The tag is what preferences store, what locale parses, and what menuCode shortens.
     */
    UK("uk", "Українська"), EN("en", "English"), ZH("zh-CN", "简体中文"),
    ES("es", "Español"), PT("pt-BR", "Português (Brasil)"), DE("de", "Deutsch"),
    FR("fr", "Français"), JA("ja", "日本語"), PL("pl", "Polski"), KO("ko", "한국어");

    private static final String PREFERENCE = "ui-language";
    /**
     * Order must match the table columns: column 0 is the English key, then these eight languages,
     * giving the 9 columns checked by load.
     */
    private static final List<LauncherLanguage> TRANSLATIONS = List.of(
            ZH, ES, PT, DE, FR, JA, PL, KO);
    /**
     * Loaded during enum initialisation. A malformed file throws UncheckedIOException there, while
     * a missing file gives an empty map, so every other language falls back to English.
     */
    private static final Map<String, String[]> TEXT = load("/locales/interface.tsv", 9);
    private static final Map<String, String[]> GTA = load("/locales/gta-en.tsv", 2);
    private final String tag, display;
    LauncherLanguage(String tag, String display) { this.tag = tag; this.display = display; }
    /**
     * An absent, unknown or stale stored tag yields the fallback.
     */
    static LauncherLanguage read(LauncherLanguage fallback) {
        String stored = Preferences.userNodeForPackage(LauncherLanguage.class)
                .get(PREFERENCE, fallback.tag);
        for (LauncherLanguage value : values()) if (value.tag.equals(stored)) return value;
        return fallback;
    }
    void save() { Preferences.userNodeForPackage(LauncherLanguage.class).put(PREFERENCE, tag); }
    Locale locale() { return Locale.forLanguageTag(tag); }
    void applyToSwing() { JComponent.setDefaultLocale(locale()); }
    /**
     * First two letters of the tag, upper-cased: "pt-BR" gives "PT", "zh-CN" gives "ZH".
     */
    String menuCode() { return tag.substring(0, 2).toUpperCase(Locale.ROOT); }
    String text(String uk, String en) {
        if (this == UK) return uk;
        if (this == EN) return en;
        String[] row = TEXT.get(en);
        // Column is position in TRANSLATIONS plus one: DE sits at position 3, so it reads column
        // 4. English text with no row, or with a blank cell, is returned untranslated.
        String cell = row == null ? "" : row[TRANSLATIONS.indexOf(this) + 1];
        return cell.isEmpty() ? en : cell;
    }
    /**
     * For any language but Ukrainian, row[1] is used as the English text, so EN gets row[1] and
     * other languages look that up in TEXT. Unknown inline text, or a blank English cell, comes back
     * unchanged.
     */
    String gta(String inlineText) {
        if (this == UK) return inlineText;
        String[] row = GTA.get(inlineText);
        return row == null || row[1].isEmpty() ? inlineText : text(inlineText, row[1]);
    }

    String menuLabel() {
        return text("Мова інтерфейсу", "Interface language");
    }

    void showMenu(JButton anchor, Consumer<LauncherLanguage> changed) {
        showMenu(anchor, changed, false);
    }

    void showMenu(JButton anchor, Consumer<LauncherLanguage> changed,
                  boolean flags) {
        JPopupMenu popup = new JPopupMenu();
        ButtonGroup group = new ButtonGroup();
        for (LauncherLanguage value : values()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                    value.display, this == value);
            if (flags) item.setIcon(new LanguageFlag(value));
            // canDisplayUpTo returns -1 only when the font can draw the whole name; otherwise the
            // tag is appended so the entry is still identifiable.
            if (item.getFont().canDisplayUpTo(value.display) != -1) {
                item.setText(value.display + " (" + value.tag + ")");
            }
            group.add(item);
            // Choosing the language already in use does nothing.
            item.addActionListener(event -> { if (this != value) changed.accept(value); });
            popup.add(item);
        }
        // Places the popup just below the anchor, with its right edge aligned to the anchor's
        // right edge.
        popup.show(anchor, anchor.getWidth() - popup.getPreferredSize().width, anchor.getHeight());
    }

    static Map<String, String[]> load(String path, int columns) {
        HashMap<String, String[]> values = new HashMap<>();
        try (InputStream input = LauncherLanguage.class.getResourceAsStream(path)) {
            if (input == null) return Map.of();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    // The -1 limit keeps trailing empty fields, so a row with blank last
                    // translations still has the expected column count.
                    String[] fields = line.split("\t", -1);
                    if (fields.length != columns) throw new IOException(
                            "Invalid launcher translation row: " + line);
                    for (int index = 0; index < fields.length; index++) {
                        // A literal backslash-n in the file becomes a real line break.
                        fields[index] = fields[index].replace("\\n", "\n");
                    }
                    // A repeated key fails the load instead of silently overwriting the earlier
                    // row.
                    if (values.putIfAbsent(fields[0], fields) != null) {
                        throw new IOException("Repeated launcher translation: " + fields[0]);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // The returned map cannot be modified.
        return Map.copyOf(values);
    }
}
