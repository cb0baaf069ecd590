/*
 * Picks the launcher language from stored preferences and looks up strings in a shared table. When
 * the table has no column, row or filled cell for a string, it falls back to the language's own
 * text.
 */
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

final class DayzLocale {
	private static final List<LauncherLanguage> TRANSLATIONS = List.of(
		LauncherLanguage.ZH,
		LauncherLanguage.ES,
		LauncherLanguage.PT,
		LauncherLanguage.DE,
		LauncherLanguage.FR,
		LauncherLanguage.JA,
		LauncherLanguage.PL,
		LauncherLanguage.KO
	);
	private static final Map<String, String[]> TEXT = LauncherLanguage.load("/locales/dayz.tsv", 9);

	private DayzLocale() {
	}

	static LauncherLanguage read(Preferences preferences) {
		var code = preferences.get("language", "");
		for (LauncherLanguage language : LauncherLanguage.values()) {
			if (language.locale().toLanguageTag().equalsIgnoreCase(code)) {
				return language;
			}
		}
		// A missing or unmatched "language" preference falls to LauncherLanguage.read with UK.
		return LauncherLanguage.read(LauncherLanguage.UK);
	}

	static String text(LauncherLanguage language, String english, String key) {
		// indexOf gives -1 for languages outside TRANSLATIONS, so index is 0 and the fallback
		// applies; ZH, first in the list, reads column 1 of its row.
		var index = TRANSLATIONS.indexOf(language) + 1;
		var translated = TEXT.get(key);
		return index == 0 || translated == null || translated[index].isEmpty()
			? language.text(english, key) : translated[index];
	}
}
