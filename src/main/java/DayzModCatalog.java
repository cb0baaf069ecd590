/*
 * Holds a fixed, bilingual catalog of DayZ Steam Workshop mods for the launcher. Each `Mod` record
 * keeps its Workshop id, display name, category and a Ukrainian and English description. Localized
 * text comes from passing a `LauncherLanguage` together with both strings to `DayzLocale.text`.
 * The catalog is a static immutable list, and the class cannot be instantiated.
 */
import java.util.List;

final class DayzModCatalog {
    /**
     * Each constant stores its Ukrainian and English titles. `title` resolves them for the
     * requested language the same way `Mod.description` does.
     */
    enum Category {
        ALL("Усі категорії", "All categories"),
        CORE("Залежності", "Dependencies"),
        ADMIN("Адміністрування", "Administration"),
        BASE("Будівництво", "Building"),
        MAP("Мапи", "Maps"),
        SURVIVAL("Виживання", "Survival"),
        VEHICLE("Транспорт", "Vehicles"),
        GEAR("Спорядження", "Equipment"),
        ECONOMY("Економіка", "Economy"),
        /**
         * `ALL` is declared first, but no entry in `ITEMS` is assigned to it. Every mod belongs to
         * exactly one of the remaining nine categories.
         */
        GAMEPLAY("Ігрові механіки", "Gameplay");

        /**
         * Both titles are fixed at constant creation and never change, so `title` always returns
         * text derived from these two literals.
         */
        private final String uk;
        private final String en;

        Category(String uk, String en) {
            this.uk = uk;
            this.en = en;
        }

        /**
         * Returns whatever `DayzLocale.text` yields for the given language and this constant's two
         * titles. For example, `VEHICLE` with the two candidates gives "Транспорт" or "Vehicles".
         */
        String title(LauncherLanguage language) {
            return DayzLocale.text(language, uk, en);
        }
    }

    /**
     * `workshopId` is kept as a string of digits and is never parsed as a number. `uk` and `en`
     * are the description texts, not the category titles. The record's generated equality compares
     * all five components.
     */
    record Mod(String workshopId, String name, Category category, String uk, String en) {
        /**
         * Uses the same resolution as `Category.title`, but over the description pair. `name` is
         * never localized and is returned unchanged by its accessor.
         */
        String description(LauncherLanguage language) {
            return DayzLocale.text(language, uk, en);
        }

        /**
         * Appends `workshopId` verbatim, without encoding or validation, to the Steam Workshop
         * file-details address. For the CF entry, the query therefore ends with `id=1559212036`. A
         * blank or non-numeric id would still produce a string, just not a working page.
         */
        String workshopUrl() {
            return "https://steamcommunity.com/sharedfiles/filedetails/?id=" + workshopId;
        }
    }

