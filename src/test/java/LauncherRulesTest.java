/*
 * The rules, branches and error paths under the launcher's jobs: address and port checks, the
 * Steam address, Workshop ID lists, Workshop folders and .pbo files, the project file's checks,
 * the translation tables, the add-server limits, a cancelled sign-in and the game file check.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Unit checks of static helpers sit alongside UI runs of the launcher's refusal paths.
 */
class LauncherRulesTest {
    static final String ID = "0123456789abcdef0123456789abcdef";
    @TempDir Path temp;

    @BeforeEach void reset() throws Exception { Ui.reset(); }

    @Test void serverAddressesAndSteamLaunchAddress() {
        assertTrue(DayzLauncher.validServer("Host.example:2302"));
        assertTrue(DayzLauncher.validServer("192.0.2.10:65535"));
        // Refused are an empty string, a host without a port or with an empty port, a bracketed
        // IPv6 host, a leading hyphen, a space before the colon, and ports 0 and 65536.
        for (String bad : List.of("", "host", "host:", "[::1]:2302", "-host:2302", "host :2302", "host:0", "host:65536")) {
            assertFalse(DayzLauncher.validServer(bad), bad);
        }
        // An invalid address such as host:0 falls back to the plain run address.
        assertEquals("steam://run/221100", DayzLauncher.steamLaunchUrl("host:0"));
        assertEquals("steam://run/221100//-connect=192.0.2.10%20-port=2302/", DayzLauncher.steamLaunchUrl("192.0.2.10:2302"));
    }

    @Test void workshopIdListsKeepOrderDropRepeatsAndHaveLimits() {
        assertEquals(List.of(), DayzServerMods.parse("  "));
        // Commas, spaces and newlines split the list, and empty pieces are skipped. Repeats are
        // dropped, so the order is the first sighting of each ID.
        assertEquals(List.of("20", "3"), DayzServerMods.parse(" 20,3 ,, 20\n3 "));
        // 18446744073709551615 is 2^64 − 1 and is accepted. One more is refused, as are zero, a
        // leading zero, letters and a sign.
        assertEquals(List.of("18446744073709551615"), DayzServerMods.parse("18446744073709551615"));
        for (String bad : List.of("0", "07", "12a", "-5", "18446744073709551616")) {
            assertThrows(IllegalArgumentException.class, () -> DayzServerMods.parse(bad), bad);
        }
        String ids = IntStream.rangeClosed(1, 64).mapToObj(String::valueOf).collect(Collectors.joining(","));
        // Exactly 64 IDs pass, and a 65th is refused.
        assertEquals(64, DayzServerMods.parse(ids).size());
        assertThrows(IllegalArgumentException.class, () -> DayzServerMods.parse(ids + ",65"));
    }

    @Test void workshopFolderIsSavedOrDerivedFromTheGameFolder() throws Exception {
        Preferences settings = Ui.settings();
        Path workshop = Files.createDirectories(temp.resolve("steamapps/workshop/content/221100"));
        // Nothing is saved and nothing can be derived, so the result is null.
        assertNull(DayzMods.workshopFolder(settings));
        settings.put("game-folder", temp.resolve("steamapps/common/DayZ").toString());
        // A game folder under steamapps/common leads to steamapps/workshop/content/221100.
        assertEquals(workshop, DayzMods.workshopFolder(settings));
        settings.put("game-folder", temp.resolve("steamapps/games/DayZ").toString());
        // A game folder under steamapps/games yields no Workshop folder.
        assertNull(DayzMods.workshopFolder(settings));
        settings.put("workshop-folder", temp.resolve("gone").toString());
        assertNull(DayzMods.workshopFolder(settings));
        settings.put("workshop-folder", temp.toString());
        // A saved Workshop folder is returned when it exists. The nonexistent "gone" gave null.
        assertEquals(temp, DayzMods.workshopFolder(settings));
        Files.delete(workshop);
        settings.remove("workshop-folder");
        settings.put("game-folder", temp.resolve("steamapps/common/DayZ").toString());
        // A derived Workshop folder that no longer exists also gives null.
        assertNull(DayzMods.workshopFolder(settings));
    }

    @Test void modFilesAreDirectPboFilesUnderAddons() throws Exception {
        Files.createDirectories(temp.resolve("lower/addons")).resolve("cf.pbo").toFile().createNewFile();
        Files.createDirectories(temp.resolve("upper/Addons")).resolve("CF.PBO").toFile().createNewFile();
        Files.createDirectories(temp.resolve("text/addons")).resolve("readme.txt").toFile().createNewFile();
        Files.createDirectories(temp.resolve("nested/addons/more")).resolve("cf.pbo").toFile().createNewFile();
        Files.createDirectories(temp.resolve("folder/addons/x.pbo"));
        assertTrue(DayzMods.hasFiles(temp.resolve("lower")));
        assertTrue(DayzMods.hasFiles(temp.resolve("upper")));
        // These are rejected: a non-.pbo file, a .pbo one level deeper, a directory named x.pbo,
        // and a missing mod folder.
        for (String none : List.of("text", "nested", "folder", "absent")) assertFalse(DayzMods.hasFiles(temp.resolve(none)), none);
    }

