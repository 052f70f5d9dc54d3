/*
 * Builds an IDE account sign-in panel with a header link, an optional application icon, a welcome
 * title and a card area that switches between a provider and links card, a confirmation card and
 * an auth-code card. Listeners and observers registered on selectionModel react to its state,
 * while button actions call back into session, authenticator and selectionModel. Most methods take
 * a long key and XOR it with fixed constants to derive the keys they pass onward. UI strings come
 * from a table that decrypt fills lazily into STRING_CACHE. Background work runs on the
 * application executor through methods resolved by ReflectInvoker, and results return to the Swing
 * event thread.
 */
package com.login.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.cipher.t;
import com.app.plugin.account.AuthState;
import com.app.plugin.account.stats.LoginEventPlace;
import com.app.plugin.account.stats.StatisticsLogger;
import com.app.notify.util.TermsPanel;
import com.app.license.AccessTokenFuture;
import com.app.plugin.account.license.ReflectInvoker;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JPanel that is also Disposable. Its static state is the encoded string table and its decode
 * cache, both of 38 slots, so every index decrypt computes must fall in 0..37.
 */
public final class LoginPanel extends JPanel implements Disposable {
  // Per-position masks applied while unpacking the string table
  private static final int[] SEGMENT_MASKS = {71, 85, 91, 9, 1, 45, 81};

  // Seed chosen by the first character of an encoded string
  private static final int[] DECRYPT_SEEDS = {
    147, 75, 137, 10, 69, 87, 169, 161, 23, 118,
    8, 116, 123, 222, 39, 228, 145, 244, 246, 74,
    28, 67, 48, 153, 112, 76, 12, 238, 210, 158,
    15, 128, 170, 208, 217, 11, 156, 171, 85, 92,
    47, 230, 114, 0, 142, 180, 9, 131, 198, 141,
    160, 159, 107, 18, 41, 138, 42, 30, 82, 227,
    51, 6, 134, 166, 178, 192, 16, 25, 22, 44,
    148, 2, 215, 77, 201, 149, 52, 218, 221, 46,
    90, 214, 40, 231, 31, 249, 136, 155, 103, 35,
    237, 45, 233, 66, 14, 53, 152, 58, 24, 164,
    205, 209, 49, 100, 194, 36, 251, 113, 13, 72,
    162, 191, 150, 207, 177, 119, 84, 240, 226, 43,
    132, 80, 91, 175, 33, 167, 29, 139, 182, 97,
    93, 146, 61, 206, 154, 126, 59, 129, 189, 121,
    70, 133, 219, 106, 165, 243, 241, 255, 151, 157,
    163, 127, 173, 50, 202, 60, 125, 65, 232, 102,
    55, 57, 95, 5, 117, 213, 250, 181, 96, 199,
    4, 254, 193, 109, 203, 62, 235, 111, 144, 20,
    56, 68, 196, 108, 252, 73, 104, 211, 86, 94,
    247, 223, 190, 98, 38, 174, 212, 37, 99, 32,
    183, 26, 220, 21, 27, 115, 81, 64, 186, 7,
    110, 236, 3, 245, 120, 63, 34, 172, 234, 101,
    122, 239, 229, 89, 130, 88, 124, 143, 79, 179,
    83, 176, 78, 71, 168, 19, 224, 105, 140, 188,
    253, 200, 184, 248, 17, 1, 242, 187, 225, 135,
    195, 185, 54, 204, 216, 197
  };

  /**
   * Created last in the static initializer and used only for error logging in the page-link task
   * and in provider icon loading.
   */
  static final Logger LOG;

  /**
   * Package-private, like session, authenticator and onLoggedIn, so code in the same package can
   * reach it. That includes the listener objects that are constructed with this panel.
   */
  final SelectionModel selectionModel;
  /**
   * The application-wide pool, not owned by this panel. It is the target of the reflective calls
   * in dispose, in the page-link action and in fetchProviders.
   */
  private final ExecutorService executor = AppExecutorUtil.getAppExecutorService();
  /**
   * Assigned only outside this class. Most uses are preceded by isReady, which returns false for
   * null when the guard is not armed.
   */
  AuthSession session;
  Authenticator authenticator;
  private final String userName;
  /**
   * Run by onComplete after the optional consent has been accepted.
   */
  final Runnable onLoggedIn;

  /**
   * Null in SimpleLoginContext or when no EAP consent is found. When present it sits in the
   * confirmation card and is accepted on confirm.
   */
  @Nullable private final ConsentHandler consentHandler;

  /**
   * Filled by two unpackStrings runs; the second run starts writing at the count returned by the
   * first.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Parallel to ENCODED_STRINGS. A null slot means that entry has not been decoded yet.
   */
  private static final String[] STRING_CACHE;

