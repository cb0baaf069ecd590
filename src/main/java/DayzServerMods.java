/*
 * Keeps a per-server list of Steam Workshop mod IDs in Preferences and shows two dialogs built on
 * it. The edit dialog turns typed text into IDs through parse and stores them through save, under
 * a key that key derives from the server key. The prepare dialog reads a list of IDs and passes it
 * through inspect, which pairs each ID with a catalog name and whether its files are in the local
 * workshop folder. It draws one row per ID and can rebuild those rows on demand.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

final class DayzServerMods {
    /**
     * Counts distinct IDs only, so duplicates repeated in the input never reach this cap.
     */
    private static final int LIMIT=64;
    private static final String ITEM_URL="https://steamcommunity.com/sharedfiles/filedetails/?id=";
    /**
     * found is true only when a workshop folder is known and the ID's subfolder has files.
     */
    record Entry(String id,String name,boolean found){String url(){return ITEM_URL+id;}}
    private DayzServerMods(){}
    // Preference key derived from a stable UUID of the server key.
    private static String key(String serverKey){return "mod-ids-"+UUID.nameUUIDFromBytes(serverKey.getBytes(StandardCharsets.UTF_8));}
    /**
     * A missing key reads as "", which parse turns into an empty list.
     */
    static List<String> ids(Preferences p,String serverKey){return parse(p.get(key(serverKey),""));}
    /**
     * An empty list removes the key rather than storing "", so the stored form is always a
     * comma-joined list that parse can read back.
     */
    static void save(Preferences p,String serverKey,List<String> ids){if(ids.isEmpty())p.remove(key(serverKey));else p.put(key(serverKey),String.join(",",ids));}
    // Splits on commas or whitespace, keeps order and drops duplicates; rejects non-numeric IDs, values beyond unsigned 64-bit and more than LIMIT IDs.
    static List<String> parse(String value){var ids=new LinkedHashSet<String>();for(String id:value.strip().split("[\\s,]+")){if(id.isEmpty())continue;if(!id.matches("[1-9][0-9]{0,19}"))throw new IllegalArgumentException();Long.parseUnsignedLong(id);ids.add(id);if(ids.size()>LIMIT)throw new IllegalArgumentException();}return List.copyOf(ids);}
    /**
     * The first catalog entry with a matching workshopId supplies the name, and unknown IDs show
     * as "Workshop <id>". Output keeps the input order.
     */
    static List<Entry> inspect(Preferences p,List<String> ids){Path root=DayzMods.workshopFolder(p);return ids.stream().map(id->new Entry(id,DayzModCatalog.ITEMS.stream().filter(m->m.workshopId().equals(id)).findFirst().map(DayzModCatalog.Mod::name).orElse("Workshop "+id),root!=null&&DayzMods.hasFiles(root.resolve(id)))).toList();}
    static void edit(Component parent,LauncherLanguage l,Preferences p,String serverKey,Runnable saved){
        String title=text(l,"Моди сервера","Server mods");String close=text(l,"Закрити","Close");
        JTextField field=new JTextField(String.join(", ",ids(p,serverKey)),37);JLabel status=DayzLauncher.label(" ",12,true,new Color(255,169,149));
        JPanel content=DayzLauncher.stack(DayzDialog.input("Steam Workshop ID",field),Box.createVerticalStrut(8),
            DayzDialog.paragraph(text(l,"Вкажи до 64 ID через кому і збережи порядок завантаження сервера. Порожнє поле очищає список.","Enter up to 64 comma-separated IDs in server load order. Leave blank to clear the list.")),Box.createVerticalStrut(9),status);
        DayzDialog dialog=new DayzDialog(parent,title,close,content);
        dialog.action(text(l,"Скасувати","Cancel"),false,dialog::close);
        // A parse failure shows the message and keeps the dialog open without saving. A blank
        // field parses to an empty list and clears the stored list. The saved callback runs only
        // after the list is saved and the dialog is closed.
        JButton saveButton=dialog.action(text(l,"Зберегти","Save"),true,()->{List<String> ids;try{ids=parse(field.getText());}catch(IllegalArgumentException ex){status.setText(text(l,"Введи до 64 числових Workshop ID.","Enter up to 64 numeric Workshop IDs."));field.requestFocusInWindow();return;}save(p,serverKey,ids);dialog.close();saved.run();});
        dialog.show(field,saveButton);
    }
    static void prepare(Component parent,LauncherLanguage l,Preferences p,String address,List<String> ids,Consumer<String> open,Runnable copy,Runnable steam,Runnable ready){
        String close=text(l,"Закрити","Close");JPanel rows=DayzLauncher.stack();
        // Every run rebuilds all rows from a fresh inspect, so the Check button picks up files
        // downloaded since the dialog opened. The revalidate and repaint calls make the replaced
        // rows visible.
        Runnable render=()->{rows.removeAll();for(Entry m:inspect(p,ids)){JPanel row=DayzLauncher.glass(new BorderLayout(8,0),new Color(34,48,48),8);row.setBorder(new EmptyBorder(6,9,6,9));JLabel dot=DayzLauncher.label(m.found()?text(l,"Файли знайдено","Local files found"):text(l,"Файли відсутні","Files missing"),11,false,m.found()?DayzLauncher.GREEN:DayzLauncher.GOLD);row.add(DayzLauncher.stack(DayzLauncher.label(m.name(),13,true,DayzLauncher.INK),dot));row.add(DayzLauncher.button(text(l,"У Workshop","View Workshop"),()->open.accept(m.url())),BorderLayout.EAST);rows.add(row);rows.add(Box.createVerticalStrut(5));}rows.revalidate();rows.repaint();};
        // Height is 57 pixels per ID, capped at 250. Five IDs give 250 and three give 171.
        render.run();JScrollPane scroll=DayzPanels.scroll(rows);scroll.setPreferredSize(new Dimension(435,Math.min(250,57*ids.size())));JPanel content=DayzLauncher.transparent(new BorderLayout(0,10));JLabel addressLabel=DayzLauncher.label(address,14,true,DayzLauncher.INK);
        content.add(DayzLauncher.stack(addressLabel,Box.createVerticalStrut(6),DayzDialog.paragraph(text(l,"Підпишись на відсутні моди у Workshop. Для входу знайди сервер в офіційному лаунчері DayZ і вибери налаштування DLC та модів.","Subscribe to missing mods in Workshop. To join, find the server in the official DayZ launcher and choose the DLC and mod setup."))),BorderLayout.NORTH);content.add(scroll);
        // Copy address keeps the address in the label after the confirmation text.
        DayzDialog dialog=new DayzDialog(parent,text(l,"Моди сервера","Server mods"),close,content);dialog.action(text(l,"Перевірити","Check"),false,render);dialog.action(text(l,"Копіювати IP","Copy address"),false,()->{copy.run();addressLabel.setText(text(l,"Адресу скопійовано.","Address copied.")+" "+address);});JButton launch=dialog.action(text(l,"Відкрити Steam","Open Steam"),true,()->{dialog.close();steam.run();});dialog.show(launch,launch);ready.run();
    }
    private static String text(LauncherLanguage l,String uk,String en){return DayzLocale.text(l,uk,en);}
}