    /**
     * `List.of` makes the list unmodifiable and preserves declaration order. Entries are grouped
     * in the same order as the `Category` constants, starting with `CORE`. Nothing here checks
     * that ids or names are unique. Adding a mod means adding a `Mod` with all five values, with a
     * category other than `ALL` to match the existing convention.
     */
    static final List<Mod> ITEMS = List.of(
            new Mod("1559212036", "CF", Category.CORE, "Спільний фреймворк для модів DayZ", "Community framework for DayZ mods"),
            new Mod("2545327648", "Dabs Framework", Category.CORE, "Бібліотека інтерфейсів та інструментів для модів", "UI and tooling framework for mods"),
            new Mod("2291785308", "DayZ-Expansion-Core", Category.CORE, "Спільне ядро модулів DayZ Expansion", "Shared core for DayZ Expansion modules"),
            new Mod("1565871491", "BuilderItems", Category.CORE, "Бібліотека об’єктів для авторів мап і серверів", "Object library for map and server creators"),
            new Mod("3171576913", "MuchFramework", Category.CORE, "Спільна бібліотека для модів серії Much", "Shared library for the Much family of mods"),
            new Mod("1828439124", "VPPAdminTools", Category.ADMIN, "Панель адміністрування сервера та гравців", "Server and player administration panel"),
            new Mod("1564026768", "Community-Online-Tools", Category.ADMIN, "Ігрові інструменти адміністратора сервера", "In-game server administration tools"),
            new Mod("2276010135", "DayZ Editor Loader", Category.ADMIN, "Завантаження сцени, створеної в DayZ Editor", "Loads scenes created with DayZ Editor"),
            new Mod("1710977250", "BaseBuildingPlus", Category.BASE, "Розширене будівництво й облаштування баз", "Expanded base building and furnishings"),
            new Mod("1646187754", "Code Lock", Category.BASE, "Комбінаційні замки для сумісних дверей і воріт", "Combination locks for compatible doors and gates"),
            new Mod("3157695626", "RaG_BaseBuilding", Category.BASE, "Додаткові конструкції для будівництва баз", "Additional structures for building bases"),
            new Mod("3210162677", "MMG Base Storage", Category.BASE, "Контейнери та меблі для зберігання", "Storage containers and furnishings"),
            new Mod("2534155979", "Solar Panel Power System", Category.BASE, "Електроживлення бази від сонячних панелей", "Solar power systems for bases"),
            new Mod("2289456201", "Namalsk Island", Category.MAP, "Острівна мапа з холодним кліматом", "An island terrain with a cold climate"),
            new Mod("1602372402", "DeerIsle", Category.MAP, "Острівна мапа з різними природними зонами", "Island terrain with varied natural regions"),
            new Mod("2415195639", "Banov", Category.MAP, "Гірська мапа в центральноєвропейському стилі", "Mountain terrain with a Central European setting"),
            new Mod("2563233742", "TakistanPlus", Category.MAP, "Посушлива мапа з горами та поселеннями", "Arid terrain with mountains and settlements"),
            new Mod("2906823750", "Bitterroot", Category.MAP, "Північноамериканська мапа з лісами й горами", "North American terrain with forests and mountains"),
            new Mod("2289461232", "Namalsk Survival", Category.SURVIVAL, "Механіки холоду, погоди та виживання на Namalsk", "Cold, weather, and survival systems for Namalsk"),
            new Mod("2851504507", "ZenCatchRain", Category.SURVIVAL, "Збирання дощової води в ємності", "Collects rainwater in containers"),
            new Mod("2977262455", "Zens Chicken Coops", Category.SURVIVAL, "Курники та догляд за курми", "Chicken coops and chicken care"),
            new Mod("2947349326", "Dayz-Cat", Category.SURVIVAL, "Коти у світі DayZ", "Adds cats to DayZ"),
            new Mod("2291785437", "DayZ-Expansion-Vehicles", Category.VEHICLE, "Транспорт із модульної збірки DayZ Expansion", "Vehicles from the modular DayZ Expansion project"),
            new Mod("2303483532", "CarCover", Category.VEHICLE, "Накриття для припаркованого транспорту", "Covers for parked vehicles"),
            new Mod("1832448183", "FlipTransport", Category.VEHICLE, "Можливість повернути перевернутий транспорт на колеса", "Lets players right overturned vehicles"),
            new Mod("2470924704", "Gas-Pump-Refueling", Category.VEHICLE, "Заправлення транспорту на паливних колонках", "Vehicle refueling at fuel pumps"),
            new Mod("1797720064", "WindstridesClothingPack", Category.GEAR, "Добірка повсякденного й похідного одягу", "A collection of casual and outdoor clothing"),
            new Mod("2950964578", "MMG Civilian Clothing", Category.GEAR, "Комплект цивільного одягу", "Collection of civilian clothing"),
            new Mod("1991570984", "MuchStuffPack", Category.GEAR, "Побутові предмети, спорядження й декор", "Household items, equipment, and decorations"),
            new Mod("3259499793", "Furniture Pack", Category.GEAR, "Меблі для облаштування інтер’єрів", "Furniture for decorating interiors"),
            new Mod("2458896948", "TraderPlus", Category.ECONOMY, "Налаштовувані торговці для сервера", "Configurable server traders"),
            new Mod("3065185420", "AdvancedBanking V2", Category.ECONOMY, "Банківські рахунки та операції для серверної економіки", "Bank accounts and transactions for server economies"),
            new Mod("2572328470", "DayZ-Expansion-Market", Category.ECONOMY, "Торгівля й динамічний ринок Expansion", "Expansion trading and dynamic market"),
            new Mod("2828486817", "DayZ-Expansion-Quests", Category.GAMEPLAY, "Серверна система завдань DayZ Expansion", "DayZ Expansion server quest system"),
            new Mod("2792984722", "DayZ-Expansion-Navigation", Category.GAMEPLAY, "Мапа, маркери, компас і GPS", "Map, markers, compass, and GPS"),
            new Mod("2792983364", "DayZ-Expansion-Groups", Category.GAMEPLAY, "Команди гравців і спільні позначки з модулем навігації", "Player groups and shared markers with the navigation module")
    );

    /**
     * The private empty constructor leaves the class usable only through its static `ITEMS` and
     * nested types.
     */
    private DayzModCatalog() {
    }
}