  static {
    // Both unpack runs together must fit into these 38 slots.
    var strings = new String[38];
    // The returned count is the next free index, which the second run uses as its starting
    // position.
    var count = unpackStrings("", (char) 13, 71, strings, 0);
    unpackStrings("", (char) 6, 63, strings, count);
    ENCODED_STRINGS = strings;
    STRING_CACHE = new String[38];
    LOG = Logger.getInstance(LoginPanel.class);
  }

  /**
   * Stores the plain fields, then creates the consent handler, registers listeners and builds the
   * layout. Each callee gets its own key, made by XORing the caller's key with a fixed constant.
   */
  public LoginPanel(@NotNull SelectionModel selectionModel, @NotNull long key, @NotNull Runnable onLoggedIn, @NotNull @NlsSafe DialogContext context, @NotNull @NlsSafe String userName) {
    // keys for the called methods are derived from the caller's key
    long consentKey = key ^ 0x48e3fc48a59eL;
    long handlerKey = key ^ 0x491d32cf1022L;
    long listenerKey = key ^ 0x25f44d3d0b48L;
    long layoutKey = key ^ 0x4f332998e21bL;
    // Read on entry; at the end it decides the guarded flag unless the auth status is 0.
    boolean armed = ExecutionGuard.isArmed();
    this.userName = userName;
    this.selectionModel = selectionModel;
    this.onLoggedIn = onLoggedIn;

    // Split into three ints holding the high 32 bits, bits 16..31 and the low 16 bits; onComplete
    // shows the matching reassembly. SimpleLoginContext skips the consent lookup entirely.
    Consent requiredConsent = context == DialogContext.SimpleLoginContext ? null : EapConsentDialogs.findEapConsent((int) (consentKey >>> 32), (int) (consentKey << 32 >>> 48), (int) (consentKey << 48 >>> 48));
    this.consentHandler = requiredConsent != null ? new ConsentHandler(requiredConsent, handlerKey) : null;

    // Registered before buildLayout, so PanelListener precedes the listeners added there.
    // ReadyListener, added after the layout, comes last. All of them are registered with
    // listenerKey.
    this.selectionModel.addListener(listenerKey, new PanelListener(this));

    buildLayout(layoutKey, context);
    setBackground(JBColor.background());
    selectionModel.addListener(listenerKey, new ReadyListener(this));

    // With status 0 the constructor returns early and leaves ExecutionGuard untouched. Otherwise
    // the guarded flag becomes the inverse of the armed value read on entry.
    if (AuthState.getStatus() == 0) {
      return;
    }
    ExecutionGuard.setGuarded(!armed);
  }

  @Override
  public void dispose() {
    // dispose has no caller key, so it starts from a fixed constant and derives its own keys from
    // it.
    long key = 50920743227963L;
    long readyKey = key ^ 0x6b751fe38921L;
    long closeKey = key ^ 0x4fc24cf0f0e0L;
    boolean armed = ExecutionGuard.isArmed();
    // Before any shutdown step, calls a method resolved by ReflectInvoker on the shared executor
    // with no arguments.
    invoke(ReflectInvoker.resolve(-3281848957086371951L, key), executor, ReflectInvoker.noArgs());
    // When not armed, the authenticator is called if ready, and readiness is then recomputed for
    // the session. When armed, the authenticator is skipped and its readiness result alone decides
    // whether the session is closed.
    boolean ready = isReady(readyKey, authenticator);
    if (!armed) {
      if (ready) {
        authenticator.authenticate(closeKey);
      }
      ready = isReady(readyKey, session);
    }
    if (ready) {
      session.close(closeKey);
    }
  }

