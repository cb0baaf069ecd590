/*
 * One test for each job the launcher offers, run through the program as a user runs it: main
 * starts it, buttons are clicked, and what it would open is read back from the stand-in opener.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test drives the launcher as a user would and asserts on visible text, button colours, saved
 * settings and opened addresses. Changing any user-facing wording or settings key therefore means
 * changing these tests too.
 */
class LauncherJobsTest {
    /**
     * A 32-character lower-case hex project ID. LauncherRulesTest shows that the upper-case form
     * of the same value is refused, so its case matters.
     */
    static final String ID = "0123456789abcdef0123456789abcdef";
    /**
     * JUnit makes a fresh temporary directory for each test. Project files, locale tables, the
     * game folder and the Steam library below are built inside it.
     */
    @TempDir Path temp;

    /**
     * JUnit runs this before every test method. Tests that put values into Ui.settings() do so
     * afterwards, inside their own body.
     */
    @BeforeEach void reset() throws Exception { Ui.reset(); }

    /** Job 1. */
    @Test void startsTheDemoOnTheOverview() throws Exception {
        JFrame frame = Ui.start();
        assertTrue(frame.isUndecorated());
        // The frame has no native decoration, and its title joins the demo server's name and the
        // game with a middle dot.
        assertEquals("Camp-Ridge.example · DayZ", frame.getTitle());
        // The demo badge, the demo server's address, two overview cards and the Play button must
        // all be visible on the first page.
        for (String text : List.of("DAYZ LAUNCHER · DEMO", "dayz.example:2302", "Mod sync", "Survivor profile", "Play")) {
            Ui.shown(text);
        }
    }

