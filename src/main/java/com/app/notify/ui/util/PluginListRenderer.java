package com.app.notify.ui.util;

import com.intellij.icons.AllIcons;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.app.core.model.Entry;
import com.app.notify.ui.ItemState;
import com.app.notify.ui.Key;
import com.app.notify.ui.MessageBundle;
import com.app.license.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

final class PluginListRenderer implements ListCellRenderer {
  private final Map<String, Icon> iconCache = new HashMap<>();

  private final SelectionModel pluginModel;

  PluginListRenderer(SelectionModel pluginModel, long seed) {
    loadPlugins(this::collectPluginIcons);

    this.pluginModel = pluginModel;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    return renderCell(list, (Key)value, index, isSelected, 0x43ca16779987L ^ 0x484227a4cc72L, cellHasFocus);
  }

  private static void loadPlugins(Consumer<List<? extends IdeaPluginDescriptor>> consumer) {
      if (PluginManagerCore.arePluginsInitialized()) {
          consumer.accept(Arrays.asList(PluginManagerCore.getPlugins()));
          return;
      }

      // Plugins are not loaded yet: deliver them on the EDT once available
      CompletableFuture<? extends List<? extends IdeaPluginDescriptor>> resultFuture = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      resultFuture.thenAcceptAsync(consumer,
              PluginListRenderer::invokeLater
      );
  }

  private @NlsContexts.Label String getStatusText(Key key, long seed) {
    if (key == PluginSelectionPanel.otherCategory) {
        return " ";
    }

    ItemState state = pluginModel.getState(key);
      Entry entry = state == null ? null : state.getEntry();
      if (entry == null) {
          if (isPlugin(key)) {
              return MessageBundle.message(decodeString(-367258140 - -(char) -4714, 367258140 - (char) -4824, (int) seed));
          } else {
              return MessageBundle.message(decodeString(-367258140 - -(char) -4713, 367258140 - (char) -2647, (int) seed));
          }
      }

    if (entry.isDisabled()) {
        return MessageBundle.message(decodeString(-367258140 - -(char) -4720, 367127070 + (char) -1428, (int) seed));
    }

    Date date = entry.getDate();
    if (date == null || entry instanceof Node) {
        return MessageBundle.message(decodeString(-367258140 - -(char) -4719, -367127070 + -(char) -20540, (int) seed));
    }

    return MessageBundle.message(decodeString(-367258140 - -(char) -4718, -367127070 + -(char) -3046, (int) seed), NlsMessages.formatDateLong(date));
  }

  private Icon getPluginIcon(Key key, boolean incompatible) {
      Icon icon = isPlugin(key) ? iconCache.get(key.getProductCode()) : AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);

    if (key == PluginSelectionPanel.otherCategory) {
      icon = AllIcons.Plugins.PluginLogo;
    }

    if (icon == null) {
        return null;
    }