  /**
   * Stacks rows in GridBag column 0: the footer in row 0, the optional icon, the title, and
   * finally the card panel, which takes the remaining height.
   */
  private void buildLayout(long key, DialogContext context) {
    long footerKey = key ^ 0x1f7bc0bb8446L;
    long titleKey = key ^ 0x79968d374dfdL;
    long observeKey = key ^ 0x1bb0cb89de1aL;
    long linksKey = key ^ 0x423542e74a3dL;
    long buttonPanelKey = key ^ 0x368d7178f72bL;
    long codePanelKey = key ^ 0x349724502563L;
    long cardKey = key ^ 0x2aee8819a59eL;
    long listenerKey = key ^ 0x6ac764a5e953L;
    setLayout(new GridBagLayout());
    var gridBagConstraints = new GridBagConstraints();
    var isGuarded = ExecutionGuard.isGuarded();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // fill is reset to HORIZONTAL just below so that only the footer row stretches; later rows go
    // back to NONE.
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = JBInsets.emptyInsets();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    add(createFooterLink(footerKey), gridBagConstraints);
    gridBagConstraints.fill = GridBagConstraints.NONE;
    // May be null. The icon row is added only when the panel is guarded and the icon exists, but
    // the observer below still sets this icon on iconLabel.
    var icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
    var iconSuccess = AllIcons.General.SuccessLogin;
    var iconLabel = new JLabel();
    // When isGuarded is false, neither increment runs, so the title is added at gridy 0, the same
    // cell as the footer.
    if (isGuarded) {
      if (icon != null) {
        gridBagConstraints.gridy++;
        gridBagConstraints.insets = JBUI.insetsBottom(24);
        iconLabel.setIcon(icon);
        add(iconLabel, gridBagConstraints);
      }
      gridBagConstraints.gridy++;
      gridBagConstraints.insets = JBInsets.emptyInsets();
    }
    var title = context.titleFor(this.userName, titleKey);
    var welcome = new JLabel(title);
    welcome.setFont(JBFont.h1());
    add(welcome, gridBagConstraints);
    // On LOGGED_IN, shows the success icon and a greeting built from a table message and userName.
    // Any other status restores the app icon and the original title. messageKey is a fixed
    // constant, not derived from key.
    selectionModel.observe(observeKey, status -> {
      long messageKey = 58755265002336L;
      iconLabel.setIcon(status == LoginStatus.LOGGED_IN ? iconSuccess : icon);
      welcome.setText(status == LoginStatus.LOGGED_IN ? IdeBundle.message(decrypt(112326990 + (char) -7772, -112326990 + -(char) -13556, (int) messageKey), this.userName) : title);
    });
    var linksPanel = createLinksPanel(linksKey);
    var buttonPanel = createButtonPanel(buttonPanelKey);
    var codePanel = createAuthCodePanel(codePanelKey);
    // Two cards are named after LoginStatus names and the third gets its name from the string
    // table. context.cardFor picks the card shown first.
    var mainPanelLayout = new CardLayout();
    var mainPanel = new JPanel(mainPanelLayout);
    mainPanel.setOpaque(false);
    mainPanel.add(LoginStatus.LOGGED_OUT.name(), linksPanel);
    mainPanel.add(LoginStatus.LOGGED_IN.name(), buttonPanel);
    mainPanel.add(decrypt(-157546140 + -(char) -5374, 157677210 - (char) -2385, (int) key), codePanel);
    mainPanelLayout.show(mainPanel, context.cardFor(cardKey, selectionModel));
    // A guarded manual-login panel gets only a ProvidersListener. In every other case CardSwitcher
    // is registered both as a StateListener and as an observer, so it receives both kinds of
    // notification.
    if (isGuarded && context == DialogContext.ManualLoginContext) {
      selectionModel.addListener(listenerKey, new ProvidersListener(this));
    } else {
      var switcher = new CardSwitcher(this, mainPanelLayout, mainPanel);
      selectionModel.addListener(listenerKey, (StateListener) switcher);
      selectionModel.observe(observeKey, switcher);
    }
    gridBagConstraints.gridy++;
    // The card panel fills both directions and, with weighty 1, absorbs all extra vertical space.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    add(mainPanel, gridBagConstraints);
  }

  /**
   * Returns a box of fixed 75 px height that holds a link. The link is hidden at first and handed
   * to a ContentListener.
   */
  private JComponent createFooterLink(long key) {
    long listenerKey = key ^ 0x75bca41e6d15L;
    var box = Box.createHorizontalBox();
    box.setMinimumSize(new Dimension(0, 75));
    box.setPreferredSize(new Dimension(0, 75));
    box.setOpaque(false);
    var footerLink = new ActionLink(IdeBundle.message(decrypt(908052960 + (char) -12219, 908052960 + (char) -5891, (int) key)), event -> {
      long linkKey = 70342759672817L;
      long readyKey = linkKey ^ 0x7ac3041fb0ebL;
      long closeKey = linkKey ^ 0x5e74570cc92aL;
      // Closes the session when the guard is armed or when isReady reports true.
      if (ExecutionGuard.isArmed() || isReady(readyKey, session)) {
        session.close(closeKey);
      }
    });
    footerLink.setVisible(false);
    footerLink.setBorder(JBUI.Borders.empty(12));
    footerLink.setAlignmentX(0.0F);
    footerLink.setAlignmentY(0.0F);
    selectionModel.addListener(listenerKey, new ContentListener(this, footerLink));
    box.add(footerLink);
    return box;
  }

