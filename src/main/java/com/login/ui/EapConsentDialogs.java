/*
 * Builds and shows consent dialogs for the IDE, and chains consent requests whose results arrive
 * asynchronously. Each public entry point takes a long token, XORs it with a constant and splits
 * it into a 32-bit part and two 16-bit parts; each builder packs the parts back into a long, XORs
 * again and splits again before passing them on. Every dialog path ends in createWrapper, which
 * gets the DialogWrapper from a Supplier, sizes and colours it, and sets its title from a bundle
 * key returned by decrypt. The static block fills a string table that decrypt decodes on first use
 * and caches in a parallel array. requestConsentAsync opens a consent view on the Swing event
 * thread, and handleResult decides whether a result needs a new request.
 */
package com.login.ui;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.app.license.ItemKind;
import com.app.ide.core.license.ReflectInvoker;
import com.app.ide.core.license.PromptOwner;
import com.app.license.ConsentResult;
import com.app.license.AccessTokenFuture;
import com.app.notify.util.UserInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory class for creating EAP consent dialogs.
 */
public final class EapConsentDialogs {

  /**
   * Entries produced by the static block, one per slot; decrypt reads one of them only the first
   * time its slot is requested.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache with the same 15 slots, filled lazily by decrypt; a slot stays null until first use, so
   * repeated lookups decode only once.
   */
  private static final String[] decryptedStrings;

  // Decodes the string table. The first entry of each block has a fixed length,
  // every following entry is preceded by a character holding its length.
  static {
    // The array holds at most 15 entries, so the combined length data of both blocks must yield no
    // more than 15 strings or count++ runs past the end.
    String[] values = new String[15];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // Length of the first entry of the first block; later lengths are read from the data itself.
    int entryLength = '\u0012';
    // Starts at -1 because the loop increments before reading, so the first substring begins at 0.
    int position = -1;
    int key = 105;
    boolean lastBlock = false;
    while (true) {
      position++;
      // Each entry occupies entryLength characters starting just after the position of its length
      // character.
      char[] chars = data.substring(position, position + entryLength).toCharArray();
      int index = 0;
      do {
        // The per-character key combines the block key with a mask that repeats every 7 positions,
        // so index 7 uses the same mask as index 0.
        chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
        index++;
      } while (index < chars.length);
      // Interning lets equal decoded strings share one instance.
      values[count++] = new String(chars).intern();
      // After this step position points at the length character of the next entry, if any.
      position += entryLength;
      // While data remains in the current block, the character at position gives the next entry's
      // length and the loop continues.
      if (position < dataLength) {
        entryLength = data.charAt(position);
        continue;
      }
      // The second pass ends the loop; without this flag the block switch below would repeat
      // forever.
      if (lastBlock) {
        break;
      }
      // Switches to the second block with its own first length (20) and key (48); position is
      // reset to -1 for the same reason as at the start.
      data = "";
      dataLength = "".length();
      entryLength = '\u0014';
      position = -1;
      key = 48;
      lastBlock = true;
    }
    encryptedStrings = values;
    decryptedStrings = new String[15];
  }

  /**
   * Decodes the token with its own constant and forwards it with the EAP context;
   * showDialogWithContext applies a further XOR before splitting it.
   */
  public static void showConsentDialog(PromptOwner owner, @NotNull @NlsSafe long contextToken,
                                       @NotNull @NlsSafe String message) {
    long decodedToken = contextToken ^ 0x1a3300af9a6L;
    showDialogWithContext(owner, DialogContext.EAPContext, message, decodedToken);
  }

  /**
   * Two values are derived from the same token with different XOR constants: one selects the
   * consent, the other is passed on to build the dialog.
   */
  public static void showConsentWindow(@NotNull @NlsSafe String message, long contextToken) {
    long consentToken = contextToken ^ 0x4b7b979d4649L;
    // Splits the 64-bit value: bits 32 to 63 into the first part, bits 16 to 31 into the second,
    // and bits 0 to 15 into the third.
    long consentA = consentToken >>> 32 & 0xFFFFFFFF;
    long consentB = consentToken << 32 >>> 48 & 0xFFFF;
    long consentC = consentToken << 48 >>> 48 & 0xFFFF;
    long contextDecoded = contextToken ^ 0x7b50736b24a5L;
    long contextA = contextDecoded >>> 32 & 0xFFFFFFFF;
    long contextB = contextDecoded << 32 >>> 48 & 0xFFFF;
    long contextC = contextDecoded << 48 >>> 48 & 0xFFFF;

    Consent eapConsent = findEapConsent((int) consentA, (int) consentB, (int) consentC);
    // When no matching consent is found, nothing is shown and the method returns silently.
    if (eapConsent != null) {
      DialogWrapper dialog = createConsentDialog(message, eapConsent, (int) contextA, (int) contextB, (int) contextC);
      // The splash screen is hidden before show(), so the dialog does not appear while the splash
      // is still on screen.
      SplashManagerKt.hideSplash();
      dialog.show();
    }
  }