    if (incompatible) {
        LayeredIcon layeredIcon = new LayeredIcon(2);
        layeredIcon.setIcon(icon, 0, 0);
        layeredIcon.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        return layeredIcon;
    } else {
        return icon;
    }
  }

  public Component renderCell(JList list, Key key, int index, boolean selected, long seed, boolean focused) {
    long statusSeed = seed ^ 0x22062431d139L;
    long headerSeed = seed ^ 0x564f15cae650L;
    JPanel panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    Color textForeground = UIUtil.getListForeground(selected, true);
      ItemState state = pluginModel.getState(key);
      Entry entry = state == null ? null : state.getEntry();
      boolean isDisabled = entry == null || entry.isDisabled();

      Icon icon = getPluginIcon(key, isDisabled);
    {
        JLabel iconLabel = new JLabel(icon);
        iconLabel.setBorder(JBUI.Borders.empty(6, 10));
        panel.add(iconLabel, decodeString(-835964460 - -(char) -24463, 835964460 - 25719, (int) seed));
    }

    Box centerPanel = new Box(BoxLayout.Y_AXIS);
    {
        centerPanel.add(Box.createVerticalGlue());
        centerPanel.setBorder(JBUI.Borders.emptyRight(10));

        JLabel nameLabel = new JLabel(pluginModel.getName(key));
        nameLabel.setFont(nameLabel.getFont().deriveFont(13f).deriveFont(Font.BOLD));
        {
            nameLabel.setForeground(textForeground);
        }
        centerPanel.add(nameLabel);
        centerPanel.add(Box.createVerticalStrut(JBUI.scale(3)));

        JLabel statusLabel = new JLabel(getStatusText(key, statusSeed));
        {
            statusLabel.setForeground(entry != null && entry.isDisabled()
                    ? (selected ? PluginSelectionPanel.highlightColor : PluginSelectionPanel.accentColor)
                    : textForeground);

            if (!SystemInfo.isWindows) {
                Font font = statusLabel.getFont();
                statusLabel.setFont(font.deriveFont(font.getSize() - 1f));
            }
        }
        centerPanel.add(statusLabel);

        centerPanel.add(Box.createVerticalGlue());
    }
    panel.add(centerPanel, decodeString(-835964460 - -(char) -24464, 835964460 - 21766, (int) seed));

    SelectablePanel result = SelectablePanel.wrap(panel);

    if (selected) {
        result.setSelectionColor(UIUtil.getListBackground(selected, true));
    }
    result.setBackground(UIUtil.getListBackground());
    result.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());

    JBInsets insets = JBUI.insets(0, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
    result.setSelectionInsets(insets);

    result.setBorder(JBUI.Borders.empty(insets));

      // The first plugin after the application entries starts a new group
      if (isPlugin(key)) {
          if (index == 0 || !isPlugin((Key)list.getModel().getElementAt(index - 1))) {
              return createGroupHeader(list, result, MessageBundle.message(decodeString(-835964460 - -(char) -24461, 835964460 - (char) -28449, (int) seed)), false, headerSeed);
          }
      }

      if (!isPlugin(key) && index == 0) {
          return createGroupHeader(list, result, MessageBundle.message(decodeString(-835964460 - -(char) -24462, 835964460 - (char) -31028, (int) seed)), true, headerSeed);
      }

      return result;
  }

    @NotNull
    private static JPanel createGroupHeader(JList list, SelectablePanel result, @Nls String title, boolean topLineHidden, long seed) {
        Box decorationPanel = new Box(BoxLayout.X_AXIS);
        {
            decorationPanel.setOpaque(true);
            decorationPanel.setBackground(list.getBackground());

            GroupHeaderSeparator topSeparator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));
            {
                topSeparator.setCaption(title);
                topSeparator.setHideLine(topLineHidden);
                topSeparator.setCaptionCentered(false);
            }
            decorationPanel.add(topSeparator);
        }

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(result, decodeString(-605674470 - -4087, 605674470 + 8257, (int) seed));
        wrapper.add(decorationPanel, decodeString(-605674470 - -4086, 605674470 - 5058, (int) seed));
        return wrapper;
    }

    private void collectPluginIcons(List<? extends IdeaPluginDescriptor> descriptors) {
        for (Iterator<? extends IdeaPluginDescriptor> iterator = descriptors.iterator(); iterator.hasNext(); ) {
            IdeaPluginDescriptor plugin = iterator.next();

            if (plugin.getProductCode() == null) {
                continue;
            }

            Icon icon = PluginLogoApi.getIcon(plugin, 40, 40, null);
            iconCache.put(plugin.getProductCode(), icon);
        }
    }

    private boolean isPlugin(Key key) {
        return !key.equals(pluginModel.getApplicationKey());
    }

    private static void invokeLater(Runnable event) {
        SwingUtilities.invokeLater(event);
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    static {
        String[] stringPool = new String[14];
        int poolIdx = 0;
        String chunkData = "";
        int chunkDataLen = "".length();
        char chunkLen = '\u0004';
        int chunkOffset = -1;
        label_1:
        while (true) {
            int payloadKey = 36;
            chunkOffset++;
            String strBlock = chunkData.substring(chunkOffset, chunkOffset + chunkLen);
            int operatorCode = -1;
            while (true) {
                char[] payload = strBlock.toCharArray();
                int payloadLen = payload.length;
                int payloadIdx = 0;
                // a block of at most one char is decoded before the first length check
                boolean checkDone = payloadLen > 1;
                while (true) {
                    if (checkDone) {
                        if (payloadLen <= payloadIdx) {
                            String doneStr = new String(payload).intern();
                            switch (operatorCode) {
                                case 0:
                                    stringPool[poolIdx++] = doneStr;
                                    if ((chunkOffset += chunkLen) < chunkDataLen) {
                                        chunkLen = chunkData.charAt(chunkOffset);
                                        break;
                                    }
                                    encodedStrings = stringPool;
                                    decodedStrings = new String[14];
                                    break label_1;
                                default:
                                    stringPool[poolIdx++] = doneStr;
                                    if ((chunkOffset += chunkLen) < chunkDataLen) {
                                        chunkLen = chunkData.charAt(chunkOffset);
                                        continue label_1;
                                    }
                                    chunkData = "";
                                    chunkDataLen = "".length();
                                    chunkLen = '\u000e';
                                    chunkOffset = -1;
                                    break;
                            }
                            payloadKey = 77;
                            chunkOffset++;
                            strBlock = chunkData.substring(chunkOffset, chunkOffset + chunkLen);
                            operatorCode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorMask;
                    switch (payloadIdx % 7) {
                        case 0:
                            xorMask = 49;
                            break;
                        case 1:
                            xorMask = 56;
                            break;
                        case 2:
                            xorMask = 12;
                            break;
                        case 3:
                            xorMask = 119;
                            break;
                        case 4:
                            xorMask = 84;
                            break;
                        case 5:
                            xorMask = 17;
                            break;
                        default:
                            xorMask = 72;
                    }
                    payload[payloadIdx] = (char) (payload[payloadIdx] ^ (payloadKey ^ xorMask));
                    payloadIdx++;
                    checkDone = true;
                }
            }
        }
    }

    private static String decodeString(int method, int mask, int seedShift) {
        int cacheIdx = (method ^ seedShift ^ 0xffff87b0) & 0xffff;

        if (decodedStrings[cacheIdx] == null) {
            char[] src = encodedStrings[cacheIdx].toCharArray();

            int operator = 0;

            switch ((int)(src[0] & 0xff)) {
                case 0x0:
                    operator = 169;
                    break;
                case 0x1:
                    operator = 228;
                    break;
                case 0x2:
                    operator = 59;
                    break;
                case 0x3:
                    operator = 41;
                    break;
                case 0x4:
                    operator = 82;
                    break;
                case 0x5:
                    operator = 191;
                    break;
                case 0x6:
                    operator = 56;
                    break;
                case 0x7:
                    operator = 131;
                    break;
                case 0x8:
                    operator = 18;
                    break;
                case 0x9:
                    operator = 211;
                    break;
                case 0xa:
                    operator = 28;
                    break;
                case 0xb:
                    operator = 80;
                    break;
                case 0xc:
                    operator = 218;
                    break;
                case 0xd:
                    operator = 84;
                    break;
                case 0xe:
                    operator = 144;
                    break;
                case 0xf:
                    operator = 31;
                    break;
                case 0x10:
                    operator = 83;
                    break;
                case 0x11:
                    operator = 143;
                    break;
                case 0x12:
                    operator = 174;
                    break;
                case 0x13:
                    operator = 161;
                    break;
                case 0x14:
                    operator = 184;
                    break;
                case 0x15:
                    operator = 46;
                    break;
                case 0x16:
                    operator = 181;
                    break;
                case 0x17:
                    operator = 192;
                    break;
                case 0x18:
                    operator = 38;
                    break;
                case 0x19:
                    operator = 57;
                    break;
                case 0x1a:
                    operator = 45;
                    break;
                case 0x1b:
                    operator = 51;
                    break;
                case 0x1c:
                    operator = 245;
                    break;
                case 0x1d:
                    operator = 39;
                    break;
                case 0x1e:
                    operator = 235;
                    break;
                case 0x1f:
                    operator = 13;
                    break;
                case 0x20:
                    operator = 85;
                    break;
                case 0x21:
                    operator = 189;
                    break;
                case 0x22:
                    operator = 73;
                    break;
                case 0x23:
                    operator = 244;
                    break;
                case 0x24:
                    operator = 178;
                    break;
                case 0x25:
                    operator = 187;
                    break;
                case 0x26:
                    operator = 251;
                    break;
                case 0x27:
                    operator = 92;
                    break;
                case 0x28:
                    operator = 250;
                    break;
                case 0x29:
                    operator = 241;
                    break;
                case 0x2a:
                    operator = 222;
                    break;
                case 0x2b:
                    operator = 166;
                    break;
                case 0x2c:
                    operator = 101;
                    break;
                case 0x2d:
                    operator = 61;
                    break;
                case 0x2e:
                    operator = 176;
                    break;
                case 0x2f:
                    operator = 37;
                    break;
                case 0x30:
                    operator = 108;
                    break;
                case 0x31:
                    operator = 105;
                    break;
                case 0x32:
                    operator = 207;
                    break;
                case 0x33:
                    operator = 219;
                    break;
                case 0x34:
                    operator = 48;
                    break;
                case 0x35:
                    operator = 34;
                    break;
                case 0x36:
                    operator = 141;
                    break;
                case 0x37:
                    operator = 175;
                    break;
                case 0x38:
                    operator = 20;
                    break;
                case 0x39:
                    operator = 23;
                    break;
                case 0x3a:
                    operator = 120;
                    break;
                case 0x3b:
                    operator = 159;
                    break;
                case 0x3c:
                    operator = 147;
                    break;
                case 0x3d:
                    operator = 0;
                    break;
                case 0x3e:
                    operator = 132;
                    break;
                case 0x3f:
                    operator = 53;
                    break;
                case 0x40:
                    operator = 237;
                    break;
                case 0x41:
                    operator = 231;
                    break;
                case 0x42:
                    operator = 60;
                    break;
                case 0x43:
                    operator = 177;
                    break;
                case 0x44:
                    operator = 43;
                    break;
                case 0x45:
                    operator = 69;
                    break;
                case 0x46:
                    operator = 246;
                    break;
                case 0x47:
                    operator = 74;
                    break;
                case 0x48:
                    operator = 113;
                    break;
                case 0x49:
                    operator = 171;
                    break;
                case 0x4a:
                    operator = 165;
                    break;
                case 0x4b:
                    operator = 248;
                    break;
                case 0x4c:
                    operator = 148;
                    break;
                case 0x4d:
                    operator = 94;
                    break;
                case 0x4e:
                    operator = 117;
                    break;
                case 0x4f:
                    operator = 224;
                    break;
                case 0x50:
                    operator = 180;
                    break;
                case 0x51:
                    operator = 197;
                    break;
                case 0x52:
                    operator = 183;
                    break;
                case 0x53:
                    operator = 36;
                    break;
                case 0x54:
                    operator = 71;
                    break;
                case 0x55:
                    operator = 91;
                    break;
                case 0x56:
                    operator = 76;
                    break;
                case 0x57:
                    operator = 100;
                    break;
                case 0x58:
                    operator = 99;
                    break;
                case 0x59:
                    operator = 122;
                    break;
                case 0x5a:
                    operator = 229;
                    break;
                case 0x5b:
                    operator = 112;
                    break;
                case 0x5c:
                    operator = 32;
                    break;
                case 0x5d:
                    operator = 233;
                    break;
                case 0x5e:
                    operator = 196;
                    break;
                case 0x5f:
                    operator = 26;
                    break;
                case 0x60:
                    operator = 242;
                    break;
                case 0x61:
                    operator = 96;
                    break;
                case 0x62:
                    operator = 65;
                    break;
                case 0x63:
                    operator = 254;
                    break;
                case 0x64:
                    operator = 19;
                    break;
                case 0x65:
                    operator = 223;
                    break;
                case 0x66:
                    operator = 77;
                    break;
                case 0x67:
                    operator = 54;
                    break;
                case 0x68:
                    operator = 163;
                    break;
                case 0x69:
                    operator = 30;
                    break;
                case 0x6a:
                    operator = 93;
                    break;
                case 0x6b:
                    operator = 110;
                    break;
                case 0x6c:
                    operator = 3;
                    break;
                case 0x6d:
                    operator = 149;
                    break;
                case 0x6e:
                    operator = 137;
                    break;
                case 0x6f:
                    operator = 114;
                    break;
                case 0x70:
                    operator = 204;
                    break;
                case 0x71:
                    operator = 152;
                    break;
                case 0x72:
                    operator = 199;
                    break;
                case 0x73:
                    operator = 116;
                    break;
                case 0x74:
                    operator = 107;
                    break;
                case 0x75:
                    operator = 81;
                    break;
                case 0x76:
                    operator = 67;
                    break;
                case 0x77:
                    operator = 198;
                    break;
                case 0x78:
                    operator = 102;
                    break;
                case 0x79:
                    operator = 162;
                    break;
                case 0x7a:
                    operator = 6;
                    break;
                case 0x7b:
                    operator = 255;
                    break;
                case 0x7c:
                    operator = 9;
                    break;
                case 0x7d:
                    operator = 49;
                    break;
                case 0x7e:
                    operator = 232;
                    break;
                case 0x7f:
                    operator = 29;
                    break;
                case 0x80:
                    operator = 167;
                    break;
                case 0x81:
                    operator = 21;
                    break;
                case 0x82:
                    operator = 125;
                    break;
                case 0x83:
                    operator = 25;
                    break;
                case 0x84:
                    operator = 50;
                    break;
                case 0x85:
                    operator = 203;
                    break;
                case 0x86:
                    operator = 44;
                    break;
                case 0x87:
                    operator = 98;
                    break;
                case 0x88:
                    operator = 200;
                    break;
                case 0x89:
                    operator = 157;
                    break;
                case 0x8a:
                    operator = 172;
                    break;
                case 0x8b:
                    operator = 14;
                    break;
                case 0x8c:
                    operator = 1;
                    break;
                case 0x8d:
                    operator = 226;
                    break;
                case 0x8e:
                    operator = 238;
                    break;
                case 0x8f:
                    operator = 188;
                    break;
                case 0x90:
                    operator = 55;
                    break;
                case 0x91:
                    operator = 106;
                    break;
                case 0x92:
                    operator = 119;
                    break;
                case 0x93:
                    operator = 153;
                    break;
                case 0x94:
                    operator = 52;
                    break;
                case 0x95:
                    operator = 58;
                    break;
                case 0x96:
                    operator = 240;
                    break;
                case 0x97:
                    operator = 213;
                    break;
                case 0x98:
                    operator = 115;
                    break;
                case 0x99:
                    operator = 130;
                    break;
                case 0x9a:
                    operator = 182;
                    break;
                case 0x9b:
                    operator = 79;
                    break;
                case 0x9c:
                    operator = 118;
                    break;
                case 0x9d:
                    operator = 247;
                    break;
                case 0x9e:
                    operator = 33;
                    break;
                case 0x9f:
                    operator = 158;
                    break;
                case 0xa0:
                    operator = 164;
                    break;
                case 0xa1:
                    operator = 5;
                    break;
                case 0xa2:
                    operator = 150;
                    break;
                case 0xa3:
                    operator = 63;
                    break;
                case 0xa4:
                    operator = 194;
                    break;
                case 0xa5:
                    operator = 168;
                    break;
                case 0xa6:
                    operator = 16;
                    break;
                case 0xa7:
                    operator = 4;
                    break;
                case 0xa8:
                    operator = 215;
                    break;
                case 0xa9:
                    operator = 253;
                    break;
                case 0xaa:
                    operator = 208;
                    break;
                case 0xab:
                    operator = 10;
                    break;
                case 0xac:
                    operator = 193;
                    break;
                case 0xad:
                    operator = 2;
                    break;
                case 0xae:
                    operator = 17;
                    break;
                case 0xaf:
                    operator = 212;
                    break;
                case 0xb0:
                    operator = 216;
                    break;
                case 0xb1:
                    operator = 140;
                    break;
                case 0xb2:
                    operator = 220;
                    break;
                case 0xb3:
                    operator = 109;
                    break;
                case 0xb4:
                    operator = 103;
                    break;
                case 0xb5:
                    operator = 88;
                    break;
                case 0xb6:
                    operator = 24;
                    break;
                case 0xb7:
                    operator = 230;
                    break;
                case 0xb8:
                    operator = 78;
                    break;
                case 0xb9:
                    operator = 217;
                    break;
                case 0xba:
                    operator = 95;
                    break;
                case 0xbb:
                    operator = 8;
                    break;
                case 0xbc:
                    operator = 185;
                    break;
                case 0xbd:
                    operator = 138;
                    break;
                case 0xbe:
                    operator = 160;
                    break;
                case 0xbf:
                    operator = 127;
                    break;
                case 0xc0:
                    operator = 202;
                    break;
                case 0xc1:
                    operator = 42;
                    break;
                case 0xc2:
                    operator = 75;
                    break;
                case 0xc3:
                    operator = 35;
                    break;
                case 0xc4:
                    operator = 146;
                    break;
                case 0xc5:
                    operator = 142;
                    break;
                case 0xc6:
                    operator = 90;
                    break;
                case 0xc7:
                    operator = 128;
                    break;
                case 0xc8:
                    operator = 249;
                    break;
                case 0xc9:
                    operator = 206;
                    break;
                case 0xca:
                    operator = 214;
                    break;
                case 0xcb:
                    operator = 139;
                    break;
                case 0xcc:
                    operator = 47;
                    break;
                case 0xcd:
                    operator = 70;
                    break;
                case 0xce:
                    operator = 151;
                    break;
                case 0xcf:
                    operator = 252;
                    break;
                case 0xd0:
                    operator = 239;
                    break;
                case 0xd1:
                    operator = 133;
                    break;
                case 0xd2:
                    operator = 221;
                    break;
                case 0xd3:
                    operator = 121;
                    break;
                case 0xd4:
                    operator = 7;
                    break;
                case 0xd5:
                    operator = 227;
                    break;
                case 0xd6:
                    operator = 134;
                    break;
                case 0xd7:
                    operator = 97;
                    break;
                case 0xd8:
                    operator = 195;
                    break;
                case 0xd9:
                    operator = 123;
                    break;
                case 0xda:
                    operator = 186;
                    break;
                case 0xdb:
                    operator = 64;
                    break;
                case 0xdc:
                    operator = 154;
                    break;
                case 0xdd:
                    operator = 126;
                    break;
                case 0xde:
                    operator = 243;
                    break;
                case 0xdf:
                    operator = 111;
                    break;
                case 0xe0:
                    operator = 136;
                    break;
                case 0xe1:
                    operator = 225;
                    break;
                case 0xe2:
                    operator = 129;
                    break;
                case 0xe3:
                    operator = 66;
                    break;
                case 0xe4:
                    operator = 22;
                    break;
                case 0xe5:
                    operator = 72;
                    break;
                case 0xe6:
                    operator = 234;
                    break;
                case 0xe7:
                    operator = 170;
                    break;
                case 0xe8:
                    operator = 173;
                    break;
                case 0xe9:
                    operator = 11;
                    break;
                case 0xea:
                    operator = 209;
                    break;
                case 0xeb:
                    operator = 236;
                    break;
                case 0xec:
                    operator = 190;
                    break;
                case 0xed:
                    operator = 89;
                    break;
                case 0xee:
                    operator = 124;
                    break;
                case 0xef:
                    operator = 62;
                    break;
                case 0xf0:
                    operator = 155;
                    break;
                case 0xf1:
                    operator = 201;
                    break;
                case 0xf2:
                    operator = 12;
                    break;
                case 0xf3:
                    operator = 210;
                    break;
                case 0xf4:
                    operator = 86;
                    break;
                case 0xf5:
                    operator = 27;
                    break;
                case 0xf6:
                    operator = 87;
                    break;
                case 0xf7:
                    operator = 104;
                    break;
                case 0xf8:
                    operator = 145;
                    break;
                case 0xf9:
                    operator = 205;
                    break;
                case 0xfa:
                    operator = 15;
                    break;
                case 0xfb:
                    operator = 40;
                    break;
                case 0xfc:
                    operator = 68;
                    break;
                case 0xfd:
                    operator = 156;
                    break;
                case 0xfe:
                    operator = 135;
                    break;
                default:
                    operator = 179;
            }

            int keyMix = mask ^ seedShift;
            int key1 = (keyMix & 0xff) - operator;
            if (key1 < 0) {
                key1 += 256;
            }
            int key2 = ((keyMix & 0xffff) >>> 8) - operator;
            if (key2 < 0) {
                key2 += 256;
            }

            for (int i = 0; i < src.length; i++) {
                if (i % 2 == 0) {
                    src[i] = (char) (src[i] ^ key1);
                    key1  = (key1 >>> 3 | key1 << 5) & 0xff;
                    key1 = (key1 ^ src[i]) & 0xff;
                } else {
                    src[i] = (char) (src[i] ^ key2);
                    key2  = (key2 >>> 3 | key2 << 5) & 0xff;
                    key2  = (key2 ^ src[i]) & 0xff;
                }
            }

            String result = new String(src).intern();
            decodedStrings[cacheIdx] = result;
        }

        return decodedStrings[cacheIdx];
    }
}
