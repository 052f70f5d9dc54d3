package com.app.notify.util;

import com.app.plugin.core.AuthState;
import com.app.plugin.core.DisposableItem;
import com.app.plugin.core.LicenseException;
import com.app.plugin.core.MessageBundle;
import com.app.plugin.core.Product;
import com.app.plugin.core.analytics.DialogEvent;
import com.app.plugin.core.analytics.LinkEvent;
import com.app.plugin.core.analytics.TrialFailure;
import com.app.plugin.core.analytics.UsageTracker;
import com.app.license.ItemKind;
import com.app.license.Lease;
import com.app.plugin.core.license.LicenseType;
import com.app.license.PluginExtension;
import com.app.plugin.core.license.ReflectInvoker;
import com.app.plugin.core.license.TrialRequest;
import com.app.plugin.core.license.TrialToken;
import com.login.ui.ConsentView;
import com.login.ui.ConsentViewImpl;
import com.login.ui.LoginStatus;
import com.app.shared.model.Entry;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.HttpConfigurable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrialController {
  private static final Logger logger;
  // Builds the encoded string table and the logger.
  static {
    long key = 98662781356066L;
    String[] encoded = new String[20];
    int idx = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u0018';
    int pos = -1;
    int seed = 66;
    boolean lastBlob = false;

    while (true) {
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 13;
            break;
          case 1:
            mask = 13;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 38;
            break;
          case 4:
            mask = 17;
            break;
          case 5:
            mask = 24;
            break;
          default:
            mask = 64;
            break;
        }
        chars[i] = (char)(chars[i] ^ (seed ^ mask));
        i++;
      }
      while (i < chars.length);
      encoded[idx++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = '\u000f';
      pos = -1;
      seed = 27;
      lastBlob = true;
    }

    STRINGS = encoded;
    DECODED = new String[20];
    logger = Logger.getInstance(decodeString(1207416840 - (char) -5211, 1207416840 - (char) -11869, (int) key));
  }

  private final List<Consumer<String>> listeners = new ArrayList<>();
  @NotNull
  private final LicenseContext context;
  @NotNull private final ConsentView loginState;
  @NotNull final UsageTracker tracker;
  @Nullable TrialInfo trialInfo;
  @NotNull final Runnable callback;

  public TrialController(@NotNull LicenseContext context, @NotNull UsageTracker tracker, @NotNull Runnable callback) {
    this.context = context;
    loginState = new ConsentViewImpl(context.getOwner(), ItemKind.OTHER);
    this.callback = callback;
    this.tracker = tracker;
  }
  @Nullable
  public TrialInfo getTrialInfo() {
    return trialInfo;
  }

  public @NlsSafe @NotNull String getFullApplicationName() {
    return ApplicationInfoImpl.getShadowInstance().getFullApplicationName();
  }

  @NotNull
  public String getVersionName() {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  public List createActions(long sk) {
    try {
      long h = sk ^ 0x2F729FB2A844L;
      int pluginIdRaw = (int)(h >>> 32);
      int pluginIdClean = (int)(h << 32 >>> 48);
      int pluginIdAlt = (int)(h << 48 >>> 48);
      int mode = PluginCodeGuard.primaryMode();

      AbstractAction downloadAction = new DownloadAction(this, MessageBundle.message(decodeString(-2096988930 + -(char) -16119, 2096988930 + (char) -18273, (int)sk), new Object[0]));
      CheckAction checkAction = new CheckAction(this, MessageBundle.message(decodeString(-2096988930 + -(char) -16118, 2096988930 + (char) -10249, (int)sk), new Object[0]));
      AbstractAction renewAction = new RenewAction(this, MessageBundle.message(decodeString(-2096988930 + -(char) -16121, -2096988930 + -(char) -13573, (int)sk), getVersionName()));
      Product product = context.getProduct();

      // the product is only checked when the guard value is non-zero
      if (mode != 0) {
        if (product != null && ActivationGate.matchesProductName(pluginIdRaw, pluginIdClean, product, pluginIdAlt)) {
          renewAction.putValue(decodeString(-2096988930 + -(char) -16120, -2096988930 + -(char) -16633, (int)sk), true);
          Object[] arguments = ReflectInvoker.packArgs(new Action[]{renewAction, downloadAction, checkAction});
          Method resolved = ReflectInvoker.resolveMethod(9218251628520062808L, sk);
          try {
            return (List) resolved.invoke(null, arguments);
          }
          catch (InvocationTargetException ite) {
            throw ite.getTargetException();
          }
        }
        downloadAction.putValue(decodeString(-2096988930 + -(char) -16115, 2096988930 + (char) -15255, (int)sk), true);
      }
      Action[] actions = new Action[]{downloadAction, checkAction};
      Object[] arguments0 = ReflectInvoker.packArgs(actions);
      Method resolved = ReflectInvoker.resolveMethod(9218251628520062808L, sk);
      try {
        return (List) resolved.invoke(null, arguments0);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public void openTrialLink(long sk) {
    tracker.logLink(sk ^ 0x11b20bbbdb22L, LinkEvent.StartTrialDialogLink);
    BrowserUtil.browse(AuthState.getInstance().getUrls().trialUrl(context.getProduct(), false));
  }

  public void startTrial(long sk, Runnable onStart, Runnable onEnd) {
    long h = sk ^ 0x1f1bfcf1ad89L;
    long poolToken = sk ^ 0x68e35557cd57L;
    tracker.logTrialStarted(h);
    onStart.run();
    runInBackground(
        () -> {
          long trialKey = 0x6487cd4253b3L ^ 0x66e303462974L;
          return activateTrial((int)(trialKey >>> 32), (int)(trialKey << 32 >>> 48), (int)(trialKey << 48 >>> 48));
        },
        (Consumer<TrialResult>) result -> {
          long resultKey = 98775901158222L;
          long notifyToken = resultKey ^ 0x29bf96ac0945L;
          long urlToken = resultKey ^ 0x2246aeb7c424L;
          if (PluginCodeGuard.primaryMode() == 0) {
            return;
          }
          if (result.license == null) {
            logger.error(decodeString(-243265920 - 3967, 243265920 + 16731, (int)resultKey));
            notifyListeners(MessageBundle.message(decodeString(-243265920 - 3954, -243265920 - 17879, (int)resultKey), new Object[0]), TrialFailure.Other, notifyToken);
            return;
          }
          try {
            context.saveTrial(context.getProduct(), result.token);
            callback.run();
            openAccountUrl(urlToken);
            context.setPending(false);
          }
          catch (Exception e) {
            logger.error(e);
            notifyListeners(e.getMessage(), TrialFailure.Other, notifyToken);
          }
          finally {
            onEnd.run();
          }
        },
        poolToken,
        (Consumer<Exception>) ex -> {
          long failureToken = 0x5ac5b34a79b2L ^ 0x2aac2b664bb9L;
          int mode = PluginCodeGuard.primaryMode();
          logger.error(ex);
          String msg = ex.getMessage();
          boolean notSupported;
          if (mode == 0) {
            notSupported = ex instanceof LicenseException;
          }
          else {
            if (ex instanceof LicenseException && !StringUtil.isEmpty(((LicenseException)ex).getUserMessage())) {
              msg = ((LicenseException)ex).getUserMessage();
            }
            notSupported = ex instanceof TrialNotSupportedException;
          }
          TrialFailure type = notSupported ? TrialFailure.TrialNotSupported : TrialFailure.Other;
          notifyListeners(msg, type, failureToken);
          onEnd.run();
        });
  }

  private void openAccountUrl(long poolSalt) {
    long pool = poolSalt ^ 0x579A6662BC36L;
    int mode = PluginCodeGuard.secondaryMode();
    AuthState authState = AuthState.getInstance();
    String productId = Integer.toString(authState.getPluginInfo().getId());
    Product product = context.getProduct();
    String key;
    if (mode == 0 && product == null) {
      key = null;
    }
    else {
      key = product.getCode();
    }
    String userName = loginState.getUser().getName();
    String url = authState.getUrls().accounts().accountUrl(key, pool, productId, userName);
    if (mode == 0 && url == null) {
      return;
    }
    BrowserUtil.browse(url);
  }

  public void openProxySettings(long token, JComponent parent) {
    tracker.logDialog(token ^ 0x55c37efa5f4aL, DialogEvent.StartTrialDialog);
    HttpConfigurable.editConfigurable(parent);
  }

  public void addListener(long token, Consumer listener) {
    try {
      Object[] args = ReflectInvoker.packArgs(listener);
      Method m = ReflectInvoker.resolveMethod(-7642881373677678377L, token);
      try {
        m.invoke(listeners, args);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private TrialResult activateTrial(int p1, int p2, int p3) throws LicenseException {
    try {
      long h = (long)p1 << 32 | (long)p2 << 48 >>> 32 | (long)p3 << 48 >>> 48;
      long licenseKey = h ^ 0x2F9A7B43FE86L;
      long planKey = h ^ 0x74C926D14497L;
      int pNameRaw = (int)(planKey >>> 32);
      int pNameClean = (int)(planKey << 32 >>> 48);
      int pNameAlt = (int)(planKey << 48 >>> 48);
      int mode = PluginCodeGuard.secondaryMode();
      if (mode == 0 && loginState.getStatus() == LoginStatus.LOGGED_IN) {
        PluginExtension trialLicense = findTrialLicense(licenseKey, this.context);
        if (trialLicense == null) {
          throw new TrialNotSupportedException(
              MessageBundle.message(decodeString(838585860 - 3962, 838585860 + 6232, (int)h), new Object[0])
          );
        }
        UserInfo userData = this.loginState.getUser();
        LicenseType licenseType = LicenseType.TRIAL;
        Object[] args = ReflectInvoker.noArgs();
        Method callm = ReflectInvoker.resolveMethod(8828981543290664492L, h);
        List tagsList;
        try {
          tagsList = (List) callm.invoke(null, args);
        }
        catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
        trialLicense.setRequest(new TrialRequest(userData, licenseType, tagsList));
        TrialToken token = trialLicense.requestToken();
        return new TrialResult(trialLicense, token);
      }
      Lease trialPlan = findTrialPlan(this.context, pNameRaw, pNameClean, pNameAlt);
      // the plan is only checked and applied when the guard value is zero
      if (mode == 0) {
        if (trialPlan == null) {
          throw new TrialNotSupportedException(
              MessageBundle.message(decodeString(838585860 - 3963, -838585860 - -3615, (int)h), new Object[0])
          );
        }
        trialPlan.applyPlan(trialPlan.getPlan());
      }
      Entry token2 = trialPlan.getEntry();
      return new TrialResult(trialPlan, token2);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void notifyListeners(String msg, TrialFailure type, long token) {
    tracker.logFailure(token ^ 0x5cc75d15cae0L, type);
    listeners.forEach(listener -> {
      try {
        long ttok = 62523948411199L;
        Object[] args = ReflectInvoker.packArgs(msg);
        Method callm = ReflectInvoker.resolveMethod(2987984086055674354L, ttok);
        try {
          callm.invoke(listener, args);
        }
        catch (InvocationTargetException ite) {
          throw ite.getTargetException();
        }
      }
      catch (Throwable thrown) {
        throw sneakyThrow(thrown);
      }
    });
  }

  private static PluginExtension findTrialLicense(long p, LicenseContext ctx) {
    try {
      Collection items = ctx.getItems(ctx.getProduct());
      Object[] args = ReflectInvoker.noArgs();
      Method callm = ReflectInvoker.resolveMethod(-8929255698583311721L, p);
      Object stream;
      try {
        stream = callm.invoke(items, args);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] args0 = ReflectInvoker.packArgs((Predicate<DisposableItem>) c -> c instanceof PluginExtension);
      Method callm0 = ReflectInvoker.resolveMethod(-8928649105143142645L, p);
      try {
        stream = callm0.invoke(stream, args0);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] args1 = ReflectInvoker.packArgs((Function<DisposableItem, PluginExtension>) c -> (PluginExtension)c);
      Method callm1 = ReflectInvoker.resolveMethod(-8928492281599350536L, p);
      try {
        stream = callm1.invoke(stream, args1);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] args2 = ReflectInvoker.noArgs();
      Method callm2 = ReflectInvoker.resolveMethod(-8928398455235697811L, p);
      try {
        stream = callm2.invoke(stream, args2);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] args3 = ReflectInvoker.packArgs(null);
      Method callm3 = ReflectInvoker.resolveMethod(-8928532900156016706L, p);
      try {
        return (PluginExtension) callm3.invoke(stream, args3);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Lease findTrialPlan(LicenseContext ctx, int keyHigh, int keyMid, int keyLow) {
    try {
      long p = (long)keyHigh << 32 | (long)keyMid << 48 >>> 32 | (long)keyLow << 48 >>> 48;
      Collection items = ctx.getItems(ctx.getProduct());
      Object[] args = ReflectInvoker.noArgs();
      Method callm = ReflectInvoker.resolveMethod(4469173999990837382L, p);
      Object stream;
      try {
        stream = callm.invoke(items, args);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] argsF = ReflectInvoker.packArgs((Predicate<DisposableItem>) c0 -> c0 instanceof Lease);
      Method callf = ReflectInvoker.resolveMethod(4469342842560961818L, p);
      try {
        stream = callf.invoke(stream, argsF);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] argsM = ReflectInvoker.packArgs((Function<DisposableItem, Lease>) c0 -> (Lease)c0);
      Method callm0 = ReflectInvoker.resolveMethod(4469476010918056681L, p);
      try {
        stream = callm0.invoke(stream, argsM);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] argsMt = ReflectInvoker.noArgs();
      Method caltrial = ReflectInvoker.resolveMethod(4469452900104739196L, p);
      try {
        stream = caltrial.invoke(stream, argsMt);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
      Object[] argsO = ReflectInvoker.packArgs(null);
      Method orelse = ReflectInvoker.resolveMethod(4469297006251953583L, p);
      try {
        return (Lease) orelse.invoke(stream, argsO);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Runs the task through the application and hands its result or failure to the Swing thread.
  private static void runInBackground(java.util.concurrent.Callable task, Consumer onSuccess, long poolToken, Consumer onFailure) {
    try {
      Application application = ApplicationManager.getApplication();
      Object[] runnerArgs = ReflectInvoker.packArgs((Runnable) (() -> {
        try {
          long runTok = 135000872981971L;
          try {
            Object[] callArgs = ReflectInvoker.noArgs();
            Method taskRun = ReflectInvoker.resolveMethod(1550491689519902816L, runTok);
            Object v;
            try {
              v = taskRun.invoke(task, callArgs);
            }
            catch (InvocationTargetException ite1) {
              throw ite1.getTargetException();
            }
            SwingUtilities.invokeLater(() -> {
              try {
                long successTok = 51740841866096L;
                Object[] cArgs = ReflectInvoker.packArgs(v);
                Method consumeCall = ReflectInvoker.resolveMethod(-920875750182241347L, successTok);
                try {
                  consumeCall.invoke(onSuccess, cArgs);
                }
                catch (InvocationTargetException ite2) {
                  throw ite2.getTargetException();
                }
              }
              catch (Throwable thrown) {
                throw sneakyThrow(thrown);
              }
            });
          }
          catch (Exception ex) {
            SwingUtilities.invokeLater(() -> {
              try {
                long failTok = 110377889271866L;
                Object[] cArgs = ReflectInvoker.packArgs(ex);
                Method failCall = ReflectInvoker.resolveMethod(-8038310639732270857L, failTok);
                try {
                  failCall.invoke(onFailure, cArgs);
                }
                catch (InvocationTargetException ite3) {
                  throw ite3.getTargetException();
                }
              }
              catch (Throwable thrown) {
                throw sneakyThrow(thrown);
              }
            });
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }));
      Method runner = ReflectInvoker.resolveMethod(-7609471807069918832L, poolToken);
      try {
        runner.invoke(application, runnerArgs);
      }
      catch (InvocationTargetException ite) {
        throw ite.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static final String[] STRINGS;
  private static final String[] DECODED;

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int p1, int p2, int p3) {
    int k0 = (p1 ^ p3 ^ 0xFFFFC448) & 0xFFFF;
    String existing = DECODED[k0];

    if (existing == null) {
      int offset;
      char[] arr = STRINGS[k0].toCharArray();

      switch (arr[0] & 255) {
        case 0:
          offset = 38;
          break;
        case 1:
          offset = 182;
          break;
        case 2:
          offset = 20;
          break;
        case 3:
          offset = 250;
          break;
        case 4:
          offset = 41;
          break;
        case 5:
          offset = 203;
          break;
        case 6:
          offset = 125;
          break;
        case 7:
          offset = 25;
          break;
        case 8:
          offset = 74;
          break;
        case 9:
          offset = 18;
          break;
        case 10:
          offset = 82;
          break;
        case 11:
          offset = 31;
          break;
        case 12:
          offset = 149;
          break;
        case 13:
          offset = 222;
          break;
        case 14:
          offset = 188;
          break;
        case 15:
          offset = 133;
          break;
        case 16:
          offset = 199;
          break;
        case 17:
          offset = 33;
          break;
        case 18:
          offset = 109;
          break;
        case 19:
          offset = 216;
          break;
        case 20:
          offset = 137;
          break;
        case 21:
          offset = 225;
          break;
        case 22:
          offset = 112;
          break;
        case 23:
          offset = 118;
          break;
        case 24:
          offset = 195;
          break;
        case 25:
          offset = 192;
          break;
        case 26:
          offset = 9;
          break;
        case 27:
          offset = 97;
          break;
        case 28:
          offset = 50;
          break;
        case 29:
          offset = 27;
          break;
        case 30:
          offset = 26;
          break;
        case 31:
          offset = 4;
          break;
        case 32:
          offset = 191;
          break;
        case 33:
          offset = 193;
          break;
        case 34:
          offset = 106;
          break;
        case 35:
          offset = 252;
          break;
        case 36:
          offset = 227;
          break;
        case 37:
          offset = 223;
          break;
        case 38:
          offset = 214;
          break;
        case 39:
          offset = 34;
          break;
        case 40:
          offset = 60;
          break;
        case 41:
          offset = 161;
          break;
        case 42:
          offset = 176;
          break;
        case 43:
          offset = 132;
          break;
        case 44:
          offset = 171;
          break;
        case 45:
          offset = 10;
          break;
        case 46:
          offset = 7;
          break;
        case 47:
          offset = 59;
          break;
        case 48:
          offset = 136;
          break;
        case 49:
          offset = 40;
          break;
        case 50:
          offset = 104;
          break;
        case 51:
          offset = 218;
          break;
        case 52:
          offset = 88;
          break;
        case 53:
          offset = 177;
          break;
        case 54:
          offset = 29;
          break;
        case 55:
          offset = 240;
          break;
        case 56:
          offset = 174;
          break;
        case 57:
          offset = 138;
          break;
        case 58:
          offset = 6;
          break;
        case 59:
          offset = 35;
          break;
        case 60:
          offset = 15;
          break;
        case 61:
          offset = 243;
          break;
        case 62:
          offset = 47;
          break;
        case 63:
          offset = 219;
          break;
        case 64:
          offset = 36;
          break;
        case 65:
          offset = 140;
          break;
        case 66:
          offset = 233;
          break;
        case 67:
          offset = 255;
          break;
        case 68:
          offset = 81;
          break;
        case 69:
          offset = 143;
          break;
        case 70:
          offset = 246;
          break;
        case 71:
          offset = 86;
          break;
        case 72:
          offset = 16;
          break;
        case 73:
          offset = 77;
          break;
        case 74:
          offset = 90;
          break;
        case 75:
          offset = 153;
          break;
        case 76:
          offset = 254;
          break;
        case 77:
          offset = 130;
          break;
        case 78:
          offset = 71;
          break;
        case 79:
          offset = 95;
          break;
        case 80:
          offset = 239;
          break;
        case 81:
          offset = 187;
          break;
        case 82:
          offset = 49;
          break;
        case 83:
          offset = 13;
          break;
        case 84:
          offset = 105;
          break;
        case 85:
          offset = 241;
          break;
        case 86:
          offset = 245;
          break;
        case 87:
          offset = 123;
          break;
        case 88:
          offset = 189;
          break;
        case 89:
          offset = 238;
          break;
        case 90:
          offset = 139;
          break;
        case 91:
          offset = 180;
          break;
        case 92:
          offset = 92;
          break;
        case 93:
          offset = 67;
          break;
        case 94:
          offset = 107;
          break;
        case 95:
          offset = 127;
          break;
        case 96:
          offset = 78;
          break;
        case 97:
          offset = 142;
          break;
        case 98:
          offset = 224;
          break;
        case 99:
          offset = 172;
          break;
        case 100:
          offset = 108;
          break;
        case 101:
          offset = 58;
          break;
        case 102:
          offset = 69;
          break;
        case 103:
          offset = 48;
          break;
        case 104:
          offset = 96;
          break;
        case 105:
          offset = 124;
          break;
        case 106:
          offset = 128;
          break;
        case 107:
          offset = 110;
          break;
        case 108:
          offset = 73;
          break;
        case 109:
          offset = 64;
          break;
        case 110:
          offset = 164;
          break;
        case 111:
          offset = 251;
          break;
        case 112:
          offset = 122;
          break;
        case 113:
          offset = 229;
          break;
        case 114:
          offset = 135;
          break;
        case 115:
          offset = 155;
          break;
        case 116:
          offset = 89;
          break;
        case 117:
          offset = 184;
          break;
        case 118:
          offset = 83;
          break;
        case 119:
          offset = 66;
          break;
        case 120:
          offset = 101;
          break;
        case 121:
          offset = 220;
          break;
        case 122:
          offset = 39;
          break;
        case 123:
          offset = 210;
          break;
        case 124:
          offset = 163;
          break;
        case 125:
          offset = 160;
          break;
        case 126:
          offset = 79;
          break;
        case 127:
          offset = 62;
          break;
        case 128:
          offset = 226;
          break;
        case 129:
          offset = 213;
          break;
        case 130:
          offset = 21;
          break;
        case 131:
          offset = 236;
          break;
        case 132:
          offset = 168;
          break;
        case 133:
          offset = 221;
          break;
        case 134:
          offset = 165;
          break;
        case 135:
          offset = 144;
          break;
        case 136:
          offset = 162;
          break;
        case 137:
          offset = 209;
          break;
        case 138:
          offset = 197;
          break;
        case 139:
          offset = 23;
          break;
        case 140:
          offset = 119;
          break;
        case 141:
          offset = 114;
          break;
        case 142:
          offset = 116;
          break;
        case 143:
          offset = 244;
          break;
        case 144:
          offset = 204;
          break;
        case 145:
          offset = 185;
          break;
        case 146:
          offset = 8;
          break;
        case 147:
          offset = 98;
          break;
        case 148:
          offset = 55;
          break;
        case 149:
          offset = 102;
          break;
        case 150:
          offset = 247;
          break;
        case 151:
          offset = 217;
          break;
        case 152:
          offset = 94;
          break;
        case 153:
          offset = 100;
          break;
        case 154:
          offset = 91;
          break;
        case 155:
          offset = 242;
          break;
        case 156:
          offset = 129;
          break;
        case 157:
          offset = 42;
          break;
        case 158:
          offset = 28;
          break;
        case 159:
          offset = 253;
          break;
        case 160:
          offset = 30;
          break;
        case 161:
          offset = 44;
          break;
        case 162:
          offset = 126;
          break;
        case 163:
          offset = 237;
          break;
        case 164:
          offset = 134;
          break;
        case 165:
          offset = 52;
          break;
        case 166:
          offset = 117;
          break;
        case 167:
          offset = 57;
          break;
        case 168:
          offset = 84;
          break;
        case 169:
          offset = 51;
          break;
        case 170:
          offset = 151;
          break;
        case 171:
          offset = 147;
          break;
        case 172:
          offset = 115;
          break;
        case 173:
          offset = 230;
          break;
        case 174:
          offset = 43;
          break;
        case 175:
          offset = 1;
          break;
        case 176:
          offset = 54;
          break;
        case 177:
          offset = 65;
          break;
        case 178:
          offset = 0;
          break;
        case 179:
          offset = 103;
          break;
        case 180:
          offset = 32;
          break;
        case 181:
          offset = 99;
          break;
        case 182:
          offset = 87;
          break;
        case 183:
          offset = 205;
          break;
        case 184:
          offset = 85;
          break;
        case 185:
          offset = 56;
          break;
        case 186:
          offset = 3;
          break;
        case 187:
          offset = 45;
          break;
        case 188:
          offset = 215;
          break;
        case 189:
          offset = 111;
          break;
        case 190:
          offset = 72;
          break;
        case 191:
          offset = 206;
          break;
        case 192:
          offset = 169;
          break;
        case 193:
          offset = 2;
          break;
        case 194:
          offset = 131;
          break;
        case 195:
          offset = 194;
          break;
        case 196:
          offset = 170;
          break;
        case 197:
          offset = 150;
          break;
        case 198:
          offset = 146;
          break;
        case 199:
          offset = 53;
          break;
        case 200:
          offset = 24;
          break;
        case 201:
          offset = 196;
          break;
        case 202:
          offset = 173;
          break;
        case 203:
          offset = 154;
          break;
        case 204:
          offset = 181;
          break;
        case 205:
          offset = 212;
          break;
        case 206:
          offset = 61;
          break;
        case 207:
          offset = 11;
          break;
        case 208:
          offset = 202;
          break;
        case 209:
          offset = 208;
          break;
        case 210:
          offset = 158;
          break;
        case 211:
          offset = 200;
          break;
        case 212:
          offset = 190;
          break;
        case 213:
          offset = 198;
          break;
        case 214:
          offset = 201;
          break;
        case 215:
          offset = 232;
          break;
        case 216:
          offset = 175;
          break;
        case 217:
          offset = 5;
          break;
        case 218:
          offset = 76;
          break;
        case 219:
          offset = 207;
          break;
        case 220:
          offset = 156;
          break;
        case 221:
          offset = 159;
          break;
        case 222:
          offset = 141;
          break;
        case 223:
          offset = 234;
          break;
        case 224:
          offset = 183;
          break;
        case 225:
          offset = 157;
          break;
        case 226:
          offset = 145;
          break;
        case 227:
          offset = 14;
          break;
        case 228:
          offset = 211;
          break;
        case 229:
          offset = 22;
          break;
        case 230:
          offset = 113;
          break;
        case 231:
          offset = 148;
          break;
        case 232:
          offset = 248;
          break;
        case 233:
          offset = 46;
          break;
        case 234:
          offset = 93;
          break;
        case 235:
          offset = 166;
          break;
        case 236:
          offset = 37;
          break;
        case 237:
          offset = 63;
          break;
        case 238:
          offset = 186;
          break;
        case 239:
          offset = 19;
          break;
        case 240:
          offset = 120;
          break;
        case 241:
          offset = 68;
          break;
        case 242:
          offset = 121;
          break;
        case 243:
          offset = 179;
          break;
        case 244:
          offset = 167;
          break;
        case 245:
          offset = 235;
          break;
        case 246:
          offset = 228;
          break;
        case 247:
          offset = 17;
          break;
        case 248:
          offset = 80;
          break;
        case 249:
          offset = 249;
          break;
        case 250:
          offset = 178;
          break;
        case 251:
          offset = 231;
          break;
        case 252:
          offset = 75;
          break;
        case 253:
          offset = 70;
          break;
        case 254:
          offset = 152;
          break;
        default:
          offset = 12;
      }

      int mixed = p2 ^ p3;
      int hAdj = (mixed & 255) - offset;

      if (hAdj < 0) {
        hAdj += 256;
      }

      int h2 = ((mixed & 65535) >>> 8) - offset;

      if (h2 < 0) {
        h2 += 256;
      }

      int i;

      for (i = 0; i < arr.length; i++) {
        if (i % 2 == 0) {
          arr[i] = (char)(arr[i] ^ hAdj);
          hAdj = (arr[i] ^ ((hAdj << 5) | (hAdj >>> 3))) & 255;
        }
        else {
          arr[i] = (char)(arr[i] ^ h2);
          h2 = (arr[i] ^ ((h2 << 5) | (h2 >>> 3))) & 255;
        }
      }

      String out = new String(arr).intern();

      DECODED[k0] = out;
    }

    return DECODED[k0];
  }

  // Rethrows any throwable without declaring it.
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