  /**
   * Lays out the confirmation card top to bottom: a consent or spacer row, the confirm button,
   * vertical glue, and the terms panel at the bottom left.
   */
  private JComponent createButtonPanel(long key) {
    long buttonKey = key ^ 0x4172f31fe24cL;
    long termsKey = key ^ 0x1728363f6aL;
    var panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    var gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
    var isGuarded = ExecutionGuard.isGuarded();
    gc.weightx = 1.0;
    gc.insets = JBUI.insetsTop(22);
    if (!isGuarded) {
      add(Box.createVerticalStrut(40), gc);
    } else if (consentHandler != null) {
      panel.add(consentHandler, gc);
    } else {
      panel.add(Box.createVerticalStrut(40), gc);
    }
    gc.gridy++;
    gc.insets = JBUI.insetsTop(26);
    // The button action splits a constant completeKey into three ints and passes them to
    // onComplete.
    var confirmButton = ButtonFactory.createButton(buttonKey, IdeBundle.message(decrypt(-2015070180 + -(char) -28975, 2015070180 + (char) -29124, (int) key)), event -> {
      long completeKey = 0x5b261c758268L ^ 0xa0145665a5cL;
      onComplete((int) (completeKey >>> 32), (int) (completeKey << 32 >>> 48), (int) (completeKey << 48 >>> 48));
    });
    // JBDimension scales 121x38 by the current UI scale, and setting the minimum size as well
    // keeps the button from shrinking.
    confirmButton.setPreferredSize(new JBDimension(121, 38));
    confirmButton.setMinimumSize(new JBDimension(121, 38));
    panel.add(confirmButton, gc);
    gc.gridy++;
    // Glue with weighty 1 pushes the terms panel to the bottom; weighty returns to 0 so the terms
    // row stays compact.
    gc.weighty = 1.0;
    gc.insets = JBInsets.emptyInsets();
    panel.add(Box.createGlue(), gc);
    gc.gridy++;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = JBUI.insets(0, 20, 20, 0);
    var termsPanel = new TermsPanel(termsKey, selectionModel);
    termsPanel.setOpaque(false);
    panel.add(termsPanel, gc);
    return panel;
  }