  public static void showDialogForContext(PromptOwner owner, long contextToken, DialogContext context) {
    // The application's version name becomes the dialog message.
    showDialogWithContext(owner, context, getAppVersionName(), contextToken ^ 0x5d512e30e720L);
  }

  public static void showDialogWithContext(PromptOwner owner, DialogContext context, @NotNull @NlsSafe String message, long contextToken) {
    long decodedToken = contextToken ^ 0x5d80a3fcaf07L;
    // For example, a decoded value of 0x123456789ABC gives tokenA 0x1234, tokenB 0x5678 and tokenC
    // 0x9ABC; createDialog packs them back into 0x123456789ABC.
    long tokenA = decodedToken >>> 32 & 0xFFFFFFFF;
    long tokenB = decodedToken << 32 >>> 48 & 0xFFFF;
    long tokenC = decodedToken << 48 >>> 48 & 0xFFFF;
    DialogWrapper dialog = createDialog(owner, (int) tokenA, context, message, (int) tokenB, (int) tokenC);
    SplashManagerKt.hideSplash();
    dialog.show();
  }

  /**
   * Passes its message argument as the title and the application's version name as the message of
   * showConsentViewWithTitle.
   */
  public static void showConsentView(long contextToken, ConsentView view, @Nullable boolean required, @Nullable String message) {
    long decodedToken = contextToken ^ 0x2b312178fb72L;
    showConsentViewWithTitle(decodedToken, view, required, message, getAppVersionName());
  }

  public static void showConsentViewWithTitle(long contextToken, ConsentView view, @Nullable boolean required, 
                                              @Nullable @NotNull @NlsSafe String title, @NotNull @NlsSafe String message) {
    long tokenPart1 = contextToken ^ 0x45cd96c4d9b6L;
    long tokenA = tokenPart1 >>> 32 & 0xFFFFFFFF;
    long tokenB = tokenPart1 << 32 >>> 48 & 0xFFFF;
    long tokenC = tokenPart1 << 48 >>> 48 & 0xFFFF;
    // A second value, derived from the same token with another constant, is handed to the view
    // with the required flag and title.
    long tokenPart2 = contextToken ^ 0x7be911e6ff10L;
    // The dialog is built for the manual login context, whatever context the caller used to create
    // the view.
    DialogWrapper dialog = createDialogFor((int) tokenA, (int) tokenB, view,
            DialogContext.ManualLoginContext, message, (int) tokenC);
    // The view's status is set before show(), so it is already in place when the dialog appears.
    view.setStatus(tokenPart2, required, title);
    dialog.show();
  }

  private static CompletableFuture<ConsentResult<UserInfo>> requestConsentAsync(PromptOwner owner, ItemKind kind, boolean required, 
                                                                                @Nullable String message, @NotNull @NlsSafe String title) {
    // The future is returned right away; it is handed to a FutureCallback set on the view, and
    // nothing in this method completes it.
    CompletableFuture<ConsentResult<UserInfo>> future = new CompletableFuture<>();
    // View creation and display are deferred to the Swing event thread, so this method may be
    // called from any thread.
    SwingUtilities.invokeLater(() -> {
      // The token is a constant, so both derived values below are the same on every call.
      long token = 54912093765206L;
      long tokenPart1 = token ^ 0x5f5ba5e968edL;
      long tokenPart2 = token ^ 0x29061872b689L;
      ConsentView view = new ConsentViewImpl(owner, kind);
      view.setCallback(tokenPart1, new FutureCallback(future));
      // The message argument goes into the title slot and the title argument into the message slot
      // of showConsentViewWithTitle.
      showConsentViewWithTitle(tokenPart2, view, required, message, title);
    });
    return future;
  }