    /** Job 2. */
    @Test void checkPrintsTitleArtworkAndSteamAddress() throws Exception {
        // System.out is swapped for a buffer so that the --check output can be read. Restoring it
        // in finally keeps a failing main from sending later tests' output into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 are used so that the "·" and "×" characters survive decoding with
        // the same charset below.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            DayzLauncher.main(new String[] {"--check"});
        } finally {
            System.setOut(out);
        }
        // strip removes surrounding whitespace such as a trailing line separator, so only the
        // single line of text is compared.
        assertEquals("Camp-Ridge DayZ demo · 1600 × 900 · steam://run/221100",
                printed.toString(StandardCharsets.UTF_8).strip());
    }

    /** Job 3. */
    @Test void startsWithAProjectFile() throws Exception {
        // Entries are key, value pairs, and numbered keys build lists. store.mode off is why
        // neither store button is present below. The two space-separated Workshop IDs produce the
        // label "Server mods (2)".
        Ui.startProject(Ui.project(temp, "project.id", ID, "title", "Ridge Project", "subtitle", "Winter season",
                "forum", "https://forum.example/ridge", "store.url", "https://shop.example/", "store.mode", "off",
                "server.1.name", "Ridge One", "server.1.address", "one.example:2302", "server.1.mods", "1559212036 2545327648",
                "news.1.name", "Wipe on Friday", "news.1.url", "https://forum.example/wipe"), ID);
        Ui.shown("Ridge Project");
        Ui.shown("Winter season");
        assertEquals("Ridge Project", Ui.frame().getTitle());
        assertFalse(Ui.showing("Store"));
        assertFalse(Ui.showing("Support store"));
        // Project website opens the forum entry.
        Ui.click("Project website");
        Ui.opened("https://forum.example/ridge");
        Ui.click("Servers");
        Ui.shown("Ridge One");
        Ui.shown("Server mods (2)");
        Ui.click("News");
        Ui.shown("Wipe on Friday");
        // In a project, the news link opens the entry's own url. In the demo (job 15) the same
        // link opens a notice instead.
        Ui.click("Details ↗");
        Ui.opened("https://forum.example/wipe");
    }

    /** Job 4. */
    @Test void headerButtonsRebuildThePage() throws Exception {
        Ui.start();
        // Each pair is a header button and a heading shown on the page it builds. Overview comes
        // last, so the test ends where it started.
        String[][] pages = {{"Servers", "Saved and demo servers"}, {"Modpack", "Modpack and mods"},
                {"IC5 store", "IC5 store · shop.example"}, {"News", "DayZ news and updates"}, {"Overview", "Survivor profile"}};
        for (String[] page : pages) {
            Ui.click(page[0]);
            Ui.shown(page[1]);
            // The clicked button takes the opaque active colour.
            assertEquals(new Color(80, 92, 93), Ui.button(page[0]).getBackground());
            // The other button checked is News, or Overview when News was just clicked. This way
            // it is never the current page, and it must show the translucent inactive colour
            // (alpha 65).
            assertEquals(new Color(30, 38, 38, 65), Ui.button(page[0].equals("News") ? "Overview" : "News").getBackground());
        }
        // The Support store shortcut leads to the same page as the IC5 store header button.
        Ui.click("Support store");
        Ui.shown("IC5 store · shop.example");
    }

    /** Job 5. */
    @Test void chosenLanguageTranslatesAndIsKept() throws Exception {
        Ui.start();
        Ui.click("Interface language");
        JRadioButtonMenuItem german = Ui.find(JRadioButtonMenuItem.class, item -> item.getText().startsWith("Deutsch"));
        // The popup holds ten entries, one for each language that LanguageFlag draws, and each
        // entry carries a flag icon.
        assertEquals(10, german.getParent().getComponentCount());
        assertInstanceOf(LanguageFlag.class, german.getIcon());
        // Clicking the German item retranslates the header at once, so Übersicht can be found
        // without a restart.
        Ui.edt(() -> { german.doClick(); return null; });
        Ui.button("Übersicht");
        // German is still shown after Ui.restart, so the choice was stored and read back.
        Ui.restart();
        Ui.button("Übersicht");
        Ui.click("Modpack");
        Ui.shown("Modpack und Mods");
        assertInstanceOf(LanguageFlag.class, Ui.button("Oberflächensprache").getIcon());
        // Rows whose German cells are left blank show the English text.
        Files.createDirectories(temp.resolve("locales"));
        // The English key followed by eight tabs makes a row of nine cells whose eight
        // translations are empty. LauncherRulesTest loads tables with nine columns.
        Files.writeString(temp.resolve("locales/interface.tsv"), "Interface language" + "\t".repeat(8) + "\n");
        Files.writeString(temp.resolve("locales/dayz.tsv"), "Overview" + "\t".repeat(8) + "\n");
        // With these tables in temp/locales and German still chosen, the blank German cells fall
        // back to the English labels checked next.
        Ui.startFrom(temp);
        Ui.button("Interface language");
        Ui.button("Overview");
    }

    /** Job 7. */
    @Test void addedServerIsSavedSelectedNamedAndKept() throws Exception {
        Ui.start();
        // The address is given with surrounding spaces and capitals. It is saved trimmed and
        // lower-cased, both in the server list and as the selected server.
        addServer("Night Owls", " Owls.Example:2302 ");
        assertEquals("owls.example:2302", Ui.settings().get("servers", ""));
        assertEquals("owls.example:2302", Ui.settings().get("server", ""));
        Ui.restart();
        Ui.click("Servers");
        Ui.shown("Night Owls");
        // After a restart the one saved server is listed and marked as selected.
        Ui.shown("SELECTED");
    }

    /** Job 8. */
    @Test void serversPageFiltersSelectsCopiesAndRemoves() throws Exception {
        Ui.start();
        addServer("Night Owls", "owls.example:2302");
        // The second server has no name. The first gets a mod list saved directly, so that
        // removing it can be checked for leftover mod-ids- keys.
        addServer("", "larks.example:2302");
        DayzServerMods.save(Ui.settings(), "owls.example:2302", List.of("1559212036"));
        // "pvp" matches the demo server's "PvP", so the search ignores case and includes demo
        // servers alongside saved ones.
        Ui.type("Search by name or IP…", "pvp");
        Ui.shown("CAMP-RIDGE UA #3 · PvP & Traders | Namalsk");
        assertFalse(Ui.showing("Night Owls"));
        Ui.type("Search by name or IP…", "livonia");
        Ui.shown("CAMP-RIDGE UA #2 · Hardcore Survival | Livonia");
        assertFalse(Ui.showing("CAMP-RIDGE UA #3 · PvP & Traders | Namalsk"));
        // "owls" leaves a single row, so the single Select and Copy address buttons below belong
        // to Night Owls.
        Ui.type("Search by name or IP…", "owls");
        Ui.click("Select");
        Ui.button("Selected");
        assertEquals("owls.example:2302", Ui.settings().get("server", ""));
        Ui.clickLater("Copy address");
        // The copy notice puts the address on its own line.
        notice("Address copied.\nowls.example:2302");
        assertEquals("owls.example:2302", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // Removing the selected server moves the selection to the remaining server, and the "owls"
        // filter now finds nothing.
        Ui.click("Remove server");
        Ui.shown("No servers found");
        assertEquals("larks.example:2302", Ui.settings().get("servers", ""));
        assertEquals("larks.example:2302", Ui.settings().get("server", ""));
        // The removed server's name- and mod-ids- entries are gone. The remaining server was added
        // with no name and no mods, so it adds no such keys either.
        assertTrue(List.of(Ui.settings().keys()).stream().noneMatch(key -> key.startsWith("name-") || key.startsWith("mod-ids-")));
    }

    /** Job 9. */
    @Test void serverModListIsEditedAndSavedInOrder() throws Exception {
        Ui.start();
        addServer("", "mods.example:2302");
        // The label has no count while the list is empty.
        Ui.clickLater("Server mods");
        Ui.type("Steam Workshop ID", "12a");
        Ui.click("Save");
        Ui.shown("Enter up to 64 numeric Workshop IDs.");
        // Commas and spaces both separate IDs. The repeated 2545327648 is dropped and first-seen
        // order is kept, giving [2545327648, 1559212036].
        Ui.type("Steam Workshop ID", "2545327648, 1559212036 2545327648");
        Ui.click("Save");
        assertEquals(List.of("2545327648", "1559212036"), DayzServerMods.ids(Ui.settings(), "mods.example:2302"));
        Ui.clickLater("Server mods (2)");
        // A blank list clears the saved IDs, and the button label loses its count.
        Ui.type("Steam Workshop ID", " ");
        Ui.click("Save");
        Ui.button("Server mods");
        assertEquals(List.of(), DayzServerMods.ids(Ui.settings(), "mods.example:2302"));
    }

    /** Job 10, reached through Play on a server with mods (job 11). */
    @Test void serverModsArePreparedAndRescanned() throws Exception {
        // The library is built before start, so the game folder is already saved when the launcher
        // starts.
        Path content = steamLibrary();
        Ui.start();
        addServer("", "mods.example:2302");
        // CF (1559212036) has local files from steamLibrary. 777 has no files.
        DayzServerMods.save(Ui.settings(), "mods.example:2302", List.of("1559212036", "777"));
        // Play on a server with mods opens the preparation view instead of Steam.
        Ui.clickLater("Play");
        Ui.shown("CF");
        Ui.shown("Local files found");
        Ui.shown("Workshop 777");
        Ui.shown("Files missing");
        // The upper-case Addons folder still counts. Check rescans, so 777 is no longer reported
        // missing.
        Files.createDirectories(content.resolve("777/Addons")).resolve("x.pbo").toFile().createNewFile();
        Ui.click("Check");
        assertFalse(Ui.showing("Files missing"));
        Ui.click("View Workshop");
        Ui.opened("https://steamcommunity.com/sharedfiles/filedetails/?id=1559212036");
        Ui.click("Copy address");
        // Here the copy confirmation is shown inline on one line, not as a notice.
        Ui.shown("Address copied. mods.example:2302");
        Ui.click("Open Steam");
        // Open Steam in this view opens the plain run address without the connect part.
        Ui.opened("steam://run/221100");
    }

    /** Job 11. */
    @Test void playOpensSteamWithTheSelectedServer() throws Exception {
        Ui.start();
        Ui.click("Play");
        // With no server saved, only the game's run address is opened.
        Ui.opened("steam://run/221100");
        addServer("", "play.example:2302");
        Ui.click("Play");
        // The port is split from the host and joined with %20, an encoded space, and a slash ends
        // the address.
        Ui.opened("steam://run/221100//-connect=play.example%20-port=2302/");
        String system = System.getProperty("os.name");
        // SystemOpen.isMac reads os.name on every call, so the changed value takes effect at once.
        // Restoring it in finally keeps later tests on the real system.
        System.setProperty("os.name", "Mac OS X");
        try {
            Ui.clickLater("Play");
            Ui.shown("DayZ officially supports Windows. On macOS you can browse servers and mods and copy server addresses.");
            Ui.button("Open Steam");
            Ui.click("Close");
        } finally {
            System.setProperty("os.name", system);
        }
    }

    /** Job 12. */
    @Test void gameFolderIsChosenSavedCheckedAndOpened() throws Exception {
        Path game = Files.createDirectories(temp.resolve("DayZ"));
        // The executable is present, so the folder check reports it as found.
        Files.createFile(game.resolve("DayZ_x64.exe"));
        Ui.start();
        Ui.clickLater("Game folder");
        JFileChooser chooser = Ui.find(JFileChooser.class, found -> true);
        // approveSelection acts as if the user had confirmed this folder in the chooser.
        Ui.edt(() -> { chooser.setSelectedFile(game.toFile()); chooser.approveSelection(); return null; });
        // The result text begins with the found message followed by a blank line.
        Ui.find(JTextArea.class, area -> area.getText().startsWith("Found DayZ_x64.exe.\n\n"));
        assertEquals(game.toString(), Ui.settings().get("game-folder", ""));
        Ui.click("Close");
        Ui.clickLater("Game folder");
        Ui.click("Open folder");
        // Open folder opens the folder's file URI, as SystemOpen.folder does.
        Ui.opened(game.toUri().toString());
    }

    /** Job 13. */
    @Test void modpackPageListsFiltersAndFindsLocalMods() throws Exception {
        Path content = steamLibrary();
        Ui.start();
        Ui.click("Modpack");
        // The catalog lists 36 mods. The one found locally is CF from steamLibrary.
        Ui.shown("Mods: 36   ·   Found locally: 1");
        Ui.shown("Path · " + content);
        // Dependencies (5) plus Add-ons (31) makes the 36 shown under All.
        Ui.click("Dependencies (5)");
        assertFalse(Ui.showing("Namalsk Island"));
        Ui.click("Add-ons (31)");
        Ui.shown("Namalsk Island");
        JComboBox<?> picker = Ui.find(JComboBox.class, box -> Ui.says(box, "Mod category"));
        // Within Add-ons, the Economy category keeps TraderPlus and hides Namalsk Island.
        Ui.edt(() -> { picker.setSelectedItem(DayzModCatalog.Category.ECONOMY); return null; });
        assertFalse(Ui.showing("Namalsk Island"));
        Ui.shown("TraderPlus");
        Ui.click("All (36)");
        // Both filters are reset before the search, so only the search narrows the list.
        Ui.edt(() -> { picker.setSelectedItem(DayzModCatalog.Category.ALL); return null; });
        Ui.type("Search mods…", "Community framework");
        Ui.clickLater("Check");
        // Check on the CF row finds the cf.pbo made by steamLibrary.
        notice("Found .pbo files in the mod folder.");
        Ui.click("View Workshop");
        Ui.opened("https://steamcommunity.com/sharedfiles/filedetails/?id=1559212036");
        Ui.click("Workshop folder");
        // Workshop folder opens the file URI of the content folder derived from the saved game
        // folder.
        Ui.opened(content.toUri().toString());
        Ui.click("Downloads");
        Ui.shown("Steam shows the download queue.");
        Ui.click("Updates in Steam");
        Ui.opened("steam://open/downloads");
    }

    /** Job 14. */
    @Test void demoStoreFiltersAndKeepsACart() throws Exception {
        Ui.start();
        Ui.click("IC5 store");
        Ui.click("Kits");
        // The Kits filter shows kits and hides the camouflage item.
        Ui.shown("Veteran kit");
        assertFalse(Ui.showing("Shadow camouflage"));
        Ui.click("All items");
        Ui.type("Search the store…", "camouflage");
        Ui.click("Add to cart");
        Ui.shown("In cart");
        Ui.clickLater("Cart (1)");
        JList<?> items = Ui.find(JList.class, list -> true);
        // A cart entry is the name and price joined by two spaces, a middle dot and two spaces.
        assertEquals("Shadow camouflage  ·  95 UA-Coins", items.getModel().getElementAt(0));
        Ui.shown("Demo total  ·  95 UA-Coins");
        // The cart's one entry is removed, so the reopened cart is empty.
        Ui.click("Remove selected");
        Ui.clickLater("Cart (0)");
        notice("Your cart is empty.");
        Ui.click("Open the forum store");
        // The forum store address is the store site with store/ appended.
        Ui.opened("https://shop.example/store/");
    }

    /** Job 15. */
    @Test void demoNewsFiltersAndShowsNotices() throws Exception {
        Ui.start();
        Ui.click("News");
        // The Events and wipes filter hides the season announcement.
        Ui.click("Events and wipes");
        Ui.shown("Night raid on Tisy");
        assertFalse(Ui.showing("New season: bunkers, convoys, and loot balance"));
        Ui.clickLater("Details ↗");
        notice("An example server event for survivor teams.");
        Ui.click("All news");
        Ui.clickLater("Read more");
        notice("Example announcement of changes to the economy, events, and missions on Chernarus and Livonia.");
        Ui.click("IC5 forum");
        Ui.opened("https://forum.example/");
        Ui.click("Steam News");
        Ui.opened("https://store.steampowered.com/news/app/221100");
    }

    /** Job 16. */
    @Test void projectStoreAndNewsListTheirEntries() throws Exception {
        // store.mode is not set here, unlike job 3, and the Store button is present.
        Ui.startProject(Ui.project(temp, "project.id", ID, "title", "Ridge Project", "store.url", "https://shop.example/ridge",
                "store.1.name", "Ridge VIP", "store.1.price", "150 UA-Coins", "store.1.url", "https://shop.example/ridge/vip"), ID);
        Ui.click("Store");
        Ui.shown("Ridge VIP");
        Ui.shown("150 UA-Coins");
        Ui.click("View product");
        Ui.opened("https://shop.example/ridge/vip");
        // Open store opens store.url itself. View product opens the entry's url.
        Ui.click("Open store");
        Ui.opened("https://shop.example/ridge");
        Ui.click("News");
        // No news.N keys are given, so the page shows its empty state.
        Ui.shown("No news yet");
    }

    /** Job 17. */
    @Test void forumSignInProfileAndNickname() throws Exception {
        Ui.start();
        Ui.clickLater("Guest · Sign in");
        // The code is two groups of four characters from A–Z and 2–9 joined by a hyphen; 0 and 1
        // never appear.
        JLabel code = Ui.find(JLabel.class, label -> label.getText().matches("[A-Z2-9]{4}-[A-Z2-9]{4}"));
        Ui.click("Open forum");
        // The sign-in code is passed to the forum as the code query parameter.
        Ui.opened("https://forum.example/launcher/sign-in/?code=" + code.getText());
        Ui.button("Waiting for sign-in…");
        // The test then expects the account button to show the system user name as verified, with
        // no further input.
        Ui.button(System.getProperty("user.name") + " · Verified");
        Ui.clickLater("Customization");
        // Two characters is below the 3–20 rule.
        Ui.type("Launcher nickname", "ab");
        Ui.click("Save");
        notice("The nickname must have 3–20 letters, digits or underscores.");
        Ui.clickLater("Customization");
        Ui.type("Launcher nickname", "Night_Owl");
        Ui.click("Save");
        // A valid nickname replaces the name on the account button.
        Ui.clickLater("Night_Owl · Verified");
        Ui.shown("Player profile");
        Ui.click("Sign out");
        Ui.button("Guest · Sign in");
    }

    /** Job 18. */
    @Test void sponsoredButtonShowsTheServiceAnswer() throws Exception {
        Ui.start();
        Ui.click("Servers");
        Ui.click("Sponsored");
        // With no sponsored offers, the menu shows one disabled placeholder item.
        assertFalse(Ui.find(JMenuItem.class, item -> item.getText().equals("No sponsored offers")).isEnabled());
    }

    /** Job 19. */
    @Test void overviewCardsAndShortcuts() throws Exception {
        Ui.start();
        // These demo overview cards show fixed sample figures.
        Ui.shown("54 / 60 players");
        Ui.shown("100% · Sync preview");
        Ui.clickLater("Copy address");
        notice("Address copied.\ndayz.example:2302");
        Ui.clickLater("Equipment");
        notice("Equipment is supplied by the server profile.");
        Ui.clickLater("Statistics");
        notice("Statistics are supplied by a connected DayZ server.");
        Ui.click("Open modpack");
        Ui.shown("Modpack and mods");
        // Once a server is saved, the overview shows it instead of the demo server, along with its
        // empty mod list.
        addServer("", "saved.example:2302");
        Ui.click("Overview");
        Ui.shown("Saved server");
        Ui.shown("Server mod list is empty");
    }

    /**
     * A Steam library in the temporary folder, its game folder saved and CF's files in its Workshop
     * folder, which is returned.
     */
    private Path steamLibrary() throws Exception {
        // The Workshop folder sits at steamapps/workshop/content/221100, next to
        // steamapps/common/DayZ, from which the launcher derives it.
        Path content = Files.createDirectories(temp.resolve("steamapps/workshop/content/221100"));
        // A lower-case addons folder holds cf.pbo under CF's Workshop ID.
        Files.createDirectories(content.resolve("1559212036/addons")).resolve("cf.pbo").toFile().createNewFile();
        // The game folder is written straight to settings, so callers run this before Ui.start.
        Ui.settings().put("game-folder", Files.createDirectories(temp.resolve("steamapps/common/DayZ")).toString());
        return content;
    }

    /**
     * Adds a server through the servers page's dialog.
     */
    static void addServer(String name, String address) throws Exception {
        Ui.click("Servers");
        // The full-width plus sign tells the page's opener button apart from the dialog's own Add
        // server button.
        Ui.clickLater("＋ Add server");
        // The name field is typed even when empty, so that the optional name stays blank.
        Ui.type("Server name (optional)", name);
        Ui.type("Address and port", address);
        Ui.click("Add server");
    }

    /**
     * Waits for a notice with this message and closes it.
     */
    static void notice(String message) throws Exception {
        // The notice must be visible before Close is clicked.
        Ui.shown(message);
        Ui.click("Close");
    }
}