  /**
   * Rebuilds a long from three ints: keyHigh gives bits 32..63, the low 16 bits of keyMid give
   * bits 16..31, and the low 16 bits of keyLow give bits 0..15. For example, 0x1234, 0xABCD and
   * 0x5678 give 0x00001234ABCD5678 before the XOR. Shifting by 48 first drops any sign extension.
   */
  void onComplete(int keyHigh, int keyMid, int keyLow) {
    long key = ((long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48) ^ 0x4bf91299fc5aL;
    // Consent is accepted only when guarded and a handler exists, but onLoggedIn runs in every
    // case.
    if (ExecutionGuard.isGuarded() && consentHandler != null) {
      consentHandler.accept(key);
    }
    onLoggedIn.run();
  }

  /**
   * Builds the code-entry card: a read-only editor pane with a hyperlink listener, a text field
   * for the code, and a send button. The listeners that react to selectionModel are given these
   * components.
   */
  private JComponent createAuthCodePanel(long key) {
    long buttonKey = key ^ 0x4368a6373004L;
    long listenerKey = key ^ 0x5e5040f5cc30L;
    var panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    var gridBag = new GridBag()
      .setDefaultAnchor(GridBagConstraints.CENTER)
      .setDefaultFill(GridBagConstraints.BOTH)
      .setDefaultWeightX(1.0)
      .setDefaultInsets(JBInsets.emptyInsets());
    var codeLabel = new JEditorPane();
    codeLabel.setEditable(false);
    // The content type comes from the string table, which decides how the pane renders the text
    // that listeners set.
    codeLabel.setContentType(decrypt(-758371020 + -(char) -3534, -758371020 + -(char) -15716, (int) key));
    codeLabel.setOpaque(false);
    codeLabel.addHyperlinkListener(new LinkListener(this, codeLabel));
    codeLabel.setAlignmentX(0.5F);
    var textField = new JBTextField();
    TextFieldStyler.apply(textField);
    textField.setAlignmentX(0.5F);
    textField.getEmptyText().setText(IdeBundle.message(decrypt(-758371020 + -(char) -3537, 758502090 - (char) -10286, (int) key)));
    textField.setOpaque(false);
    // The key and document listeners both receive the field, so they can react to typing and
    // content changes.
    textField.addKeyListener(new KeyListener(this, textField));
    textField.getDocument().addDocumentListener(new DocumentListener(this, textField));

    // Sends through submitCode with a fixed key rather than one derived from this method's key.
    var sendButton = ButtonFactory.createButton(buttonKey, IdeBundle.message(decrypt(-758371020 + -(char) -3536, 758371020 + (char) -7573, (int) key)), event -> submitCode(textField, 0x6003b1dd1ab0L ^ 0x25e671d9a458L));
    sendButton.setPreferredSize(new JBDimension(121, 38));
    sendButton.setMinimumSize(new JBDimension(121, 38));
    // Both listeners are registered with the same listenerKey.
    selectionModel.addListener(listenerKey, new EditorListener(this, codeLabel, textField, sendButton));
    selectionModel.addListener(listenerKey, new FieldListener(this, textField));

    // Wide side insets narrow the label and field toward the centre. The button neither fills its
    // cell nor takes horizontal weight, and the final glue row absorbs the leftover height.
    panel.add(codeLabel, gridBag.nextLine().next().insets(20, 120, 0, 120));
    panel.add(textField, gridBag.nextLine().next().insets(22, 150, 0, 150));
    panel.add(sendButton, gridBag.nextLine().next().insetTop(25).fillCellNone().weightx(0.0));
    panel.add(Box.createVerticalGlue(), gridBag.nextLine().next().weighty(1.0));
    return panel;
  }

  /**
   * When guarded and isReady returns false, the field gets a message through client properties and
   * nothing is sent. Otherwise the trimmed text is sent and the submission is logged, so " 1234 "
   * is sent as "1234".
   */
  private void submitCode(JTextComponent field, long key) {
    long readyKey = key ^ 0xdf3728e5f2L;
    long propertyKey = key ^ 0x3a5941198c70L;
    long sendKey = key ^ 0x6882677f84b7L;
    if (ExecutionGuard.isGuarded() && !isReady(readyKey, session)) {
      setClientProperties((int) (propertyKey >>> 32), (int) (propertyKey << 32 >>> 48), field,
        IdeBundle.message(decrypt(-1073463300 - -24424, -1073463300 - -(char) -19750, (int) key)),
        (int) (propertyKey << 48 >>> 48));
      return;
    }
    session.sendCode(sendKey, field.getText().trim());
    StatisticsLogger.getInstance().logSubmit();
  }

  /**
   * Rebuilds the key the same way as onComplete, but without a final XOR, and writes two client
   * properties. When guarded, the first property holds a fixed table string if message is non-null
   * and null otherwise. The second property always holds message itself.
   */
  static void setClientProperties(int keyHigh, int keyMid, JComponent component, @Nls @Nullable String message, int keyLow) {
    long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
    boolean isGuarded = ExecutionGuard.isGuarded();
    String property = decrypt(-2128838940 - -(char) -27599, -2128838940 - -(char) -12480, (int) key);
    String value = message;
    if (isGuarded) {
      value = value != null ? decrypt(-2128838940 - -(char) -27594, -2128838940 - -(char) -24765, (int) key) : null;
    }
    component.putClientProperty(property, value);
    component.putClientProperty(decrypt(-2128838940 - -(char) -27593, -2128838940 - -(char) -30549, (int) key), message);
  }

  /**
   * Uses a three-column grid whose outer columns have weight 1 and whose middle column has weight
   * 0, so the providers panel stays centred. The rows below span all three columns: the label with
   * the page link, the hidden spinner row, glue, and the bottom link.
   */
  private JComponent createLinksPanel(long key) {
    long providersKey = key ^ 0x7da8c010500L;
    long listenerKey = key ^ 0x28f22642a36eL;
    var linksPanel = new JPanel(new GridBagLayout());
    linksPanel.setOpaque(false);
    var gridBag = new GridBag()
      .setDefaultAnchor(GridBagConstraints.CENTER)
      .setDefaultFill(GridBagConstraints.NONE)
      .setDefaultWeightX(0, 1.0)
      .setDefaultWeightX(1, 0.0)
      .setDefaultWeightX(2, 1.0)
      .setDefaultWeightY(0.0);
    var providersPanel = createProvidersPanel(providersKey);
    var linkLabel = new JLabel(IdeBundle.message(decrypt(-1266922620 - -2257, -1266922620 - 6294, (int) key)));
    linkLabel.setForeground(ButtonFactory.FOREGROUND_COLOR);
    // The click submits a Runnable to the executor through a reflectively resolved method. The
    // task gets a URL from another resolved static method, which is why the target is null, and
    // opens it in the browser.
    var pageLink = new ActionLink(IdeBundle.message(decrypt(-1266922620 - -2256, 1266922620 + 9157, (int) key)), event -> {
      long taskKey = 34487907164682L;
      Object[] taskArgs = ReflectInvoker.args((Runnable) () -> {
        long urlKey = 53744276315785L;
        long urlArgKey = urlKey ^ 0x7aabb50e35c5L;
        try {
          Object[] urlArgs = ReflectInvoker.args(urlArgKey);
          Method urlMethod = ReflectInvoker.resolve(-7000427819413071226L, urlKey);
          var url = (String) invoke(urlMethod, null, urlArgs);
          BrowserUtil.browse(url);
        } catch (Exception e) {
          // Only IOException is logged; any other exception is rethrown unchanged and ends the
          // background task.
          if (!(e instanceof IOException)) {
            throw e;
          }
          LOG.error(decrypt(1350545280 + 3988, -1350545280 - 10517, (int) urlKey), e);
        }
      });
      invoke(ReflectInvoker.resolve(-6756516973505945700L, taskKey), executor, taskArgs);
    });
    // Opens an address taken from the string table, using a fixed key instead of this method's
    // key.
    var bottomLink = new ActionLink(IdeBundle.message(decrypt(-1266922620 - -2255, -1266922620 - -10850, (int) key)), event -> BrowserUtil.browse(decrypt(2099217120 - 14122, -2099217120 - -6765, (int) 7904839035434L)));
    var spinnerLabel = new JLabel(IdeBundle.message(decrypt(-1266922620 - -2254, 1266922620 + 11935, (int) key)), AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
    // When the guard is not armed, this link authenticates if isReady allows it and logs a click.
    // In every case it then calls selectionModel.show with true.
    var spinnerLoginLink = new ActionLink(IdeBundle.message(decrypt(-1266922620 - -2253, 1266922620 + 18551, (int) key)), event -> {
      long linkKey = 125898695666232L;
      long readyKey = linkKey ^ 0x37bbe4243122L;
      long authKey = linkKey ^ 0x130cb73748e3L;
      long showKey = linkKey ^ 0x119f2d4b9df7L;
      if (!ExecutionGuard.isArmed()) {
        if (isReady(readyKey, authenticator)) {
          authenticator.authenticate(authKey);
        }
        StatisticsLogger.getInstance().logClick();
      }
      selectionModel.show(showKey, true, null);
    });
    var spinnerPanel = Box.createHorizontalBox();
    spinnerPanel.add(spinnerLabel);
    spinnerPanel.add(Box.createHorizontalStrut(5));
    spinnerPanel.add(spinnerLoginLink);
    // Hidden at creation. VisibilityListener is given this panel, so showing it depends on that
    // listener.
    spinnerPanel.setVisible(false);
    selectionModel.addListener(listenerKey, new VisibilityListener(this, spinnerPanel));
    var labelsBox = Box.createHorizontalBox();
    labelsBox.add(linkLabel);
    labelsBox.add(Box.createHorizontalStrut(5));
    labelsBox.add(pageLink);
    labelsBox.setBorder(JBUI.Borders.empty());

    linksPanel.add(Box.createHorizontalGlue(), gridBag.nextLine().next());
    linksPanel.add(providersPanel, gridBag.next().insets(JBUI.insetsTop(32)));
    linksPanel.add(Box.createHorizontalGlue(), gridBag.next());
    linksPanel.add(labelsBox, gridBag.nextLine().next().coverLine(3).insetTop(22));
    linksPanel.add(spinnerPanel, gridBag.nextLine().next().coverLine(3).insetTop(25));
    linksPanel.add(Box.createVerticalGlue(), gridBag.nextLine().next().coverLine(3).weighty(1.0));
    linksPanel.add(bottomLink, gridBag.nextLine().next().coverLine(3).insetBottom(16));
    return linksPanel;
  }

  /**
   * Returns false for a null checker when not armed. Otherwise it returns isFinished's result when
   * armed and its negation when not armed. The key is split into three ints in the same way as in
   * the constructor.
   */
  private static boolean isReady(long key, LoginChecker checker) {
    long checkKey = key ^ 0x5876193cc06cL;
    boolean armed = ExecutionGuard.isArmed();
    if (!armed && checker == null) {
      return false;
    }
    boolean finished = checker.isFinished((int) (checkKey >>> 32), (int) (checkKey << 32 >>> 48), (int) (checkKey << 48 >>> 48));
    if (armed) {
      return finished;
    }
    return !finished;
  }

  /**
   * The first row is always the GitHub button, which passes a null provider. Other providers
   * arrive asynchronously and are added as a separator plus a row of icon buttons, followed by
   * revalidate.
   */
  @NotNull
  private JComponent createProvidersPanel(long key) {
    long buttonKey = key ^ 0x32104c815a5aL;
    long fetchKey = key ^ 0x2e53f43a60bfL;
    var panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.setBorder(JBUI.Borders.empty());
    var gridBag = new GridBag()
      .setDefaultWeightX(1.0)
      .setDefaultFill(GridBagConstraints.HORIZONTAL)
      .setDefaultPaddingX(0)
      .setDefaultInsets(JBUI.emptyInsets());

    var gitHubButton = ButtonFactory.createButton(buttonKey, IdeBundle.message(decrypt(947767170 - 30258, -947767170 - -(char) -23979, (int) key)), event -> onProviderClicked(0x551d95225571L ^ 0x5f783ba53ac8L, null, event));
    gitHubButton.setPreferredSize(new JBDimension(230, 38));
    gitHubButton.setMinimumSize(new JBDimension(230, 38));
    panel.add(gitHubButton, gridBag.nextLine().next());

    fetchProviders(providers -> {
      long checkKey = 93810052770969L;
      long separatorKey = checkKey ^ 0x7eac9cf74985L;
      // Checks emptiness through a reflective call on the list and unboxes the result; an empty
      // list adds nothing.
      boolean isEmpty = (Boolean) invoke(ReflectInvoker.resolve(3231839549991926938L, checkKey), providers, ReflectInvoker.noArgs());
      if (!isEmpty) {
        panel.add(createSeparator(separatorKey), gridBag.nextLine().next().insets(5, 0, 5, 0));
        var box = Box.createHorizontalBox();
        // Glue goes before every button except the first, which spaces the icons evenly. When not
        // guarded, the callback returns early and the box stays empty.
        providers.forEach(pair -> {
          if (!ExecutionGuard.isGuarded()) {
            return;
          }
          if (box.getComponentCount() > 0) {
            box.add(Box.createHorizontalGlue());
          }
          box.add(createProviderButton(pair.first, pair.second));
        });
        panel.add(box, gridBag.nextLine().next());
        // Runs on the Swing thread because fetchProviders delivers through invokeLater, and
        // revalidate lays out the newly added rows.
        revalidate();
      }
    }, fetchKey);
    return panel;
  }

  /**
   * Falls back to the warning icon when no image was loaded. The button is borderless, and its
   * width is forced to 30 while its preferred height is kept.
   */
  private JComponent createProviderButton(t provider, Image icon) {
    var button = new JButton();
    button.setIcon(icon != null ? new ImageIcon(icon) : AllIcons.General.NotificationWarning);
    button.setOpaque(false);
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.setContentAreaFilled(false);
    button.setBorderPainted(false);
    button.addActionListener(event -> onProviderClicked(0x2049a6f5ea5aL ^ 0x2a2c087285e3L, provider, event));
    var preferredSize = button.getPreferredSize();
    preferredSize.width = 30;
    button.setPreferredSize(preferredSize);
    return button;
  }

  /**
   * requestToken is called on the calling thread. The executor task then waits up to 5000 ms for
   * the provider list and loads each icon there, and the finished list reaches onResult on the
   * Swing thread.
   */
  @SuppressWarnings("unchecked")
  private void fetchProviders(Consumer<List<Pair<t, Image>>> onResult, long key) {
    AccessTokenFuture tokenFuture = selectionModel.requestToken();
    Object[] taskArgs = ReflectInvoker.args((Runnable) () -> {
      List<Pair<t, Image>> list;
      try {
        // Icons are loaded one provider at a time inside the background task, so a slow logo
        // delays the whole list.
        list = ContainerUtil.map((List<t>) tokenFuture.get(5000L, TimeUnit.MILLISECONDS),
          provider -> new Pair<>(provider, loadProviderIcon(0x156e0babec9cL ^ 0x2243b655d5eaL, provider)));
      } catch (Exception e) {
        // A timeout, an interruption or a failed future is rethrown unchecked. onResult is then
        // never called and no provider buttons appear.
        throw sneakyThrow(e);
      }
      SwingUtilities.invokeLater(() -> {
        long resultKey = 53346215741387L;
        Object[] resultArgs = ReflectInvoker.args(list);
        invoke(ReflectInvoker.resolve(5153098635614818054L, resultKey), onResult, resultArgs);
      });
    });
    invoke(ReflectInvoker.resolve(1178948113746128380L, key), executor, taskArgs);
  }

  /**
   * Picks the dark or light logo from UIUtil.isUnderDarcula. When not armed, a logo that differs
   * from a table string is loaded as an SVG from that URL, and a matching logo is replaced by
   * another table string and parsed as inline SVG. When armed, the logo text itself is parsed as
   * SVG. Any failure is logged and the method returns null.
   */
  @Nullable
  private static Image loadProviderIcon(long key, t provider) {
    boolean armed = ExecutionGuard.isArmed();
    boolean underDarcula = UIUtil.isUnderDarcula();
    try {
      String logo;
      if (underDarcula) {
        logo = (String) invoke(ReflectInvoker.resolve(4123590163154325899L, key), provider, ReflectInvoker.noArgs());
      } else {
        logo = (String) invoke(ReflectInvoker.resolve(4117987699361985637L, key), provider, ReflectInvoker.noArgs());
      }
      String content = logo;
      if (!armed) {
        if (!content.equals(decrypt(-1107410430 - 10518, -1107410430 - 14156, (int) key))) {
          return SVGLoader.load(new URL(logo), 1.0f);
        }
        content = decrypt(-1107410430 - 10517, -1107410430 - 7098, (int) key);
      }
      return SVGLoader.load(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), 1.0f);
    } catch (MalformedURLException e) {
      LOG.error(decrypt(-1107410430 - 10516, 1107410430 - 3149, (int) key), e);
    } catch (Exception e) {
      LOG.error(decrypt(-1107410430 - 10515, 1107410430 + 7644, (int) key), e);
    }
    return null;
  }

  /**
   * Selects the provider before logging the statistics event, so the selection happens even if
   * resolving the name throws. Under the guard, a null provider is logged under a table name;
   * otherwise the name comes from a reflective call on the provider.
   */
  private void onProviderClicked(long key, t provider, ActionEvent event) {
    long selectKey = key ^ 0x52144f33ddc6L;
    boolean isGuarded = ExecutionGuard.isGuarded();
    selectionModel.select(provider, selectKey);

    String providerName;
    if (isGuarded && provider == null) {
      providerName = decrypt(-1366929030 - -(char) -851, -1366929030 - -(char) -879, (int) key);
    } else {
      providerName = (String) invoke(ReflectInvoker.resolve(8066794644401113047L, key), provider, ReflectInvoker.noArgs());
    }
    StatisticsLogger.getInstance().logEvent(
      LoginEventPlace.LoginDialog, providerName,
      FusInputEvent.from(event)
    );
  }

  /**
   * The caption comes from the string table. When not armed, it is centred and uses the regular
   * font.
   */
  @NotNull
  private static JComponent createSeparator(long key) {
    var separator = new SeparatorWithText();
    boolean armed = ExecutionGuard.isArmed();
    separator.setCaption(IdeBundle.message(decrypt(1177008600 + (char) -30037, 1177008600 + (char) -23647, (int) key)));
    if (!armed) {
      separator.setCaptionCentered(true);
      separator.setFont(JBFont.regular());
    }
    return separator;
  }

  /**
   * Shows the message in a bordered panel above the component and hides it after 3000 ms. The
   * Alarm belongs to this panel, so disposing the panel also disposes the pending hide request.
   */
  private void showPopup(@NotNull @Nls String s, @NotNull JComponent component) {
    var label = new JLabel(s);
    var panel = new JPanel();
    panel.add(label);
    panel.setBackground(JBColor.background());
    panel.setBorder(JBUI.Borders.customLine(JBColor.gray));

    var popup = createPopup(component, panel);
    popup.show();
    var alarm = new Alarm(this);
    alarm.addRequest(() -> popup.hide(), 3000);
  }

  /**
   * Centres the panel horizontally over the component, 5 px above its top edge. For example, a
   * component 200 wide and a panel of 80x30 give x = 100 - 40 = 60 and y = -35 before conversion
   * to screen coordinates.
   */
  private static Popup createPopup(JComponent component, JComponent panel) {
    var pSize = panel.getPreferredSize();

    var x = component.getSize().width / 2 - pSize.width / 2;
    var y = -pSize.height - 5;

    final var point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, component);

    return PopupFactory.getSharedInstance().getPopup(component, panel, point.x, point.y);
  }

