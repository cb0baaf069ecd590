/*
 * Builds a Swing panel that shows a fixed catalogue of demo store items, filters them by category
 * and search text, and keeps a cart of item ids in a set supplied by the caller. The constructor
 * assembles the header, filter bar and footer, then calls refresh. Refresh empties and refills the
 * scrollable rows whenever the filter, the search or the cart changes. The add-to-cart buttons and
 * the cart dialog change that set in place and then call refresh, so the buttons and the cart
 * count stay in step. Product pictures are cut from one shared image split into a two-by-two grid
 * of cells. Every visible string goes through text, which picks from a Ukrainian and English pair.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

final class DayzShop extends JPanel {
    /**
     * Filter tabs; ALL matches every item in visible, every other value only items of that
     * category.
     */
    private enum Category {
        ALL("Усі товари", "All items"), VIP("VIP-статуси", "VIP status"),
        KIT("Набори", "Kits"), CLOTHING("Одяг", "Clothing"),
        VEHICLES("Транспорт", "Vehicles"), BASE("Послуги бази", "Base services");
        final String uk, en;
        Category(String u, String e) { uk = u; en = e; }
    }
    /**
     * id is the key stored in the cart set; image is a cell index from 0 to 3 in art, read by
     * productArt.
     */
    private record Item(String id, Category category, String uk, String en, String aboutUk,
        String aboutEn, int price, int image) {}

    /**
     * Kept out of ITEMS so it renders as the banner rather than a grid card, yet it still passes
     * through visible and is listed and totalled in the cart dialog.
     */
    private static final Item PASS = new Item("pass", Category.VIP,
        "Сезонна перепустка · Survival Pass", "Season Pass · Survival Pass",
        "Одяг, нашивки та VIP-слот на 30 днів", "Clothing, patches, and a VIP slot for 30 days", 350, 0);

    /**
     * The size of this list also fixes the number of grid columns in refresh, so cards keep the
     * same width however many match.
     */
    private static final List<Item> ITEMS = List.of(
        new Item("vip", Category.VIP, "VIP-статус (30 днів)", "VIP status (30 days)",
            "Пріоритет у черзі та резервний слот.", "Priority queue and reserved slot.", 150, 0),
        new Item("kit", Category.KIT, "Набір «Ветеран»", "Veteran kit",
            "Рюкзак, медикаменти й припаси для виживання.",
            "Backpack, medical supplies and survival gear.", 220, 1),
        new Item("clothing", Category.CLOTHING, "Камуфляж «Тінь»", "Shadow camouflage",
            "Комплект польового одягу зі спорядженням.", "Field clothing and gear set.", 95, 2),
        new Item("base", Category.BASE, "Охорона бази · Сховище", "Base security · Storage",
            "Додаткове сховище та захист бази.", "Extra storage and base protection.", 120, 3));

    /**
     * language is final, so strings built here never change for this panel's lifetime.
     */
    private final Component owner; private final LauncherLanguage language;
    /**
     * cart belongs to the caller and is changed in place, so its contents outlive every rebuild of
     * rows.
     */
    private final Set<String> cart; private final BufferedImage art;
    private final Consumer<String> open; private final JButton cartButton;
    /**
     * The only container that refresh clears and refills; the header, filters and footer are built
     * once.
     */
    private final JTextField search; private final JPanel rows = DayzLauncher.stack();
    /**
     * Current filter, replaced by the filter buttons before they call refresh.
     */
    private Category category = Category.ALL;

    DayzShop(Component owner, LauncherLanguage language, Set<String> cart,
        BufferedImage art, Consumer<String> open) {
        super(new BorderLayout(0, 9));
        this.owner = owner; this.language = language; this.cart = cart; this.art = art; this.open = open;
        setOpaque(false);

        JPanel head = DayzLauncher.transparent(new BorderLayout(8, 0));
        head.add(DayzLauncher.stack(
            DayzLauncher.label(text("Магазин IC5 · shop.example", "IC5 store · shop.example"), 18, true, DayzLauncher.INK),
            DayzLauncher.label(text("VIP-статуси, набори та послуги для серверів DayZ",
                "VIP status, kits and services for DayZ servers"), 11, false, DayzLauncher.MUTED)), BorderLayout.CENTER);
        JPanel toolbar = DayzLauncher.transparent(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        toolbar.add(DayzLauncher.serverTag(text("ДЕМО · UA-Coins", "DEMO · UA-Coins"), DayzLauncher.GOLD));
        toolbar.add(DayzPanels.gold(text("Магазин Coins", "Coins store"), this::openStore));
        cartButton = DayzLauncher.button(cartLabel(), this::showCart);
        toolbar.add(cartButton);
        JButton promo = DayzLauncher.button(text("Промокод", "Promo code"), this::openStore);
        promo.setToolTipText(text("Промокоди вводяться в магазині форуму",
            "Enter promo codes in the forum store"));
        toolbar.add(promo);
        head.add(DayzLauncher.centered(toolbar), BorderLayout.EAST);

        JPanel filters = DayzLauncher.transparent(new BorderLayout(8, 0));
        JPanel buttons = DayzLauncher.transparent(new FlowLayout(FlowLayout.LEFT, 4, 0));
        ButtonGroup group = new ButtonGroup();
        // One button per category in a shared group; only ALL starts selected because category
        // begins as ALL.
        for (Category value : Category.values()) {
            buttons.add(DayzPanels.filter(text(value.uk, value.en), group, value == category,
                () -> { category = value; refresh(); }));
        }
        filters.add(buttons, BorderLayout.CENTER);
        search = DayzPanels.search(text("Пошук у магазині…", "Search the store…"), 14, this::refresh);
        filters.add(search, BorderLayout.EAST);
        add(DayzLauncher.stack(head, Box.createVerticalStrut(10), filters), BorderLayout.NORTH);
        add(DayzPanels.scroll(rows), BorderLayout.CENTER);

        JPanel foot = DayzLauncher.transparent(new BorderLayout(8, 0));
        foot.add(DayzLauncher.label(text("Демо-кошик · ціни для прикладу",
            "Demo cart · example prices"), 11, false, DayzLauncher.MUTED), BorderLayout.CENTER);
        foot.add(DayzLauncher.button(text("Відкрити магазин форуму", "Open the forum store"), this::openStore), BorderLayout.EAST);
        add(foot, BorderLayout.SOUTH);
        // Must come last: visible reads search and refresh writes cartButton, and both fields are
        // assigned only above.
        refresh();
    }

    private void refresh() {
        // Rebuilding from scratch drops stale cards, whose cart buttons captured the old cart
        // state.
        rows.removeAll();
        if (visible(PASS)) { rows.add(banner()); rows.add(Box.createVerticalStrut(9)); }
        List<Item> visible = ITEMS.stream().filter(this::visible).toList();
        if (!visible.isEmpty()) {
            // Columns come from ITEMS.size, not the match count: if a search matches only the kit,
            // one card fills a quarter of the width and three empty struts fill the rest.
            JPanel grid = DayzLauncher.transparent(new GridLayout(1, ITEMS.size(), 7, 0));
            for (Item item : visible) grid.add(product(item));
            for (int index = visible.size(); index < ITEMS.size(); index++) grid.add(Box.createHorizontalStrut(0));
            rows.add(grid);
        } else if (rows.getComponentCount() == 0) {
            rows.add(DayzLauncher.label(text("Товарів не знайдено", "No items found"),
                14, false, DayzLauncher.MUTED));
        }
        // Keeps the count in the toolbar current after a cart change from a card or the dialog.
        cartButton.setText(cartLabel());
        // Needed after removeAll and add on a showing container, or the old layout stays on
        // screen.
        rows.revalidate(); rows.repaint();
    }

    private boolean visible(Item item) {
        // An empty query always matches, since every string contains the empty string, so only the
        // category filter applies.
        String query = search.getText().strip().toLowerCase(Locale.ROOT);
        // Only the name and description in the current language are searched: in English "kit"
        // finds "Veteran kit", while Ukrainian wording is ignored.
        return (category == Category.ALL || category == item.category()) && (
            text(item.uk(), item.en()) + " " + text(item.aboutUk(), item.aboutEn())
        ).toLowerCase(Locale.ROOT).contains(query);
    }

    private JPanel banner() {
        JPanel panel = DayzLauncher.glass(new BorderLayout(7, 0),
            new Color(65, 56, 37, 240), 12, new Color(174, 146, 84));
        panel.setBorder(new EmptyBorder(9, 12, 9, 8));
        JPanel actions = DayzLauncher.transparent(new FlowLayout(FlowLayout.LEFT, 6, 0));
        actions.add(DayzLauncher.serverTag(price(PASS), DayzLauncher.GOLD));
        actions.add(cartAction(PASS));
        panel.add(DayzLauncher.stack(
            DayzLauncher.label(text(PASS.uk(), PASS.en()).toUpperCase(Locale.ROOT), 16,
                true, DayzLauncher.GOLD), Box.createVerticalStrut(4),
            DayzLauncher.label(text(PASS.aboutUk(), PASS.aboutEn()), 11, false, DayzLauncher.INK),
            Box.createVerticalStrut(5), actions));
        // Draws all four art cells side by side in one strip, starting at cell 0.
        panel.add(productArt(0, 4, 182, 82), BorderLayout.EAST);
        return panel;
    }

    private JPanel product(Item item) {
        JPanel panel = DayzLauncher.glass(new BorderLayout(0, 5),
            new Color(34, 47, 48, 243), 10);
        panel.setBorder(new EmptyBorder(4, 6, 5, 6));
        // Preferred width 0 lets the grid set the card width; only the 101-pixel height is
        // requested.
        panel.add(productArt(item.image(), 1, 0, 101), BorderLayout.NORTH);
        JLabel name = DayzLauncher.label(text(item.uk(), item.en()), 12, true, DayzLauncher.INK);
        // Repeats the name as a tooltip so it can still be read if the label is clipped in a
        // narrow card.
        name.setToolTipText(name.getText());
        // A text area rather than a label, for word wrapping over two rows; it is made read-only,
        // unfocusable and transparent so it reads as plain text.
        JTextArea about = new JTextArea(text(item.aboutUk(), item.aboutEn()), 2, 10);
        about.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        about.setForeground(DayzLauncher.MUTED); about.setLineWrap(true); about.setWrapStyleWord(true);
        about.setOpaque(false); about.setEditable(false); about.setFocusable(false);
        panel.add(DayzLauncher.stack(name, Box.createVerticalStrut(3), about));
        JPanel action = DayzLauncher.transparent(new BorderLayout(4, 0));
        action.add(DayzLauncher.label(price(item), 10, true, DayzLauncher.GOLD), BorderLayout.CENTER);
        action.add(cartAction(item), BorderLayout.EAST);
        panel.add(action, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Splits the component's width into count equal slots, and slot offset shows art cell start +
     * offset as a centred square over a gradient.
     */
    private JComponent productArt(int start, int count, int width, int height) {
        JComponent image = new JComponent() {
            @Override protected void paintComponent(Graphics graphics) {
                Graphics2D g = (Graphics2D) graphics.create();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // With no art image, nothing is drawn and the area stays empty.
                if (art != null) {
                    // Each art cell is half the image wide and half the image high.
                    int cellWidth = art.getWidth() / 2, cellHeight = art.getHeight() / 2;
                    for (int offset = 0; offset < count; offset++) {
                        // Cells run left to right, then top to bottom: index 0 is top-left, 1
                        // top-right, 2 bottom-left, 3 bottom-right.
                        int index = start + offset, sx = index % 2 * cellWidth, sy = index / 2 * cellHeight;
                        // Slot edges are integer divisions of the full width, so slots leave no
                        // gaps: at 182 by 82 with count 4 the edges are 0, 45, 91, 136, 182, and
                        // the first square is min(82, 45) = 45 with y = (82 - 45) / 2 = 18.
                        int left = getWidth() * offset / count, right = getWidth() * (offset + 1) / count,
                            slotWidth = right - left, side = Math.min(getHeight(), slotWidth),
                            x = left + (slotWidth - side) / 2, y = (getHeight() - side) / 2;
                        // The gradient colour is taken from the pixel one step inside the cell's
                        // top-left corner, fading to its darker shade across the slot.
                        Color tone = new Color(art.getRGB(sx + 1, sy + 1));
                        g.setPaint(new GradientPaint(left, 0, tone, right, getHeight(), tone.darker()));
                        g.fillRect(left, 0, slotWidth, getHeight());
                        // Scales the whole source cell into the square, with bilinear
                        // interpolation set above.
                        g.drawImage(art, x, y, x + side, y + side,
                            sx, sy, sx + cellWidth, sy + cellHeight, null);
                    }
                }
                // Disposes only the copy from create, so the hint and paint do not leak into the
                // caller's Graphics.
                g.dispose();
            }
        };
        image.setPreferredSize(new Dimension(width, height));
        return image;
    }

    /**
     * Once the id is in the cart, the button is disabled and reads "In cart". A click adds the id
     * and calls refresh, which replaces this button with the disabled form.
     */
    private JButton cartAction(Item item) {
        boolean added = cart.contains(item.id());
        JButton button = DayzPanels.gold(added ? text("У кошику", "In cart") : text("У кошик", "Add to cart"), () -> {
            cart.add(item.id()); refresh();
        });
        button.setEnabled(!added); button.setFont(button.getFont().deriveFont(10F));
        button.setBorder(new EmptyBorder(5, 6, 5, 6)); return button;
    }
    /**
     * Lists PASS first, then ITEMS in order, keeping only those whose id is in the cart.
     */
    private void showCart() {
        List<Item> selected = Stream.concat(Stream.of(PASS), ITEMS.stream()).filter(
            item -> cart.contains(item.id())).toList();
        String title = text("Демо-кошик", "Demo cart"), close = text("Закрити", "Close");
        // With nothing selected, a plain notice is shown and no list dialog is built.
        if (selected.isEmpty()) {
            DayzDialog.notice(owner, title, text("У кошику поки немає товарів.",
                "Your cart is empty."), close); return;
        }
        JList<String> list = new JList<>(selected.stream().map(item -> text(item.uk(), item.en())
            + "  ·  " + price(item)).toArray(String[]::new));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); list.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        list.setBackground(new Color(17, 25, 26)); list.setForeground(DayzLauncher.INK);
        list.setSelectionBackground(new Color(57, 77, 73)); list.setSelectionForeground(DayzLauncher.INK);
        list.setFixedCellHeight(33); list.setBorder(new EmptyBorder(4, 9, 4, 9));
        // Preselects the first row so Remove works without a click first.
        list.setSelectedIndex(0);
        JPanel body = DayzLauncher.transparent(new BorderLayout(0, 12));
        body.add(list, BorderLayout.CENTER);
        // Sums catalogue prices of the listed items; PASS with the VIP status gives 350 + 150 =
        // 500.
        int total = selected.stream().mapToInt(Item::price).sum();
        body.add(DayzLauncher.label(text("Демо-сума", "Demo total") + "  ·  " + total + " UA-Coins", 14,
            true, DayzLauncher.GOLD), BorderLayout.SOUTH);
        DayzDialog dialog = new DayzDialog(owner, title, close, body);
        JButton closeButton = dialog.action(close, false, dialog::close);
        dialog.action(text("Прибрати вибране", "Remove selected"), false, () -> {
            // The list was built from selected in the same order, so a list index is also an index
            // into selected. After one removal, the dialog closes and must be reopened to see what
            // is left.
            int index = list.getSelectedIndex(); if (index < 0) return;
            cart.remove(selected.get(index).id()); refresh(); dialog.close();
        });
        dialog.action(text("Відкрити магазин", "Open store"), true,
            () -> { dialog.close(); openStore(); });
        dialog.show(list, closeButton);
    }
    /**
     * What happens with the address is up to the open consumer given by the caller.
     */
    private void openStore() { open.accept("https://shop.example/store/"); }

    private String cartLabel() { return text("Кошик", "Cart") + " (" + cart.size() + ")"; }
    private static String price(Item item) { return item.price() + " UA-Coins"; }
    /**
     * Delegates to DayzLocale with this panel's fixed language.
     */
    private String text(String uk, String en) { return DayzLocale.text(language, uk, en); }
}
