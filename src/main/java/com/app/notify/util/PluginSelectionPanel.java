/*
 * Builds a Swing panel that lists license items from a LicenseContext on the left and shows a
 * detail panel for the selected item on the right. It can also add one extra list entry for
 * disabled plugins that have a product code. The constructor builds the list model and the list,
 * creates one PluginCodeGuard per known key, and wires a selection listener. That listener swaps
 * the right-hand Box between the stored panel for the chosen key and a checkbox form for those
 * disabled plugins. Each panel calls back into refreshState, which sends a flag and a message to
 * the StatusCallback. String constants come from decryptString over a table filled once in the
 * static initializer, so that initializer must finish before any constant here is read.
 */
package com.app.notify.util;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.app.plugin.license.ItemState;
import com.app.plugin.license.Key;
import com.app.plugin.license.MessageBundle;
import com.login.ui.ConsentView;
import com.login.ui.ConsentViewImpl;
import com.app.license.ItemKind;
import com.app.remote.account.Entry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the Disposer parent of every PluginCodeGuard built in createPanel, so disposing this
 * panel also disposes them even though its own dispose body does nothing.
 */
public final class PluginSelectionPanel extends JPanel implements Disposable {
    /**
     * Theme-aware colour looked up by a name from decryptString, falling back to a red that
     * switches to DarculaColors.RED under a dark theme.
     */
    static final Color accentColor;

    static final Color highlightColor;

    /**
     * Minimum list width, 250 pixels scaled by JBUI for the current screen scale; createList
     * widens the list past this only when a rendered cell needs more.
     */
    public static final int panelWidth;

    /**
     * Synthetic list entry that stands for the disabled plugins with a product code; the selection
     * listener checks for it by identity and shows the checkbox form instead of a stored panel.
     */
    static final Key otherCategory;

    /**
     * Detail panel for each key, filled once in the constructor by createPanels; keys added to the
     * model later have no panel here.
     */
    private final Map<Key, PluginCodeGuard> panelsByItem;
    private final PluginListModel model;
    final JList<Key> pluginList;
    final LicenseContext selectionStore;
    final StatusCallback statusSink;

    /**
     * Right-hand container that holds one child at a time; showPanel and buildSidePanel empty it
     * and add the new content.
     */
    private final Box detailBox = Box.createHorizontalBox();

    /**
     * Filled once by the static initializer and indexed by decryptString; stringCache keeps the
     * decoded form of each slot so the decoding runs only once per slot.
     */
    private static final String[] stringTable;

    private static final String[] stringCache;

    static {
        long tableKey = 40108988289105L;
        // decodes the string table read by decryptString
        String[] out = new String[14];
        // offset is the next free slot in out, count is the start of the current chunk in source,
        // and part is that chunk's length.
        int offset = 0;
        String source = "";
        int end = source.length();
        int part = 6;
        int count = -1;
        int xorKey = 87;
        boolean secondSource = false;
        while (true) {
            // The pre-increment skips the length character that sits in front of each chunk, so
            // the substring starts on the chunk's first data character.
            char[] chars = source.substring(++count, count + part).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                // Each character is XORed with xorKey ^ mask, where mask cycles through seven
                // values by position. For example, position 8 uses the same mask as position 1,
                // because 8 % 7 == 1.
                chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
                j++;
            } while (j < chars.length);
            out[offset++] = new String(chars).intern();
            // The character right after a chunk gives the length of the next chunk; once the end
            // of the source is reached, the loop either switches to the second source or stops.
            if ((count += part) < end) {
                part = source.charAt(count);
                continue;
            }
            if (secondSource) {
                break;
            }
            // the second source uses its own first chunk length and key
            secondSource = true;
            source = "";
            end = source.length();
            part = 13;
            count = -1;
            xorKey = 9;
        }
        stringTable = out;
        stringCache = new String[14];