  @NlsSafe
  private static String getAppVersionName() {
    // Reads the version name from the shadow ApplicationInfoImpl instance.
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  // True when the result is missing, carries no user or token, or has failed.
  private static boolean needsNewConsent(ConsentResult<UserInfo> result) {
    boolean enabled = ExecutionGuard.isEnabled();
    Object value = result;
    // With the guard enabled, a null result or a result without a value counts as needing new
    // consent, before any user data is read.
    if (enabled) {
      if (result == null || result.getValue() == null) {
        return true;
      }
      value = result.getValue();
    }
    if (((UserInfo) value).getToken() == null) {
      return true;
    }
    return result.isFailed();
  }

  @Nullable
  static Consent findEapConsent(int consentA, int consentB, int consentC) {
    try {
      // Packs the parts back: consentA into bits 32 to 63, the low 16 bits of consentB into bits
      // 16 to 31, and the low 16 bits of consentC into bits 0 to 15.
      long consentToken = (long) consentA << 32 | (long) consentB << 48 >>> 32 | (long) consentC << 48 >>> 48;
      boolean disabled = ExecutionGuard.isDisabled();
      // Only the first element of the pair returned by getConsents is used, as the list of
      // consents that match the EAP feedback condition.
      List<Consent> consents = ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
              .getFirst();
      Object[] args = ReflectInvoker.noArgs();
      // The iterator is obtained by a reflective call on the consent list, with the method
      // resolved by ReflectInvoker from an id and the packed token.
      Method iteratorMethod = ReflectInvoker.method(8671786014697668834L, consentToken);
      Iterator<?> iterator;
      try {
        iterator = (Iterator<?>) iteratorMethod.invoke(consents, args);
      } catch (InvocationTargetException e) {
        // Unwrapping InvocationTargetException makes the caller see the exception thrown by the
        // invoked method itself, not the reflection wrapper.
        throw e.getTargetException();
      }

      // Returns the first consent of the list, or null when the list is empty
      Object found = iterator;
      if (!disabled) {
        Object[] hasNextArgs = ReflectInvoker.noArgs();
        Method hasNextMethod = ReflectInvoker.method(8665692830960777748L, consentToken);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          return null;
        }
        Object[] nextArgs = ReflectInvoker.noArgs();
        Method nextMethod = ReflectInvoker.method(8665707343437499807L, consentToken);
        try {
          found = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (Consent) found;
    } catch (Throwable thrown) {
      // Any throwable, checked or not, leaves this method undeclared through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  private static DialogWrapper createDialog(PromptOwner owner, int flagA, 
                                            @NotNull @NlsSafe DialogContext context,
                                            @NotNull @NlsSafe String message, int flagB, 
                                            int flagC) {
    // Repacks the three parts and XORs them with this builder's constant before splitting again,
    // so createDialogFor receives parts specific to this path.
    long flagToken = ((long) flagA << 32 | (long) flagB << 48 >>> 32 | (long) flagC << 48 >>> 48) ^ 0x77d979a02334L;
    long flagADecoded = flagToken >>> 32 & 4294967295L;
    long flagBDecoded = flagToken << 32 >>> 48 & 65535L;
    long flagCDecoded = flagToken << 48 >>> 48 & 65535L;

    // Each call creates a new EAP consent view for the given owner.
    ConsentView consentView = new ConsentViewImpl(owner, ItemKind.EAP);
    return createDialogFor((int) flagADecoded, (int) flagBDecoded, consentView, context, message, (int) flagCDecoded);
  }

  private static DialogWrapper createDialogFor(int flagA, 
                                               int flagB, 
                                               @NotNull @NlsSafe ConsentView consentView,
                                               DialogContext context, @NotNull @NlsSafe String message,
                                               int flagC) {
    long flagToken = ((long) flagA << 32 | (long) flagB << 48 >>> 32 | (long) flagC << 48 >>> 48) ^ 0x40470ab06b00L;
    long flagADecoded = flagToken >>> 32 & 4294967295L;
    long flagBDecoded = flagToken << 32 >>> 48 & 65535L;
    long flagCDecoded = flagToken << 48 >>> 48 & 65535L;

    // The dialog is not built here: the lambda defers construction until createWrapper calls the
    // supplier.
    Supplier<DialogWrapper> dialogSupplier = () -> new ConsentDialogSupplier(0x7ff7e3fbf3d2L ^ 0x5feab8c6ff36L,
            consentView, context, message);
    return createWrapper((int) flagADecoded, (int) flagBDecoded, message, dialogSupplier, (int) flagCDecoded);
  }

  private static DialogWrapper createConsentDialog(@NotNull @NlsSafe String message, Consent consent, 
                                                   int flagA, 
                                                   int flagB, int flagC) {
    // Same repack, XOR and split as in the other builders, with this path's constant.
    long flagToken = ((long) flagA << 32 | (long) flagB << 48 >>> 32 | (long) flagC << 48 >>> 48) ^ 0x2eeb746ca0e8L;
    long flagADecoded = flagToken >>> 32 & 4294967295L;
    long flagBDecoded = flagToken << 32 >>> 48 & 65535L;
    long flagCDecoded = flagToken << 48 >>> 48 & 65535L;

    // The EapConsentDialog is built from the message and the found consent only when createWrapper
    // calls the supplier.
    Supplier<DialogWrapper> dialogSupplier = () -> new EapConsentDialog(message, consent,
            0x6a90ef69fcd0L ^ 0x729f097691ebL);
    return createWrapper((int) flagADecoded, (int) flagBDecoded, message, dialogSupplier, (int) flagCDecoded);
  }

  private static DialogWrapper createWrapper(@NotNull @NlsSafe int flagA, 
                                             @NotNull int flagB, 
                                             @NotNull @NlsSafe String message,
                                             @NotNull Supplier<DialogWrapper> dialogSupplier, int flagC) {
    try {
      // Rebuilds one long from the three parts; its low 32 bits, cast to int, later act as the key
      // for the title lookup.
      long combinedFlags = (long) flagA << 32 | (long) flagB << 48 >>> 32 | (long) flagC << 48 >>> 48;
      boolean disabled = ExecutionGuard.isDisabled();

      // The dialog is obtained from the supplier through a reflective call
      Object created = dialogSupplier;
      if (!disabled) {
        Object[] args = ReflectInvoker.noArgs();
        // The supplier's method is invoked reflectively, and its result is taken as the dialog.
        Method method = ReflectInvoker.method(-5024253425277218385L, combinedFlags);
        try {
          created = method.invoke(dialogSupplier, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      DialogWrapper dialog = (DialogWrapper) created;
      // Configuration runs only after the dialog exists: fixed size 600 by 500, theme background
      // on both panels, and no resizing.
      dialog.setSize(600, 500);
      dialog.getContentPanel().setBackground(JBColor.background());
      dialog.getRootPane().setBackground(JBColor.background());
      dialog.setResizable(false);
      // The bundle key comes from decrypt, and the message fills the key's first placeholder in
      // IdeBundle.message.
      dialog.setTitle(IdeBundle.message(decrypt(-1278063570 + -(char) -23954, -1278063570 + -(char) -30435,
              (int) combinedFlags), new Object[]{message}));
      // The listener is attached to the dialog's window and receives the dialog, so it can act on
      // that dialog when the window closes.
      dialog.getWindow().addWindowListener(new DialogCloseListener(dialog));
      return dialog;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Passes a limit of 30000 milliseconds, that is 30 seconds, to future.get, and returns the
   * result unchecked as a ConsentResult.
   */
  private static ConsentResult awaitResult(AccessTokenFuture future) {
    return (ConsentResult) future.get(30000L, TimeUnit.MILLISECONDS);
  }

  // Asks for consent again when the result is not usable, otherwise passes the result on
  private static CompletionStage handleResult(PromptOwner owner, ItemKind kind, String title, ConsentResult result) {
    try {
      long key = 24612031444765L;
      boolean enabled = ExecutionGuard.isEnabled();
      // A new request is made with required set to false; it reuses the old result's message when
      // there is one and null otherwise.
      if (enabled && needsNewConsent(result)) {
        return requestConsentAsync(owner, kind, false, result == null ? null : result.getMessage(), title);
      }
      // Otherwise the result is the only argument of a reflective call with a null receiver, which
      // Method.invoke allows only for static methods, and the returned future is passed back.
      Object[] args = ReflectInvoker.args(result);
      Method method = ReflectInvoker.method(3974570943083795777L, key);
      try {
        return (CompletableFuture) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Looks up and decodes an entry of the string table, caching the result
  private static String decrypt(int slotKey, int charKey, int key) {
    // The slot is XORed from both keys and masked to 16 bits, so it can reach 65535, but only 0 to
    // 14 fit the arrays; any other value throws an ArrayIndexOutOfBoundsException.
    int slot = (slotKey ^ key ^ 0x13a9) & 0xffff;
    if (decryptedStrings[slot] == null) {
      char[] chars = encryptedStrings[slot].toCharArray();
      // The first character's low byte, mapped through keyByte, is the seed that is subtracted
      // from both starting keys.
      int seed = keyByte(chars[0] & 0xff);
      int mixed = charKey ^ key;
      // The low byte of the mixed key starts the even positions, the next byte starts the odd
      // ones; for example, mixed 0x1234 and seed 0x50 give even 0x34 - 0x50 = -28, corrected to
      // 228, and odd 0x12 - 0x50 = -62, corrected to 194.
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        // Even and odd positions keep separate running keys, so each half is decoded as its own
        // chain.
        if (index % 2 == 0) {
          chars[index] = (char) (chars[index] ^ evenKey);
          // After each character the key is rotated right by 3 within 8 bits and XORed with the
          // decoded character, so every later character depends on all earlier ones in its chain.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[index] = (char) (chars[index] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // The decoded string is stored so later calls with the same slot skip decoding.
      decryptedStrings[slot] = new String(chars).intern();
    }
    return decryptedStrings[slot];
  }

  private static int mask(int index) {
    // Returns one of seven constants, chosen by the index modulo 7.
    switch (index % 7) {
      case 0: return 42;
      case 1: return 36;
      case 2: return 99;
      case 3: return 70;
      case 4: return 18;
      case 5: return 126;
      default: return 95;
    }
  }

  private static int keyByte(int value) {
    // Maps a byte value to another byte value; any input not listed, including 255, falls to the
    // default.
    switch (value) {
      case 0: return 235;
      case 1: return 192;
      case 2: return 98;
      case 3: return 232;
      case 4: return 7;
      case 5: return 93;
      case 6: return 136;
      case 7: return 229;
      case 8: return 127;
      case 9: return 189;
      case 10: return 117;
      case 11: return 34;
      case 12: return 251;
      case 13: return 33;
      case 14: return 50;
      case 15: return 172;
      case 16: return 162;
      case 17: return 241;
      case 18: return 237;
      case 19: return 124;
      case 20: return 236;
      case 21: return 63;
      case 22: return 157;
      case 23: return 177;
      case 24: return 253;
      case 25: return 169;
      case 26: return 3;
      case 27: return 233;
      case 28: return 88;
      case 29: return 180;
      case 30: return 121;
      case 31: return 161;
      case 32: return 245;
      case 33: return 217;
      case 34: return 210;
      case 35: return 101;
      case 36: return 149;
      case 37: return 96;
      case 38: return 64;
      case 39: return 182;
      case 40: return 51;
      case 41: return 82;
      case 42: return 1;
      case 43: return 99;
      case 44: return 54;
      case 45: return 129;
      case 46: return 57;
      case 47: return 90;
      case 48: return 37;
      case 49: return 223;
      case 50: return 202;
      case 51: return 137;
      case 52: return 60;
      case 53: return 110;
      case 54: return 123;
      case 55: return 212;
      case 56: return 132;
      case 57: return 178;
      case 58: return 150;
      case 59: return 22;
      case 60: return 13;
      case 61: return 200;
      case 62: return 116;
      case 63: return 97;
      case 64: return 179;
      case 65: return 92;
      case 66: return 16;
      case 67: return 152;
      case 68: return 114;
      case 69: return 68;
      case 70: return 112;
      case 71: return 126;
      case 72: return 213;
      case 73: return 214;
      case 74: return 19;
      case 75: return 77;
      case 76: return 147;
      case 77: return 62;
      case 78: return 105;
      case 79: return 173;
      case 80: return 94;
      case 81: return 0;
      case 82: return 72;
      case 83: return 224;
      case 84: return 66;
      case 85: return 104;
      case 86: return 151;
      case 87: return 120;
      case 88: return 209;
      case 89: return 196;
      case 90: return 211;
      case 91: return 87;
      case 92: return 31;
      case 93: return 47;
      case 94: return 15;
      case 95: return 221;
      case 96: return 201;
      case 97: return 56;
      case 98: return 11;
      case 99: return 140;
      case 100: return 5;
      case 101: return 216;
      case 102: return 240;
      case 103: return 23;
      case 104: return 228;
      case 105: return 167;
      case 106: return 14;
      case 107: return 41;
      case 108: return 163;
      case 109: return 159;
      case 110: return 45;
      case 111: return 207;
      case 112: return 194;
      case 113: return 199;
      case 114: return 133;
      case 115: return 227;
      case 116: return 84;
      case 117: return 166;
      case 118: return 8;
      case 119: return 20;
      case 120: return 195;
      case 121: return 238;
      case 122: return 250;
      case 123: return 55;
      case 124: return 205;
      case 125: return 58;
      case 126: return 231;
      case 127: return 75;
      case 128: return 36;
      case 129: return 154;
      case 130: return 38;
      case 131: return 30;
      case 132: return 21;
      case 133: return 35;
      case 134: return 27;
      case 135: return 81;
      case 136: return 191;
      case 137: return 73;
      case 138: return 128;
      case 139: return 145;
      case 140: return 100;
      case 141: return 171;
      case 142: return 118;
      case 143: return 25;
      case 144: return 148;
      case 145: return 9;
      case 146: return 181;
      case 147: return 185;
      case 148: return 206;
      case 149: return 249;
      case 150: return 142;
      case 151: return 125;
      case 152: return 218;
      case 153: return 24;
      case 154: return 83;
      case 155: return 74;
      case 156: return 61;
      case 157: return 102;
      case 158: return 175;
      case 159: return 119;
      case 160: return 239;
      case 161: return 46;
      case 162: return 208;
      case 163: return 29;
      case 164: return 48;
      case 165: return 234;
      case 166: return 215;
      case 167: return 44;
      case 168: return 95;
      case 169: return 226;
      case 170: return 156;
      case 171: return 79;
      case 172: return 17;
      case 173: return 197;
      case 174: return 184;
      case 175: return 155;
      case 176: return 160;
      case 177: return 78;
      case 178: return 26;
      case 179: return 164;
      case 180: return 42;
      case 181: return 165;
      case 182: return 143;
      case 183: return 204;
      case 184: return 89;
      case 185: return 109;
      case 186: return 219;
      case 187: return 53;
      case 188: return 130;
      case 189: return 4;
      case 190: return 168;
      case 191: return 2;
      case 192: return 6;
      case 193: return 59;
      case 194: return 85;
      case 195: return 230;
      case 196: return 174;
      case 197: return 67;
      case 198: return 131;
      case 199: return 243;
      case 200: return 188;
      case 201: return 71;
      case 202: return 70;
      case 203: return 170;
      case 204: return 52;
      case 205: return 113;
      case 206: return 10;
      case 207: return 247;
      case 208: return 144;
      case 209: return 12;
      case 210: return 49;
      case 211: return 254;
      case 212: return 28;
      case 213: return 40;
      case 214: return 158;
      case 215: return 69;
      case 216: return 80;
      case 217: return 135;
      case 218: return 186;
      case 219: return 43;
      case 220: return 138;
      case 221: return 225;
      case 222: return 65;
      case 223: return 146;
      case 224: return 244;
      case 225: return 190;
      case 226: return 153;
      case 227: return 18;
      case 228: return 176;
      case 229: return 222;
      case 230: return 203;
      case 231: return 32;
      case 232: return 252;
      case 233: return 255;
      case 234: return 242;
      case 235: return 86;
      case 236: return 183;
      case 237: return 187;
      case 238: return 111;
      case 239: return 134;
      case 240: return 198;
      case 241: return 76;
      case 242: return 108;
      case 243: return 106;
      case 244: return 220;
      case 245: return 122;
      case 246: return 115;
      case 247: return 91;
      case 248: return 141;
      case 249: return 139;
      case 250: return 246;
      case 251: return 193;
      case 252: return 107;
      case 253: return 103;
      case 254: return 39;
      default: return 248;
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the throwable leaves unchanged while T is inferred as
    // RuntimeException at each call site; the method never returns normally, and callers write
    // throw sneakyThrow(...) only to satisfy the compiler's flow analysis.
    throw (T) thrown;
  }
}