  // Splits a packed string into length-prefixed segments and unmasks each of them
  private static int unpackStrings(String packed, char firstLength, int key, String[] target, int count) {
    // Each later segment length is the char right after the previous segment. The offset++ at the
    // top of the loop skips that length char. Mask indices restart at 0 for every segment and
    // cycle through the 7 entries of SEGMENT_MASKS.
    int length = packed.length();
    int segmentLength = firstLength;
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ SEGMENT_MASKS[index % 7]));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset >= length) {
        return count;
      }
      segmentLength = packed.charAt(offset);
    }
  }

  // Decodes an entry of the string table once and caches the result
  private static String decrypt(int selector, int keyA, int keyB) {
    // Only the low 16 bits of selector ^ keyB ^ 0x218a count, and the result must be a valid table
    // index. For example, 0x00010005 gives index 5.
    int index = (selector ^ keyB ^ 0x218a) & 0xffff;
    if (STRING_CACHE[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      // The low byte of the first encoded char picks the seed, so each entry carries its own
      // starting point.
      int seed = DECRYPT_SEEDS[chars[0] & 0xff];
      int mixed = keyA ^ keyB;
      // evenKey comes from the low byte of keyA ^ keyB and oddKey from the second byte, each minus
      // the seed and wrapped into 0..255. For example, 10 - 20 = -10 becomes 246.
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each char
          // depends on the earlier chars of the same parity. For example, rotating 1 gives 32. The
          // & 0xff keeps the key within one byte.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and cached, so later calls with the same index return the stored string without
      // decoding again.
      STRING_CACHE[index] = new String(chars).intern();
    }
    return STRING_CACHE[index];
  }

  // Calls a reflectively resolved method and rethrows what it throws unchanged
  private static Object invoke(Method method, Object target, Object[] args) {
    // Passing a null target calls a static method. Callers cast the returned Object themselves.
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      // Unwraps InvocationTargetException, so callers see the exception the method actually threw.
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * The cast to T is erased, so a checked exception escapes without being declared. The
   * RuntimeException return type lets callers write throw sneakyThrow(e) for the compiler's sake,
   * although the method always throws and never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