        // The name and the fallback colour go through JBColor.namedColor, so a theme that defines
        // the name overrides the red.
        accentColor = JBColor.namedColor(decryptString(-1711284885, -1711283323, (int) tableKey),
                new JBColor(new Color(0xC7222D), DarculaColors.RED));

        highlightColor = JBColor.PINK;

        panelWidth = JBUI.scale(250);

        // The key's numeric argument is derived from tableKey, so it depends on the same constant
        // used to index the string table.
        otherCategory = Key.create(decryptString(-1711284886, -1711304208, (int) tableKey), tableKey ^ 0x608d47df32e1L,
                decryptString(-1711284887, -1711292229, (int) tableKey));
    }

    public PluginSelectionPanel(int keyHigh, LicenseContext selectionStore, StatusCallback statusSink,
                                int keyMid, int keyLow) {
        super(new BorderLayout());
        // Packs the three ints into one long: keyHigh fills bits 32 to 63, the low 16 bits of
        // keyMid fill bits 16 to 31, and the low 16 bits of keyLow fill bits 0 to 15. For example,
        // 1, 2 and 3 give 0x0000_0001_0002_0003.
        long key = ((long) keyHigh << 32) | ((long) keyMid << 48 >>> 32) | ((long) keyLow << 48 >>> 48);
        PluginCodeGuard.nextFlag();
        this.selectionStore = selectionStore;
        this.statusSink = statusSink;
        this.model = new PluginListModel(key ^ 0x1f0a320180c7L, selectionStore);
        // The synthetic entry is added only when at least one disabled plugin has a product code,
        // so the list never offers an empty checkbox form.
        if (!loadPlugins().isEmpty()) {
            long entryKey = key ^ 0x693fb2461515L;
            // Splits the long back into the high 32 bits, bits 16 to 31 and the low 16 bits, the
            // reverse of the packing above.
            model.addEntry(otherCategory, (int) (entryKey >>> 32), (int) (entryKey << 32 >>> 48), (int) (entryKey << 48 >>> 48));
        }
        this.pluginList = createList(model, key ^ 0x4035469a7ee2L, new PluginListRenderer(selectionStore, key ^ 0x655ff7f5a12dL));

        ConsentView consentView = new ConsentViewImpl(selectionStore.getRoot(), ItemKind.OTHER);
        // The same ConsentView is shared by every detail panel, the TermsPanel, the selection
        // binder and the ModelListener, so they all see one consent state.
        panelsByItem = createPanels(selectionStore, key ^ 0x50cd7d3489b7L, consentView);

        JScrollPane scrollPane = new JBScrollPane(pluginList);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        TermsPanel termsPanel = new TermsPanel(key ^ 0x2a7b7b457487L, consentView);
        termsPanel.setOpaque(false);
        termsPanel.setBorder(JBUI.Borders.empty(10));

        JPanel contextPanel = new JPanel(new BorderLayout());
        contextPanel.setBackground(UIUtil.getListBackground());
        contextPanel.add(scrollPane, decryptString(-728723940, -728710806, (int) key));
        contextPanel.add(termsPanel, decryptString(-728723939, 728707214, (int) key));

        // Runs on every selection change, including the programmatic ones made later in this
        // constructor, so the first detail panel is shown before the constructor returns.
        pluginList.addListSelectionListener(e -> {
            long listenerKey = 100429794434316L;
            PluginCodeGuard.currentFlag();
            Key selected = pluginList.getSelectedValue();
            // A cleared selection is replaced by the first row, so the list always keeps one row
            // selected as long as the model is not empty.
            if (selected == null) {
                pluginList.setSelectedIndex(0);
                return;
            }
            if (selected == otherCategory) {
                buildSidePanel(listenerKey ^ 0x2f0bff20026L);
                return;
            }
            long panelKey = listenerKey ^ 0x112dc0b47e96L;
            showPanel((int) (panelKey >>> 32), (int) (panelKey << 32 >>> 48), selected, (int) (panelKey << 48 >>> 48));
        });

        detailBox.setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 1, 0, 0));
        add(contextPanel, decryptString(-728723938, -728709623, (int) key));
        add(detailBox, decryptString(-728723937, -728725739, (int) key));

        // The stored selection is restored if present and scrolled into view; otherwise the first
        // row is picked, which in turn fires the listener above.
        Key initial = selectionStore.getSelected();
        if (initial == null) {
            pluginList.setSelectedIndex(0);
        } else {
            pluginList.setSelectedValue(initial, true);
        }
        long stateKey = key ^ 0x5c736dfb4d12L;
        // The status is computed once here, after the panels exist; after that, each panel's
        // change callback recomputes it.
        refreshState((int) (stateKey >>> 32), (int) (stateKey << 32 >>> 48), (int) (stateKey << 48 >>> 48));

        bindSelection(key ^ 0x292b78fc33dbL, consentView);

        consentView.listen(key ^ 0x762646ae5595L, new ModelListener(this, selectionStore));
    }

    /**
     * The seed is ignored; the lookup returns null for any key that had no panel built in
     * createPanels.
     */
    @Nullable
    public PluginCodeGuard findPanel(Key key, long seed) {
        return panelsByItem.get(key);
    }

    private void buildSidePanel(long key) {
        // The list is read again on each call, so the form reflects the plugin states at the
        // moment the synthetic entry is selected.
        List<IdeaPluginDescriptor> allPlugins = loadPlugins();
        List<JBCheckBox> pluginCheckBoxes = new ArrayList<>();
        JButton installButton = new JButton(MessageBundle.message(decryptString(-1647652836, 1647672258, (int) key)));

        // the button is enabled while at least one plugin is checked
        Runnable runnable = () -> {
            PluginCodeGuard.currentFlag();
            for (JBCheckBox cb : pluginCheckBoxes) {
                if (cb.isSelected()) {
                    installButton.setEnabled(true);
                    return;
                }
            }
            installButton.setEnabled(false);
        };

        allPlugins.forEach(plugin -> {
            JBCheckBox checkBox = new JBCheckBox(plugin.getName());
            pluginCheckBoxes.add(checkBox);

            // The 16 by 16 logo is shown next to the checkbox text and may come from a null
            // project context, as passed here.
            Icon buildIcon = PluginLogoApi.getIcon(plugin, 16, 16, null);
            checkBox.setTextIcon(buildIcon);
            checkBox.setBorder(JBUI.Borders.empty(4, 12, 8, 0));
            // Every check or uncheck re-runs the enabling rule, so the button state follows the
            // checkboxes live.
            checkBox.addChangeListener(e -> runnable.run());
        });
        // Runs once before the button is shown, so with no box checked, or no plugins at all, the
        // button starts disabled.
        runnable.run();

        // InstallAction receives the plugin list and the checkbox list in the same order, so the
        // i-th checkbox belongs to the i-th plugin.
        installButton.addActionListener(new InstallAction(this, allPlugins, pluginCheckBoxes));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(MessageBundle.message(decryptString(-1647652835, 1647648176, (int) key))));
        pluginCheckBoxes.forEach(checkBox -> panel.add(checkBox));
        panel.add(installButton);

        panel.setBorder(JBUI.Borders.empty(16));

        // The swap is deferred to the event thread; revalidate is needed because the Box's content
        // and size change, and repaint redraws it.
        SwingUtilities.invokeLater(() -> {
            detailBox.removeAll();
            detailBox.add(JBUI.Panels.simplePanel()
                    .addToTop(JBUI.Panels.simplePanel()
                            .addToLeft(panel)));
            detailBox.revalidate();
            detailBox.repaint();
        });
    }

    /**
     * Keeps only plugins that isDisabledPaidPlugin accepts; the result can be empty, and the
     * constructor and buildSidePanel both rely on that case.
     */
    @NotNull
    private static List<IdeaPluginDescriptor> loadPlugins() {
        return ContainerUtil.filter(
                PluginManager.getPlugins(),
                PluginSelectionPanel::isDisabledPaidPlugin
        );
    }

    private JList createList(PluginListModel listModel, long key, PluginListRenderer renderer) {
        PluginCodeGuard.nextFlag();
        // Without a running Application the IntelliJ JBList is not used and a plain Swing JList is
        // built, so the rest of the method must work with either type.
        boolean hasApplication = ApplicationManager.getApplication() != null;
        JList<Key> list = hasApplication ?
                new JBList<>(listModel) :
                new JList<>(listModel);

        list.setCellRenderer(renderer);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Each row is rendered once, unselected and without focus, to measure it. For example,
        // with panelWidth 250 and rows 180 and 310 pixels wide, the list width becomes 310.
        int maxWidth = panelWidth;
        for (int i = 0; i < listModel.getSize(); i++) {
            Key item = listModel.getKey(i, key ^ 0x49a4102948b5L);
            Component c = renderer.renderCell(list, item, 0, false, key ^ 0x5331a3d9a839L, false);
            maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
        }

        // Both the maximum and the preferred width are set to the measured value, so the layout
        // neither stretches nor squeezes the list.
        Dimension maximumSize = list.getMaximumSize();
        maximumSize.width = maxWidth;
        list.setMaximumSize(maximumSize);

        Dimension preferredSize = list.getPreferredSize();
        preferredSize.width = maxWidth;
        list.setPreferredSize(preferredSize);

        // JBList shows clipped rows in an expanded popup on hover; the plain JList gets a mouse
        // motion handler instead.
        if (hasApplication) {
            ((JBList<?>) list).setExpandableItemsEnabled(true);
            return list;
        }

        ListMouseMotionHandler handler = new ListMouseMotionHandler(this, list, listModel);
        list.addMouseMotionListener(handler);
        return list;
    }

    @Override
    public void dispose() {
    }

    private static void bindSelection(long key, ConsentView consentView) {
        consentView.listen(key ^ 0x5f0d3e52664eL, new ListingBinder(consentView));
    }


    /**
     * Returns null when the detail box is empty or holds the checkbox form, because that form is
     * wrapped in a plain panel rather than a PluginCodeGuard.
     */
    @Nullable
    public JComponent getDetailPanel(long key) {
        // The lookup key is split into three ints in the same layout the constructor unpacks.
        long lookupKey = key ^ 0x204614f6bde9L;
        PluginCodeGuard.currentFlag();
        return detailBox.getComponentCount() > 0 && detailBox.getComponent(0) instanceof PluginCodeGuard panel ? panel.lookupComponent((int) (lookupKey >>> 32), (int) (lookupKey << 32 >>> 48), (int) (lookupKey << 48 >>> 48)) : null;
    }

    /**
     * The current key gets a panel first, then each child key; a child equal to the current key
     * replaces that panel, because map.put keeps only the last value per key.
     */
    private Map createPanels(LicenseContext selection, long seed, ConsentView consentView) {
        long panelKey = seed ^ 0x7c8128e3b49eL;
        PluginCodeGuard.nextFlag();
        Map map = new HashMap();
        Key key = selection.getCurrentKey();
        if (key != null) {
            map.put(key, createPanel(key, selectionStore, consentView, panelKey));
        }
        selection.getChildKeys().forEach(child -> {
            long childKey = 9512480791878L;
            map.put(child, createPanel(child, selectionStore, consentView, childKey ^ 0x3c664d4e6341L));
        });
        return map;
    }

    private PluginCodeGuard createPanel(Key key, LicenseContext selection, ConsentView consentView, long seed) {
        long panelKey = seed ^ 0xd4c990fa72fL;
        long bindKey = seed ^ 0x19c90bb05250L;
        PluginCodeGuard.nextFlag();
        // The label goes only to the panel whose key is the same object as the stored selection,
        // since the test uses identity, not equals.
        String label = selection.getSelected() == key ? selection.getLabel() : null;
        PluginCodeGuard panel = new PluginCodeGuard(key, selection, consentView, label, panelKey);
        Disposer.register(this, panel);

        // Each panel is bound to the shared list model, to a callback that recomputes the status
        // line, and to a DetailChangeListener on this panel.
        panel.bind(model, bindKey);

        panel.bind(changed -> {
            long refreshKey = 0x7ca266d97aaeL ^ 0x385ddfb2b492L;
            refreshState((int) (refreshKey >>> 32), (int) (refreshKey << 32 >>> 48), (int) (refreshKey << 48 >>> 48));
        }, bindKey);
        panel.bind(new DetailChangeListener(this), bindKey);
        // Pinning the minimum size to the preferred size keeps the horizontal Box from shrinking
        // the panel below the size it asks for.
        panel.setMinimumSize(panel.getPreferredSize());
        return panel;
    }

    /**
     * The three key ints are not read; only the map lookup by key decides which panel is shown.
     */
    private void showPanel(int keyHigh, int keyMid, Key key, int keyLow) {
        JPanel panel = (JPanel) panelsByItem.get(key);
        detailBox.removeAll();
        detailBox.add(panel);
        detailBox.repaint();
    }

    private void refreshState(int keyHigh, int keyMid, int keyLow) {
        // Rebuilds the long from its three parts with the same packing used in the constructor.
        long seed = ((long) keyHigh << 32) | ((long) keyMid << 48 >>> 32) | ((long) keyLow << 48 >>> 48);
        long itemsKey = seed ^ 0x705f64602496L;
        long reportKey = seed ^ 0x2a7cfa1797d6L;
        PluginCodeGuard.nextFlag();
        Key key = selectionStore.getCurrentKey();
        // The current key counts as isTip when it is in the set of items with no entry at all.
        boolean isTip = key != null && collectItems(itemsKey, false).contains(key);
        // The flag is sent before any early return, so the callback always gets a fresh value even
        // when no message follows.
        statusSink.report(!isTip, reportKey);
        // This set always includes the previous one, since an item with no entry qualifies either
        // way. So when isTip is true the set holds the key and is a mutable HashSet, not the empty
        // set from collectItems.
        Set<Key> items = collectItems(itemsKey, true);
        if (key != null && isTip) {
            items.remove(key);
        }
        // No message is produced when the current key is isTip or when no item needs attention.
        if (isTip || items.isEmpty()) {
            return;
        }
        int count = 0;
        int visibleCount = 0;
        // Items whose state is null are skipped; the rest count as visible or hidden. For example,
        // one hidden and two visible items select the first message with the count 1.
        for (Key item : items) {
            ItemState state = selectionStore.getItemState(item);
            if (state == null) {
                continue;
            }
            if (state.isVisible()) {
                visibleCount++;
            } else {
                count++;
            }
        }
        String message;
        // Hidden items take priority: the visible count is reported only when none are hidden.
        if (count > 0) {
            message = MessageBundle.message(decryptString(-1184120056, 1184107673, (int) seed), count);
        } else {
            message = MessageBundle.message(decryptString(-1184120055, 1184118337, (int) seed), visibleCount);
        }
        statusSink.report(message);
    }

    // items without an entry, plus those whose entry has children when includeMarked is set
    private Set<Key> collectItems(long seed, boolean includeMarked) {
        // Walks every row of the shared model and reads each row's state from selectionStore, so
        // the result follows the current contents of both.
        PluginCodeGuard.currentFlag();
        Set<Key> items = null;
        for (int i = 0, n = model.getSize(); i < n; i++) {
            Key key = model.getKey(i, seed ^ 0x25bd5f285fd3L);
            ItemState state = selectionStore.getItemState(key);
            if (state == null) {
                continue;
            }
            Entry entry = state.getEntry();
            // An item with an entry is kept only when includeMarked is set and that entry has
            // children; an item with no entry is always kept.
            if (entry != null && (!includeMarked || !entry.hasChildren())) {
                continue;
            }
            // The set is created only when the first match is found; with no match, the method
            // returns an empty set that cannot be modified.
            if (items == null) {
                items = new HashSet<>();
            }
            items.add(key);
        }
        return items != null ? items : Collections.emptySet();
    }

    /**
     * Accepts a plugin only when it is disabled and reports a non-null product code; an enabled
     * plugin is rejected before its product code is read.
     */
    private static boolean isDisabledPaidPlugin(IdeaPluginDescriptor plugin) {
        PluginCodeGuard.nextFlag();
        if (plugin.isEnabled()) {
            return false;
        }
        return plugin.getProductCode() != null;
    }

    private static String decryptString(int length, int encryptedId, int i) {
        // XORs the first and third arguments with a constant and keeps the low 16 bits as the
        // table slot, so the same pair of arguments always maps to the same slot.
        int pos = (length ^ i ^ 3378) & 65535;
        if (stringCache[pos] == null) {
            char[] chars = stringTable[pos].toCharArray();
            int seed;
            // The low byte of the slot's first character picks a starting seed from a fixed
            // 256-entry table; any value above 254 uses the default branch.
            switch (chars[0] & 255) {
                case 0: seed = 36; break;
                case 1: seed = 150; break;
                case 2: seed = 90; break;
                case 3: seed = 223; break;
                case 4: seed = 72; break;
                case 5: seed = 200; break;
                case 6: seed = 231; break;
                case 7: seed = 50; break;
                case 8: seed = 7; break;
                case 9: seed = 102; break;
                case 10: seed = 179; break;
                case 11: seed = 189; break;
                case 12: seed = 115; break;
                case 13: seed = 219; break;
                case 14: seed = 3; break;
                case 15: seed = 138; break;
                case 16: seed = 226; break;
                case 17: seed = 147; break;
                case 18: seed = 106; break;
                case 19: seed = 74; break;
                case 20: seed = 255; break;
                case 21: seed = 111; break;
                case 22: seed = 44; break;
                case 23: seed = 211; break;
                case 24: seed = 169; break;
                case 25: seed = 212; break;
                case 26: seed = 98; break;
                case 27: seed = 194; break;
                case 28: seed = 253; break;
                case 29: seed = 142; break;
                case 30: seed = 204; break;
                case 31: seed = 61; break;
                case 32: seed = 152; break;
                case 33: seed = 6; break;
                case 34: seed = 59; break;
                case 35: seed = 29; break;
                case 36: seed = 18; break;
                case 37: seed = 247; break;
                case 38: seed = 1; break;
                case 39: seed = 216; break;
                case 40: seed = 80; break;
                case 41: seed = 248; break;
                case 42: seed = 238; break;
                case 43: seed = 9; break;
                case 44: seed = 54; break;
                case 45: seed = 206; break;
                case 46: seed = 51; break;
                case 47: seed = 25; break;
                case 48: seed = 12; break;
                case 49: seed = 210; break;
                case 50: seed = 168; break;
                case 51: seed = 123; break;
                case 52: seed = 66; break;
                case 53: seed = 23; break;
                case 54: seed = 157; break;
                case 55: seed = 137; break;
                case 56: seed = 184; break;
                case 57: seed = 116; break;
                case 58: seed = 149; break;
                case 59: seed = 249; break;
                case 60: seed = 237; break;
                case 61: seed = 158; break;
                case 62: seed = 30; break;
                case 63: seed = 202; break;
                case 64: seed = 70; break;
                case 65: seed = 93; break;
                case 66: seed = 128; break;
                case 67: seed = 28; break;
                case 68: seed = 178; break;
                case 69: seed = 0; break;
                case 70: seed = 233; break;
                case 71: seed = 181; break;
                case 72: seed = 130; break;
                case 73: seed = 53; break;
                case 74: seed = 186; break;
                case 75: seed = 195; break;
                case 76: seed = 121; break;
                case 77: seed = 4; break;
                case 78: seed = 120; break;
                case 79: seed = 245; break;
                case 80: seed = 182; break;
                case 81: seed = 217; break;
                case 82: seed = 117; break;
                case 83: seed = 214; break;
                case 84: seed = 81; break;
                case 85: seed = 252; break;
                case 86: seed = 230; break;
                case 87: seed = 32; break;
                case 88: seed = 228; break;
                case 89: seed = 193; break;
                case 90: seed = 37; break;
                case 91: seed = 105; break;
                case 92: seed = 21; break;
                case 93: seed = 16; break;
                case 94: seed = 171; break;
                case 95: seed = 162; break;
                case 96: seed = 20; break;
                case 97: seed = 2; break;
                case 98: seed = 79; break;
                case 99: seed = 119; break;
                case 100: seed = 170; break;
                case 101: seed = 34; break;
                case 102: seed = 38; break;
                case 103: seed = 159; break;
                case 104: seed = 47; break;
                case 105: seed = 161; break;
                case 106: seed = 42; break;
                case 107: seed = 94; break;
                case 108: seed = 141; break;
                case 109: seed = 140; break;
                case 110: seed = 213; break;
                case 111: seed = 24; break;
                case 112: seed = 148; break;
                case 113: seed = 92; break;
                case 114: seed = 174; break;
                case 115: seed = 244; break;
                case 116: seed = 5; break;
                case 117: seed = 56; break;
                case 118: seed = 201; break;
                case 119: seed = 198; break;
                case 120: seed = 118; break;
                case 121: seed = 241; break;
                case 122: seed = 134; break;
                case 123: seed = 222; break;
                case 124: seed = 160; break;
                case 125: seed = 215; break;
                case 126: seed = 43; break;
                case 127: seed = 86; break;
                case 128: seed = 85; break;
                case 129: seed = 135; break;
                case 130: seed = 146; break;
                case 131: seed = 229; break;
                case 132: seed = 83; break;
                case 133: seed = 8; break;
                case 134: seed = 62; break;
                case 135: seed = 218; break;
                case 136: seed = 101; break;
                case 137: seed = 45; break;
                case 138: seed = 235; break;
                case 139: seed = 73; break;
                case 140: seed = 91; break;
                case 141: seed = 127; break;
                case 142: seed = 165; break;
                case 143: seed = 55; break;
                case 144: seed = 58; break;
                case 145: seed = 15; break;
                case 146: seed = 187; break;
                case 147: seed = 205; break;
                case 148: seed = 133; break;
                case 149: seed = 132; break;
                case 150: seed = 103; break;
                case 151: seed = 224; break;
                case 152: seed = 242; break;
                case 153: seed = 104; break;
                case 154: seed = 35; break;
                case 155: seed = 39; break;
                case 156: seed = 17; break;
                case 157: seed = 57; break;
                case 158: seed = 199; break;
                case 159: seed = 163; break;
                case 160: seed = 122; break;
                case 161: seed = 99; break;
                case 162: seed = 129; break;
                case 163: seed = 208; break;
                case 164: seed = 112; break;
                case 165: seed = 173; break;
                case 166: seed = 40; break;
                case 167: seed = 151; break;
                case 168: seed = 31; break;
                case 169: seed = 89; break;
                case 170: seed = 107; break;
                case 171: seed = 26; break;
                case 172: seed = 110; break;
                case 173: seed = 96; break;
                case 174: seed = 76; break;
                case 175: seed = 144; break;
                case 176: seed = 67; break;
                case 177: seed = 251; break;
                case 178: seed = 153; break;
                case 179: seed = 155; break;
                case 180: seed = 197; break;
                case 181: seed = 221; break;
                case 182: seed = 196; break;
                case 183: seed = 166; break;
                case 184: seed = 14; break;
                case 185: seed = 108; break;
                case 186: seed = 114; break;
                case 187: seed = 254; break;
                case 188: seed = 131; break;
                case 189: seed = 10; break;
                case 190: seed = 48; break;
                case 191: seed = 63; break;
                case 192: seed = 156; break;
                case 193: seed = 180; break;
                case 194: seed = 234; break;
                case 195: seed = 243; break;
                case 196: seed = 209; break;
                case 197: seed = 71; break;
                case 198: seed = 11; break;
                case 199: seed = 172; break;
                case 200: seed = 113; break;
                case 201: seed = 167; break;
                case 202: seed = 227; break;
                case 203: seed = 145; break;
                case 204: seed = 95; break;
                case 205: seed = 65; break;
                case 206: seed = 188; break;
                case 207: seed = 143; break;
                case 208: seed = 87; break;
                case 209: seed = 82; break;
                case 210: seed = 78; break;
                case 211: seed = 46; break;
                case 212: seed = 250; break;
                case 213: seed = 64; break;
                case 214: seed = 41; break;
                case 215: seed = 164; break;
                case 216: seed = 27; break;
                case 217: seed = 185; break;
                case 218: seed = 97; break;
                case 219: seed = 177; break;
                case 220: seed = 77; break;
                case 221: seed = 154; break;
                case 222: seed = 246; break;
                case 223: seed = 139; break;
                case 224: seed = 68; break;
                case 225: seed = 49; break;
                case 226: seed = 88; break;
                case 227: seed = 125; break;
                case 228: seed = 175; break;
                case 229: seed = 220; break;
                case 230: seed = 136; break;
                case 231: seed = 75; break;
                case 232: seed = 176; break;
                case 233: seed = 19; break;
                case 234: seed = 240; break;
                case 235: seed = 207; break;
                case 236: seed = 52; break;
                case 237: seed = 225; break;
                case 238: seed = 33; break;
                case 239: seed = 192; break;
                case 240: seed = 60; break;
                case 241: seed = 69; break;
                case 242: seed = 232; break;
                case 243: seed = 124; break;
                case 244: seed = 84; break;
                case 245: seed = 183; break;
                case 246: seed = 191; break;
                case 247: seed = 236; break;
                case 248: seed = 100; break;
                case 249: seed = 190; break;
                case 250: seed = 13; break;
                case 251: seed = 203; break;
                case 252: seed = 22; break;
                case 253: seed = 109; break;
                case 254: seed = 239; break;
                default: seed = 126; break;
            }
            // Two running keys are taken from the low and the high byte of encryptedId ^ i, each
            // minus the seed modulo 256. For example, a low byte of 10 and a seed of 36 give 10 -
            // 36 + 256 = 230.
            int mixed = encryptedId ^ i;
            int seedFirst = (mixed & 255) - seed;
            if (seedFirst < 0) {
                seedFirst += 256;
            }
            int seedSecond = ((mixed & 65535) >>> 8) - seed;
            if (seedSecond < 0) {
                seedSecond += 256;
            }
            // Even positions use the first key and odd positions the second. After each character,
            // its key rotates right by 3 within 8 bits and is XORed with the decoded character.
            // For example, a key of 1 becomes 32 before that XOR.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] ^= seedFirst;
                    seedFirst = ((seedFirst >>> 3 | seedFirst << 5) ^ chars[j]) & 255;
                } else {
                    chars[j] ^= seedSecond;
                    seedSecond = ((seedSecond >>> 3 | seedSecond << 5) ^ chars[j]) & 255;
                }
            }
            // The decoded value is interned and cached in its slot, so later calls for the same
            // slot return it without decoding again.
            stringCache[pos] = new String(chars).intern();
        }
        return stringCache[pos];
    }
}
