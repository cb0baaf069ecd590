/*
 * Paints an 18 × 12 flat-colour flag for an interface language, for the title bar's language
 * button and the items of the language menu. Flags with fine detail (the United Kingdom, Brazil,
 * South Korea) are reduced to their main shapes. A faint outline keeps light flags visible on a
 * light menu.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.Icon;

final class LanguageFlag implements Icon {
    private static final int WIDTH = 18;
    private static final int HEIGHT = 12;
    private final LauncherLanguage language;

    LanguageFlag(LauncherLanguage language) {
        this.language = language;
    }

    @Override public int getIconWidth() { return WIDTH; }
    @Override public int getIconHeight() { return HEIGHT; }

    @Override public void paintIcon(Component source, Graphics graphics, int x, int y) {
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.translate(x, y);
        g2.clipRect(0, 0, WIDTH, HEIGHT);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        switch (language) {
            case UK -> bands(g2, false, new Color(0, 87, 183), new Color(255, 215, 0));
            case EN -> {
                bands(g2, false, new Color(1, 33, 105));
                g2.setColor(Color.WHITE);
                g2.setStroke(new BasicStroke(2.5F));
                g2.drawLine(0, 0, WIDTH, HEIGHT);
                g2.drawLine(WIDTH, 0, 0, HEIGHT);
                g2.fillRect(7, 0, 4, HEIGHT);
                g2.fillRect(0, 4, WIDTH, 4);
                g2.setColor(new Color(200, 16, 46));
                g2.fillRect(8, 0, 2, HEIGHT);
                g2.fillRect(0, 5, WIDTH, 2);
            }
            case ZH -> {
                bands(g2, false, new Color(238, 28, 37));
                star(g2, 4, 4, 2.8, new Color(255, 255, 0));
            }
            // Spain's bands are 1 : 2 : 1, so the yellow takes two of four rows.
            case ES -> bands(g2, false, new Color(170, 21, 27), new Color(241, 191, 0),
                    new Color(241, 191, 0), new Color(170, 21, 27));
            case PT -> {
                bands(g2, false, new Color(0, 156, 59));
                g2.setColor(new Color(255, 223, 0));
                g2.fillPolygon(new int[] {2, 9, 16, 9}, new int[] {6, 1, 6, 11}, 4);
                g2.setColor(new Color(0, 39, 118));
                g2.fillOval(6, 3, 6, 6);
            }
            case DE -> bands(g2, false, Color.BLACK, new Color(221, 0, 0), new Color(255, 206, 0));
            case FR -> bands(g2, true, new Color(0, 35, 149), Color.WHITE, new Color(237, 41, 57));
            case JA -> {
                bands(g2, false, Color.WHITE);
                g2.setColor(new Color(188, 0, 45));
                g2.fillOval(5, 2, 8, 8);
            }
            case PL -> bands(g2, false, Color.WHITE, new Color(220, 20, 60));
            case KO -> {
                bands(g2, false, Color.WHITE);
                g2.setColor(new Color(205, 46, 58));
                g2.fillArc(5, 2, 8, 8, 0, 180);
                g2.setColor(new Color(0, 71, 160));
                g2.fillArc(5, 2, 8, 8, 180, 180);
                // The four trigrams become one short black bar in each corner.
                g2.setColor(Color.BLACK);
                g2.drawLine(1, 3, 3, 1);
                g2.drawLine(15, 1, 17, 3);
                g2.drawLine(1, 9, 3, 11);
                g2.drawLine(15, 11, 17, 9);
            }
        }
        g2.setStroke(new BasicStroke(1));
        g2.setColor(new Color(0, 0, 0, 70));
        g2.drawRect(0, 0, WIDTH - 1, HEIGHT - 1);
        g2.dispose();
    }

    /**
     * Equal stripes in the given order, top to bottom, or left to right when vertical. Edges are
     * integer divisions of the full size, so the stripes leave no gap.
     */
    private static void bands(Graphics2D g2, boolean vertical, Color... colors) {
        int size = vertical ? WIDTH : HEIGHT;
        for (int index = 0; index < colors.length; index++) {
            int start = size * index / colors.length, end = size * (index + 1) / colors.length;
            g2.setColor(colors[index]);
            if (vertical) g2.fillRect(start, 0, end - start, HEIGHT);
            else g2.fillRect(0, start, WIDTH, end - start);
        }
    }

    /**
     * A five-pointed star around (x, y), its first point straight up; the inner corners lie at
     * two fifths of the radius.
     */
    private static void star(Graphics2D g2, double x, double y, double radius, Color color) {
        Path2D.Double shape = new Path2D.Double();
        for (int corner = 0; corner < 10; corner++) {
            double angle = -Math.PI / 2 + corner * Math.PI / 5;
            double distance = corner % 2 == 0 ? radius : radius * .4;
            double px = x + Math.cos(angle) * distance, py = y + Math.sin(angle) * distance;
            if (corner == 0) shape.moveTo(px, py);
            else shape.lineTo(px, py);
        }
        shape.closePath();
        g2.setColor(color);
        g2.fill(shape);
    }
}