    @Test void projectFileStopsOnBadValuesAndEndsListsAtAGap() throws Exception {
        // Upper-case hex is refused as a project ID.
        assertStops("Invalid DayZ project ID", "project.id", ID.toUpperCase());
        assertStops("Invalid DayZ server address", "project.id", ID, "server.1.address", "host:99999");
        assertStops("Invalid DayZ Workshop IDs", "project.id", ID, "server.1.address", "host:2302", "server.1.mods", "12x");
        Ui.startProject(Ui.project(temp, "project.id", ID, "server.1.name", "First", "server.1.address", "one.example:2302",
                "server.3.name", "Third", "server.3.address", "three.example:2302"), ID);
        Ui.click("Servers");
        Ui.shown("First");
        assertFalse(Ui.showing("Third"));
    }

    private void assertStops(String message, String... entries) {
        // The failure arrives wrapped in InvocationTargetException, so its message is read from
        // the cause.
        Throwable stop = assertThrows(InvocationTargetException.class, () -> Ui.startProject(Ui.project(temp, entries), ID)).getCause();
        assertEquals(message, stop.getMessage());
    }

    @Test void translationTablesLoadAndLookUp() {
        // good.tsv yields one row, and the second column of that row holds a line break.
        Map<String, String[]> table = LauncherLanguage.load("/locales-test/good.tsv", 9);
        assertEquals(1, table.size());
        assertEquals("一\n二", table.get("Two lines")[1]);
        // A missing table gives an empty map. A short row or a repeated key throws
        // UncheckedIOException.
        assertEquals(Map.of(), LauncherLanguage.load("/locales-test/absent.tsv", 9));
        assertThrows(UncheckedIOException.class, () -> LauncherLanguage.load("/locales-test/short.tsv", 9));
        assertThrows(UncheckedIOException.class, () -> LauncherLanguage.load("/locales-test/repeated.tsv", 9));
        // text takes the Ukrainian and the English string. UK returns the first and EN the second.
        // Other languages look up the tables and return the English text when a row is absent.
        assertEquals("概览", DayzLocale.text(LauncherLanguage.ZH, "Огляд", "Overview"));
        assertEquals("Übersicht", DayzLocale.text(LauncherLanguage.DE, "Огляд", "Overview"));
        assertEquals("개요", DayzLocale.text(LauncherLanguage.KO, "Огляд", "Overview"));
        assertEquals("Огляд", DayzLocale.text(LauncherLanguage.UK, "Огляд", "Overview"));
        assertEquals("Overview", DayzLocale.text(LauncherLanguage.EN, "Огляд", "Overview"));
        assertEquals("Not in a table", DayzLocale.text(LauncherLanguage.FR, "Ні", "Not in a table"));
        assertEquals("Idioma de la interfaz", DayzLocale.text(LauncherLanguage.ES, "Мова інтерфейсу", "Interface language"));
        Preferences settings = Ui.settings();
        settings.put("language", "PT-br");
        // A stored "PT-br" still reads as PT, and an unknown code reads as UK.
        assertEquals(LauncherLanguage.PT, DayzLocale.read(settings));
        settings.put("language", "xx");
        assertEquals(LauncherLanguage.UK, DayzLocale.read(settings));
    }

    @Test void addServerRefusesBadInputAndATwentyFirstServer() throws Exception {
        // Twenty saved servers, separated by newlines, fill the limit before start.
        Ui.settings().put("servers", IntStream.rangeClosed(1, 20).mapToObj(n -> "s" + n + ".example:2302")
                .collect(Collectors.joining("\n")));
        Ui.start();
        Ui.click("Servers");
        Ui.clickLater("＋ Add server");
        Ui.type("Address and port", "host.example:0");
        Ui.click("Add server");
        // Port 0 is refused before the name length is checked.
        Ui.shown("Enter an address and a port from 1 to 65535.");
        Ui.type("Address and port", "host.example:2302");
        Ui.type("Server name (optional)", "n".repeat(71));
        Ui.click("Add server");
        Ui.shown("The name can be up to 70 characters.");
        Ui.type("Server name (optional)", "n".repeat(70));
        Ui.click("Add server");
        // A valid address and a 70-character name still fail on the 20-server limit.
        Ui.shown("You can save up to 20 servers.");
        Ui.type("Address and port", "s7.example:2302");
        Ui.click("Add server");
        Ui.shown("n".repeat(70));
        // An address already in the list passes the limit, takes the new name and becomes
        // selected.
        assertEquals("s7.example:2302", Ui.settings().get("server", ""));
    }

    @Test void signInCanBeDeclinedOrCancelled() throws Exception {
        Ui.start();
        Ui.clickLater("Guest · Sign in");
        Ui.click("Cancel");
        Ui.button("Guest · Sign in");
        // Cancelling before Open forum opens nothing.
        assertFalse(Files.exists(Ui.OPENED));
        Ui.clickLater("Guest · Sign in");
        Ui.click("Open forum");
        Ui.clickLater("Waiting for sign-in…");
        Ui.click("Cancel");
        Ui.button("Guest · Sign in");
        // After a cancel while waiting, the wait of four seconds checks that the button does not
        // switch to a signed-in state later.
        Thread.sleep(4000);
        Ui.button("Guest · Sign in");
    }

    @Test void gameFileCheckWithoutFolderOrExecutable() throws Exception {
        Ui.start();
        Ui.clickLater("Check game files");
        // With no game folder saved, the check says so and offers the Steam library button.
        Ui.find(JTextArea.class, area -> area.getText().startsWith("No game folder selected.\n\n"));
        Ui.click("Steam library");
        Ui.opened("steam://open/library");
        Ui.settings().put("game-folder", temp.toString());
        Ui.clickLater("Check game files");
        // A folder without DayZ_x64.exe is reported as missing the executable.
        Ui.find(JTextArea.class, area -> area.getText().startsWith("DayZ_x64.exe is missing from the selected folder.\n\n"));
    }
}
