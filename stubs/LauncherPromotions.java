/*
 * Stand-in for the sponsored-offers (advertising) service, which cannot be reached here. The
 * button it is attached to shows the service's answer in a popup under it; with no service, that
 * answer is always that there are no sponsored offers.
 */
import java.util.function.BinaryOperator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class LauncherPromotions {
    /**
     * Picks the caption for the current language from a Ukrainian and English pair.
     */
    private final BinaryOperator<String> text;

    /**
     * The placement names the launcher's ad slot for the service; the stand-in has nobody to
     * send it to.
     */
    LauncherPromotions(String placement, BinaryOperator<String> text) {
        this.text = text;
    }

    JButton attach(JButton button) {
        button.addActionListener(event -> {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem answer = new JMenuItem(text.apply("Рекламних пропозицій немає", "No sponsored offers"));
            answer.setEnabled(false);
            popup.add(answer);
            popup.show(button, 0, button.getHeight());
        });
        return button;
    }
}
