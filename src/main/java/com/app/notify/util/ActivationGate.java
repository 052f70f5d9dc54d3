package com.app.notify.util;

import com.app.account.license.LicenseInfo;
import com.app.ide.license.LicenseItem;
import com.app.ide.license.LicenseKey;
import com.app.ide.license.LicenseService;
import com.app.ide.license.MessageBundle;
import com.app.license.ReflectionCache;
import com.app.ide.license.stats.LicenseType;
import com.app.ide.license.stats.StatisticsLogger;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class ActivationGate
{
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the string table that decryptString works on.
    static {
        String[] values = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 92;
        boolean secondBlock = false;
        while (true) {
            char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0013';
            position = -1;
            key = 59;
            secondBlock = true;
        }
        encodedStrings = values;
        decodedStrings = new String[14];
    }

    public static void launch(final int keyHigh, final int keyMiddle, final LicenseContext licenseContext, final int keyLow) {
        try {
            // The three int arguments carry the parts of one 48-bit key.
            final long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            final long dialogKey = key ^ 0x538f16530a0eL;
            final int dialogKeyHigh = (int) (dialogKey >>> 32);
            final int dialogKeyMiddle = (int) (dialogKey << 32 >>> 48);
            final int dialogKeyLow = (int) (dialogKey << 48 >>> 48);
            final long authorizationKey = key ^ 0x288fd231c42aL;
            final long applyKey = key ^ 0x3160231a50aaL;
            final int applyKeyHigh = (int) (applyKey >>> 32);
            final int applyKeyMiddle = (int) (applyKey << 32 >>> 48);
            final int applyKeyLow = (int) (applyKey << 48 >>> 48);
            final long expiryKey = key ^ 0x7e446204a39L;
            final long expiryCheckKey = key ^ 0x1bec2d0348c7L;
            final long expiryDialogKey = key ^ 0x6f79c4ee9e58L;
            final int flag = LicenseCard.guardFlag();
            StatisticsLogger.getInstance();
            try {
                done:
                {
                    final LicenseService service = LicenseService.getInstance();
                    final ProductDialog productDialog = createMainDialog(dialogKeyHigh, dialogKeyMiddle, licenseContext, dialogKeyLow);
                    boolean showLicenseDialog = service.isAuthorized(authorizationKey);
                    if (flag == 0) {
                        if (showLicenseDialog) {
                            productDialog.applyConfig(applyKeyHigh, applyKeyMiddle, applyKeyLow);
                            break done;
                        }
                        showLicenseDialog = isStartupCompleted();
                    }
                    if (showLicenseDialog) {
                        final LicenseDialog licenseDialog = createLicenseDialog(licenseContext);
                        licenseDialog.show();
                        if (flag != 0) {
                            return;
                        }
                        // An expired license or exit code 3 ends here without applying the dialog.
                        if (isTrialExpired(expiryKey, licenseContext) || licenseDialog.getExitCode() == 3) {
                            break done;
                        }
                        final SelectedLicense selection = licenseDialog.getItem();
                        if (selection != null) {
                            Object[] keyArgs = ReflectionCache.args(licenseContext.getKey());
                            Method wrapMethod = ReflectionCache.resolveMethod(7939952153324209695L, key);
                            Object wrapped;
                            try {
                                wrapped = wrapMethod.invoke(null, keyArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] cardArgs = ReflectionCache.args((Function<LicenseKey, LicenseCard>) candidate -> productDialog.createCard(0x4b63f51015c2L
                                    ^ 0x305559461e80L, candidate));
                            Method mapMethod = ReflectionCache.resolveMethod(7939913780563227221L, key);
                            Object card;
                            try {
                                card = mapMethod.invoke(wrapped, cardArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] selectArgs = ReflectionCache.args((Consumer<LicenseCard>) licenseCard -> licenseCard.select(selection,
                                    0x4d061cec4acdL ^ 0x194d8ef9173aL));
                            Method consumeMethod = ReflectionCache.resolveMethod(7939996235860710453L, key);
                            try {
                                consumeMethod.invoke(card, selectArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        productDialog.applyConfig(applyKeyHigh, applyKeyMiddle, applyKeyLow);
                        break done;
                    }
                    final LicenseKey productKey = licenseContext.getKey();
                    boolean showExpiry = isTrialExpired(expiryKey, licenseContext);
                    if (flag == 0) {
                        showExpiry = !showExpiry && ExpiryDialog.checkExpiry(productKey, expiryCheckKey);
                    }
                    if (showExpiry) {
                        new ExpiryDialog(expiryDialogKey, licenseContext.getDisplayName(productKey)).show();
                    }
                    productDialog.applyConfig(applyKeyHigh, applyKeyMiddle, applyKeyLow);
                }
            } catch (Throwable e) {
                StatisticsLogger.getInstance().flush();
                throw e;
            }
            StatisticsLogger.getInstance().flush();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static boolean isStartupCompleted() {
        final int flag = LicenseCard.guardFlag();
        final CompletableDeferred isInitialStart = StartupUtil.isInitialStart;
        if (flag == 0 && isInitialStart == null) {
            return false;
        }
        final boolean completed = isInitialStart.isCompleted();
        if (flag != 0) {
            return completed;
        }
        return !completed;
    }

    private static boolean isTrialExpired(final long key, final LicenseContext licenseContext) {
        try {
            Object[] keyArgs = ReflectionCache.args(licenseContext.getKey());
            Method wrapMethod = ReflectionCache.resolveMethod(2596720520650853414L, key);
            Object wrapped;
            try {
                wrapped = wrapMethod.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] itemArgs = ReflectionCache.args((Function<LicenseKey, LicenseItem>) productKey -> licenseContext.findItem(productKey));
            Method itemMethod = ReflectionCache.resolveMethod(2596670845549246572L, key);
            Object item;
            try {
                item = itemMethod.invoke(wrapped, itemArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] entryArgs = ReflectionCache.args((Function<LicenseItem, LicenseInfo>) licenseItem -> licenseItem.getEntry());
            Method entryMethod = ReflectionCache.resolveMethod(2596670845549246572L, key);
            Object entry;
            try {
                entry = entryMethod.invoke(item, entryArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] activeArgs = ReflectionCache.args((Function<LicenseInfo, Boolean>) info -> {
                int flag = LicenseCard.stateFlag();
                boolean active;
                try {
                    active = info.isActive();
                    if (flag != 0) {
                        active = !active;
                    }
                } catch (IllegalStateException e) {
                    throw wrapException(e);
                }
                return active;
            });
            Method activeMethod = ReflectionCache.resolveMethod(2596670845549246572L, key);
            Object active;
            try {
                active = activeMethod.invoke(entry, activeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] fallbackArgs = ReflectionCache.args(Boolean.valueOf(false));
            Method fallbackMethod = ReflectionCache.resolveMethod(2597517494960936869L, key);
            Object result;
            try {
                result = fallbackMethod.invoke(active, fallbackArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (Boolean) result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static LicenseDialog createLicenseDialog(final LicenseContext licenseContext) {
        final LicenseDialog licenseDialog = new LicenseDialog(licenseContext);
        licenseDialog.pack();
        final Dimension size = licenseDialog.getSize();
        licenseDialog.setSize(Math.max(size.width, 670), size.height);
        licenseDialog.setModal(true);
        licenseDialog.setResizable(false);
        return licenseDialog;
    }

    public static boolean matchesProductName(final int keyHigh, final int keyMiddle, final LicenseKey licenseKey, final int keyLow) {
        final long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        final int flag = LicenseCard.stateFlag();
        final String productName = licenseKey.getProductName();
        final boolean equals = decryptString(481551180 - (char) -20193, -481551180 - -(char) -23221, (int) key).equals(productName);
        if (flag == 0) {
            return equals;
        }
        if (equals) {
            return true;
        }
        return decryptString(481551180 - (char) -20192, 481551180 - (char) -17439, (int) key).equals(productName);
    }

    public static boolean hasVisibleFrame() {
        final int flag = LicenseCard.guardFlag();
        final Window[] windows = Window.getWindows();
        final int length = windows.length;
        int i = 0;
        while (i < length) {
            final Window window = windows[i];
            if (flag != 0) {
                break;
            }
            if (window instanceof Frame && window.isVisible()) {
                return true;
            }
            ++i;
        }
        return false;
    }

    @NotNull
    private static ProductDialog createMainDialog(final int keyHigh, final int keyMiddle, final LicenseContext licenseContext, final int keyLow) {
        final long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        final long dialogKey = key ^ 0x59083afd363fL;
        final int flag = LicenseCard.stateFlag();
        final ProductDialog productDialog = new ProductDialog(licenseContext, dialogKey);
        productDialog.setModal(true);
        productDialog.setTitle(MessageBundle.getMessage(decryptString(-1559864070 - -9409, 1559864070 - 18090, (int) key), new Object[0]));
        productDialog.pack();
        final Dimension preferredSize = productDialog.getPreferredSize();
        preferredSize.width = Math.max(JBUI.scale(800), preferredSize.width);
        preferredSize.height = Math.max(JBUI.scale(540), preferredSize.height);
        if (flag == 0) {
            throwIllegalState(preferredSize.width);
            return productDialog;
        }
        productDialog.setSize(preferredSize.width, preferredSize.height);
        productDialog.getWindow().setMinimumSize(new JBDimension(800, 540));
        return productDialog;
    }

    private static LicenseType getLicenseType(final LicenseContext licenseContext) {
        final int flag = LicenseCard.guardFlag();
        final LicenseKey key = licenseContext.getKey();
        if (key == null) {
            return LicenseType.None;
        }
        final LicenseItem item = licenseContext.findItem(key);
        if (flag == 0) {
            if (item == null) {
                return LicenseType.None;
            }
            if (item.isTrial()) {
                return LicenseType.Trial;
            }
        }
        final LicenseInfo info = item.getEntry();
        if (flag == 0 && info == null) {
            return LicenseType.None;
        }
        boolean matches = info.isStudent();
        if (flag == 0) {
            if (matches) {
                return LicenseType.Student;
            }
            matches = info.isOpenSource();
        }
        if (matches) {
            return LicenseType.OpenSource;
        }
        return LicenseType.Pro;
    }

    @Nls
    @NotNull
    static String getProductTitle(final long key, final LicenseContext licenseContext) {
        try {
            final int flag = LicenseCard.guardFlag();
            Object[] keyArgs = ReflectionCache.args(licenseContext.getKey());
            Method wrapMethod = ReflectionCache.resolveMethod(5587041393194296742L, key);
            Object wrapped;
            try {
                wrapped = wrapMethod.invoke(null, keyArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] nameArgs = ReflectionCache.args((Function<LicenseKey, String>) productKey -> licenseContext.getDisplayName(productKey));
            Method nameMethod = ReflectionCache.resolveMethod(5587125892996403692L, key);
            Object name;
            try {
                name = nameMethod.invoke(wrapped, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] fallbackArgs = ReflectionCache.args((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance().getVersionName());
            Method fallbackMethod = ReflectionCache.resolveMethod(5597502928063071099L, key);
            Object result;
            try {
                result = fallbackMethod.invoke(name, fallbackArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String productName = (String) result;
            int length = StringUtil.isEmptyOrSpaces(productName) ? 1 : 0;
            if (flag == 0) {
                if (length != 0) {
                    return MessageBundle.getMessage(decryptString(2006419560 - (char) -8101, 2006419560 - (char) -23356, (int) key), new Object[0]);
                }
                length = productName.length();
            }
            // Long names are cut to 24 characters plus a suffix.
            if (length > 25) {
                productName = productName.substring(0, 24) + decryptString(2006419560 - (char) -8098, -2006419560 - -(char) -6470, (int) key);
            }
            final String pattern = decryptString(2006419560 - (char) -8099, 2006419560 - (char) -3101, (int) key);
            if (flag != 0) {
                throwIllegalState(1);
                return pattern;
            }
            return MessageBundle.getMessage(pattern, new Object[] { productName });
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static boolean confirmWithUser(final long key, final Component component) {
        final String fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
        final String message = MessageBundle.getMessage(decryptString(1876791330 - (char) -22000, -1876791330 - -(char) -1584, (int) key), new Object[0]);
        final String title = MessageBundle.getMessage(decryptString(1876791330 - (char) -22001, -1876791330 - -(char) -19393, (int) key),
                fullProductName);
        final String confirmButton = MessageBundle.getMessage(decryptString(1876791330 - (char) -22010, -1876791330 - -(char) -8263, (int) key), new Object[0]);
        final String cancelButton = MessageBundle.getMessage(decryptString(1876791330 - (char) -22011, -1876791330 - -(char) -21579, (int) key), new Object[0]);
        return confirmButton.equals(new MessageDialogBuilder.Message(title, message).buttons(new String[] { cancelButton, confirmButton }).show(null, component));
    }

    static void recordLicenseUsage(final LicenseContext licenseContext, final int keyHigh, final int keyMiddle, final int keyLow) {
        try {
            final long key = (long) keyHigh << 32 | (long) keyMiddle << 48 >>> 32 | (long) keyLow << 48 >>> 48;
            final long statsKey = key ^ 0x35aef707bfa9L;
            final int statsKeyHigh = (int) (statsKey >>> 32);
            final int statsKeyMiddle = (int) (statsKey << 32 >>> 48);
            final int statsKeyLow = (int) (statsKey << 48 >>> 48);
            final int flag = LicenseCard.stateFlag();
            final boolean enabled = licenseContext.getSettings().isEnabled();
            final boolean hasKey = licenseContext.getKey() != null;
            final Collection collection = licenseContext.getItems();
            Object[] noArgs = ReflectionCache.noArgs();
            Method method = ReflectionCache.resolveMethod(8664987332161644060L, key);
            boolean itemsState;
            try {
                itemsState = (Boolean) method.invoke(collection, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag != 0) {
                itemsState = !itemsState;
            }
            StatisticsLogger.getInstance().logLoad(statsKeyHigh, enabled, statsKeyMiddle, hasKey, statsKeyLow, itemsState);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void reportLicenseState(final long key, final LicenseContext licenseContext) {
        final long statsKey = key ^ 0x282a341f6c07L;
        final boolean enabled = licenseContext.getSettings().isEnabled();
        StatisticsLogger.getInstance().sendPluginState(statsKey, enabled, getLicenseType(licenseContext));
    }

    private static void throwIllegalState(final int kind) {
        final long key = 124506126836121L;
        final int flag = LicenseCard.guardFlag();
        final String format = decryptString(680122230 - 21295, -680122230 - 1124, (int) key);
        final Object[] args = new Object[2];
        args[0] = decryptString(680122230 - 21296, -680122230 - 905, (int) key);
        if (flag == 0) {
            switch (kind) {
                case 1:
                case 2:
                    args[1] = decryptString(680122230 - 21302, -680122230 - -17066, (int) key);
                    break;
                default:
                    args[1] = decryptString(680122230 - 21301, 680122230 + 1348, (int) key);
                    break;
            }
        }
        throw new IllegalStateException(String.format(format, args));
    }

    private static IllegalStateException wrapException(final IllegalStateException ex) {
        return ex;
    }

    private static String decryptString(final int selector, final int seed, final int key) {
        final int index = (selector ^ key ^ 0xffffe5d4) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 109; break;
                case 1: shift = 137; break;
                case 2: shift = 5; break;
                case 3: shift = 49; break;
                case 4: shift = 247; break;
                case 5: shift = 233; break;
                case 6: shift = 167; break;
                case 7: shift = 20; break;
                case 8: shift = 6; break;
                case 9: shift = 244; break;
                case 10: shift = 51; break;
                case 11: shift = 151; break;
                case 12: shift = 77; break;
                case 13: shift = 162; break;
                case 14: shift = 221; break;
                case 15: shift = 44; break;
                case 16: shift = 74; break;
                case 17: shift = 19; break;
                case 18: shift = 88; break;
                case 19: shift = 161; break;
                case 20: shift = 37; break;
                case 21: shift = 75; break;
                case 22: shift = 202; break;
                case 23: shift = 214; break;
                case 24: shift = 160; break;
                case 25: shift = 159; break;
                case 26: shift = 198; break;
                case 27: shift = 225; break;
                case 28: shift = 40; break;
                case 29: shift = 245; break;
                case 30: shift = 218; break;
                case 31: shift = 188; break;
                case 32: shift = 187; break;
                case 33: shift = 70; break;
                case 34: shift = 32; break;
                case 35: shift = 98; break;
                case 36: shift = 66; break;
                case 37: shift = 81; break;
                case 38: shift = 11; break;
                case 39: shift = 229; break;
                case 40: shift = 86; break;
                case 41: shift = 154; break;
                case 42: shift = 147; break;
                case 43: shift = 113; break;
                case 44: shift = 148; break;
                case 45: shift = 133; break;
                case 46: shift = 104; break;
                case 47: shift = 93; break;
                case 48: shift = 181; break;
                case 49: shift = 149; break;
                case 50: shift = 226; break;
                case 51: shift = 146; break;
                case 52: shift = 17; break;
                case 53: shift = 176; break;
                case 54: shift = 91; break;
                case 55: shift = 30; break;
                case 56: shift = 140; break;
                case 57: shift = 150; break;
                case 58: shift = 246; break;
                case 59: shift = 254; break;
                case 60: shift = 143; break;
                case 61: shift = 111; break;
                case 62: shift = 68; break;
                case 63: shift = 190; break;
                case 64: shift = 3; break;
                case 65: shift = 2; break;
                case 66: shift = 85; break;
                case 67: shift = 25; break;
                case 68: shift = 216; break;
                case 69: shift = 52; break;
                case 70: shift = 24; break;
                case 71: shift = 115; break;
                case 72: shift = 180; break;
                case 73: shift = 59; break;
                case 74: shift = 186; break;
                case 75: shift = 255; break;
                case 76: shift = 170; break;
                case 77: shift = 112; break;
                case 78: shift = 184; break;
                case 79: shift = 82; break;
                case 80: shift = 152; break;
                case 81: shift = 219; break;
                case 82: shift = 158; break;
                case 83: shift = 252; break;
                case 84: shift = 100; break;
                case 85: shift = 42; break;
                case 86: shift = 71; break;
                case 87: shift = 239; break;
                case 88: shift = 99; break;
                case 89: shift = 96; break;
                case 90: shift = 136; break;
                case 91: shift = 69; break;
                case 92: shift = 27; break;
                case 93: shift = 241; break;
                case 94: shift = 156; break;
                case 95: shift = 63; break;
                case 96: shift = 79; break;
                case 97: shift = 56; break;
                case 98: shift = 28; break;
                case 99: shift = 54; break;
                case 100: shift = 124; break;
                case 101: shift = 121; break;
                case 102: shift = 26; break;
                case 103: shift = 34; break;
                case 104: shift = 166; break;
                case 105: shift = 220; break;
                case 106: shift = 58; break;
                case 107: shift = 145; break;
                case 108: shift = 67; break;
                case 109: shift = 76; break;
                case 110: shift = 107; break;
                case 111: shift = 155; break;
                case 112: shift = 172; break;
                case 113: shift = 171; break;
                case 114: shift = 197; break;
                case 115: shift = 231; break;
                case 116: shift = 243; break;
                case 117: shift = 101; break;
                case 118: shift = 131; break;
                case 119: shift = 106; break;
                case 120: shift = 179; break;
                case 121: shift = 72; break;
                case 122: shift = 199; break;
                case 123: shift = 65; break;
                case 124: shift = 212; break;
                case 125: shift = 203; break;
                case 126: shift = 41; break;
                case 127: shift = 87; break;
                case 128: shift = 57; break;
                case 129: shift = 193; break;
                case 130: shift = 15; break;
                case 131: shift = 108; break;
                case 132: shift = 43; break;
                case 133: shift = 200; break;
                case 134: shift = 39; break;
                case 135: shift = 4; break;
                case 136: shift = 0; break;
                case 137: shift = 165; break;
                case 138: shift = 204; break;
                case 139: shift = 253; break;
                case 140: shift = 117; break;
                case 141: shift = 23; break;
                case 142: shift = 46; break;
                case 143: shift = 105; break;
                case 144: shift = 89; break;
                case 145: shift = 7; break;
                case 146: shift = 168; break;
                case 147: shift = 142; break;
                case 148: shift = 29; break;
                case 149: shift = 62; break;
                case 150: shift = 36; break;
                case 151: shift = 210; break;
                case 152: shift = 78; break;
                case 153: shift = 230; break;
                case 154: shift = 45; break;
                case 155: shift = 211; break;
                case 156: shift = 123; break;
                case 157: shift = 138; break;
                case 158: shift = 55; break;
                case 159: shift = 228; break;
                case 160: shift = 60; break;
                case 161: shift = 206; break;
                case 162: shift = 232; break;
                case 163: shift = 182; break;
                case 164: shift = 102; break;
                case 165: shift = 139; break;
                case 166: shift = 127; break;
                case 167: shift = 157; break;
                case 168: shift = 177; break;
                case 169: shift = 9; break;
                case 170: shift = 250; break;
                case 171: shift = 8; break;
                case 172: shift = 183; break;
                case 173: shift = 209; break;
                case 174: shift = 217; break;
                case 175: shift = 18; break;
                case 176: shift = 118; break;
                case 177: shift = 227; break;
                case 178: shift = 213; break;
                case 179: shift = 110; break;
                case 180: shift = 192; break;
                case 181: shift = 242; break;
                case 182: shift = 122; break;
                case 183: shift = 94; break;
                case 184: shift = 237; break;
                case 185: shift = 13; break;
                case 186: shift = 119; break;
                case 187: shift = 92; break;
                case 188: shift = 130; break;
                case 189: shift = 128; break;
                case 190: shift = 125; break;
                case 191: shift = 191; break;
                case 192: shift = 95; break;
                case 193: shift = 249; break;
                case 194: shift = 53; break;
                case 195: shift = 196; break;
                case 196: shift = 61; break;
                case 197: shift = 174; break;
                case 198: shift = 12; break;
                case 199: shift = 47; break;
                case 200: shift = 205; break;
                case 201: shift = 223; break;
                case 202: shift = 251; break;
                case 203: shift = 224; break;
                case 204: shift = 80; break;
                case 205: shift = 222; break;
                case 206: shift = 189; break;
                case 207: shift = 31; break;
                case 208: shift = 153; break;
                case 209: shift = 234; break;
                case 210: shift = 38; break;
                case 211: shift = 10; break;
                case 212: shift = 129; break;
                case 213: shift = 235; break;
                case 214: shift = 116; break;
                case 215: shift = 22; break;
                case 216: shift = 194; break;
                case 217: shift = 207; break;
                case 218: shift = 73; break;
                case 219: shift = 64; break;
                case 220: shift = 208; break;
                case 221: shift = 16; break;
                case 222: shift = 35; break;
                case 223: shift = 48; break;
                case 224: shift = 21; break;
                case 225: shift = 83; break;
                case 226: shift = 240; break;
                case 227: shift = 144; break;
                case 228: shift = 236; break;
                case 229: shift = 141; break;
                case 230: shift = 1; break;
                case 231: shift = 248; break;
                case 232: shift = 173; break;
                case 233: shift = 178; break;
                case 234: shift = 84; break;
                case 235: shift = 126; break;
                case 236: shift = 90; break;
                case 237: shift = 169; break;
                case 238: shift = 120; break;
                case 239: shift = 14; break;
                case 240: shift = 132; break;
                case 241: shift = 97; break;
                case 242: shift = 175; break;
                case 243: shift = 215; break;
                case 244: shift = 134; break;
                case 245: shift = 114; break;
                case 246: shift = 164; break;
                case 247: shift = 201; break;
                case 248: shift = 103; break;
                case 249: shift = 195; break;
                case 250: shift = 185; break;
                case 251: shift = 33; break;
                case 252: shift = 238; break;
                case 253: shift = 50; break;
                case 254: shift = 163; break;
                default: shift = 135; break;
            }
            final int mixed = seed ^ key;
            int evenMask = (mixed & 0xff) - shift;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((mixed & 0xffff) >>> 8) - shift;
            if (oddMask < 0) {
                oddMask += 256;
            }
            // Even and odd positions each use their own rolling mask.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
