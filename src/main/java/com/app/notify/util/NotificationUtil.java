package com.app.notify.util;

import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsConfiguration;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.app.license.NotificationLevel;
import com.app.notify.core.license.ReflectInvoker;
import com.app.license.NotificationData;
import com.app.license.NotificationLink;
import com.app.notify.core.DeferredChain;
import com.jetbrains.cipher.F;

import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public final class NotificationUtil {
    private static final String[] decodedStrings;
    private static final String[] decodedCache;

    // Builds the first-stage string table; decodeString finishes each entry on first use.
    static {
        String[] decoded = new String[21];
        int decodeIndex = 0;
        String encodedString = "";
        int encodedLength = encodedString.length();
        char chunkLength = '\u000b';
        int currentPosition = -1;
        boolean secondPart = false;
        while (true) {
            int initialShift = secondPart ? 49 : 18;
            currentPosition++;
            String chunk = encodedString.substring(currentPosition, currentPosition + chunkLength);
            char[] chunkChars = chunk.toCharArray();
            for (int i = 0; i < chunkChars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0: mask = 30; break;
                    case 1: mask = 118; break;
                    case 2: mask = 28; break;
                    case 3: mask = 109; break;
                    case 4: mask = 54; break;
                    case 5: mask = 103; break;
                    default: mask = 103; break;
                }
                chunkChars[i] = (char) (chunkChars[i] ^ (initialShift ^ mask));
            }
            decoded[decodeIndex++] = new String(chunkChars).intern();
            if ((currentPosition += chunkLength) < encodedLength) {
                chunkLength = encodedString.charAt(currentPosition);
                continue;
            }
            if (secondPart) {
                break;
            }
            encodedString = "";
            encodedLength = encodedString.length();
            chunkLength = '\'';
            currentPosition = -1;
            secondPart = true;
        }
        decodedStrings = decoded;
        decodedCache = new String[21];
    }

    public NotificationUtil() {
    }

    public static void applyFocusTraversalKeys(JTextArea area, long key) {
        try {
            Object[] forwardArgs = ReflectInvoker.packArgs(KeyStroke.getKeyStroke(decodeString(1753383734, -1753383092, (int) key)));
            Method forwardMethod = ReflectInvoker.resolveMethod(515066174605761704L, key);

            Set forwardKeys;
            try {
                forwardKeys = (Set) forwardMethod.invoke(null, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
            Object[] backwardArgs = ReflectInvoker.packArgs(KeyStroke.getKeyStroke(decodeString(1753383735, 1753392979, (int) key)));
            Method backwardMethod = ReflectInvoker.resolveMethod(515066174605761704L, key);

            Set backwardKeys;
            try {
                backwardKeys = (Set) backwardMethod.invoke(null, backwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void notifyFromXml(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, NotificationType type, long key) {
        long parseKey = key ^ 0x1f1247415199L;
        NotificationData data = parseNotificationXml((int) (parseKey >>> 32), title, (int) (parseKey << 32 >>> 48), (int) (parseKey << 48 >>> 48), content);
        if (data == null) {
            notifyWithTransform(title, content, type, notification -> notification);
            return;
        }
        NotificationLevel level = data.getLevel();
        String dataTitle = data.getTitle();
        String dataContent = data.getContent();
        NotificationType finalType = level != null ? level.toNotificationType() : type;
        notifyWithTransform(dataTitle, dataContent, finalType, notification -> {
            try {
                long linkKey = 101788008427446L;
                Collection links = data.getLinks();
                Object[] iteratorArgs = ReflectInvoker.emptyArgs();
                Method iteratorMethod = ReflectInvoker.resolveMethod(-5798422258104474038L, linkKey);
                Iterator iterator;
                try {
                    iterator = (Iterator) iteratorMethod.invoke(links, iteratorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                while (true) {
                    Object[] hasNextArgs = ReflectInvoker.emptyArgs();
                    Method hasNextMethod = ReflectInvoker.resolveMethod(-5793345896681951793L, linkKey);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!hasNext) {
                        break;
                    }
                    Object[] nextArgs = ReflectInvoker.emptyArgs();
                    Method nextMethod = ReflectInvoker.resolveMethod(-5793430378538018236L, linkKey);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    NotificationLink link = (NotificationLink) next;
                    notification.addAction(NotificationAction.createSimple(() -> link.getText(),
                            () -> BrowserUtil.browse(link.getUrl())));
                }
                return notification;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
    }

    private static NotificationData parseNotificationXml(@NlsContexts.NotificationTitle int keyHigh, @NlsContexts.NotificationTitle String title, int keyMid, int keyLow, String xml) {
        @NlsSafe
        long key = (long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48;
        try {
            Element element = JDOMUtil.load(xml);
            /* validate root element */
            if (!decodeString(-823110836, -823131371, (int) key).equals(element.getName())) {
                return null;
            }
            Namespace namespace = element.getNamespace();
            /* extract content */
            String content = element.getChildText(decodeString(-823110835, -823110349, (int) key), namespace);
            if (content == null) {
                return null;
            }
            String body = element.getChildText(decodeString(-823110838, -823129833, (int) key), namespace);
            /* map level */
            String levelRaw = element.getChildText(decodeString(-823110837, 823102021, (int) key), namespace);
            NotificationLevel level;
            if (decodeString(-823110840, 823127884, (int) key).equals(levelRaw)) {
                level = NotificationLevel.ERR;
            } else if (decodeString(-823110839, -823125543, (int) key).equals(levelRaw)) {
                level = NotificationLevel.WARN;
            } else if (decodeString(-823110842, 823119437, (int) key).equals(levelRaw)) {
                level = NotificationLevel.INFO;
            } else {
                level = null;
            }
            /* parse links */
            Element linksEl = element.getChild(decodeString(-823110841, 823111823, (int) key), namespace);
            List links;
            if (linksEl != null) {
                links = new ArrayList<>();
                List children = linksEl.getChildren(decodeString(-823110844, 823123785, (int) key), namespace);
                Object[] iteratorArgs = ReflectInvoker.emptyArgs();
                Method iteratorMethod = ReflectInvoker.resolveMethod(-2941049600556535915L, key);
                Iterator iterator;
                try {
                    iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                while (true) {
                    Object[] hasNextArgs = ReflectInvoker.emptyArgs();
                    Method hasNextMethod = ReflectInvoker.resolveMethod(-2939253925794785949L, key);
                    boolean hasNext;
                    try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!hasNext) {
                        break;
                    }
                    Object[] nextArgs = ReflectInvoker.emptyArgs();
                    Method nextMethod = ReflectInvoker.resolveMethod(-2939210646097321240L, key);
                    Object next;
                    try {
                        next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Element link = (Element) next;
                    String text = link.getChildText(decodeString(-823110843, -823123225, (int) key), namespace);
                    if (text == null) continue;
                    String url = link.getChildText(decodeString(-823110846, 823121377, (int) key), namespace);
                    if (url != null) {
                        Object[] addArgs = ReflectInvoker.packArgs(new XmlNotificationLink(text, url));
                        Method addMethod = ReflectInvoker.resolveMethod(-2929530799331585440L, key);
                        try {
                            addMethod.invoke(links, addArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                }
            } else {
                Object[] emptyListArgs = ReflectInvoker.emptyArgs();
                Method emptyListMethod = ReflectInvoker.resolveMethod(-2928532034414814223L, key);
                try {
                    links = (List) emptyListMethod.invoke(null, emptyListArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return new NotificationModel(level, body, title, content, links);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void notifyWithTransform(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, NotificationType type, Function<? super Notification, ? extends Notification> transform) {
        runWhenAppReady(application -> {
            try {
                long key = 47643893119289L;
                String extra = decodeString(179092832, 179094161, (int) key);
                NotificationsConfiguration configuration = NotificationsConfiguration.getNotificationsConfiguration();
                String groupId = decodeString(179092835, -179107598, (int) key);
                configuration.register(groupId, NotificationDisplayType.STICKY_BALLOON);
                Object[] args = ReflectInvoker.packArgs(new SimpleNotification(groupId, title, content, type, extra));
                Method method = ReflectInvoker.resolveMethod(4110892353684394174L, key);
                Object notification;
                try {
                    notification = method.invoke(transform, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Notifications.Bus.notify((Notification) notification);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        });
    }

    public static void runCallbacksWhenAppReady(Consumer<? super ReadyContext> consumer, Runnable runnable) {
        runWhenAppReady(new CallbackReadyTask(consumer, runnable));
    }

    public static void runWhenAppReady(@NotNull AppReadyTask task) {
        SwingUtilities.invokeLater(() -> {
            long key = 0x28e7f6e34f87L ^ 0x2a7e85665f8L;
            Application application = ApplicationManager.getApplication();
            if (application == null || !LoadingState.APP_READY.isOccurred()) {
                DeferredChain.schedule(application == null ? 3000L : 100L, () -> runWhenAppReady(task), key);
                return;
            }
            if (application.isDisposed()) {
                task.onDisposed();
            } else {
                task.onReady(application);
            }
        });
    }

    public static void runAfterAppLoad(@NotNull Runnable task, long key) {
        try {
            if (LoadingState.APP_READY.isOccurred() && ApplicationManager.getApplication() != null) {
                ExecutorService executor = AppExecutorUtil.getAppExecutorService();
                Object[] args = ReflectInvoker.packArgs(task);
                Method method = ReflectInvoker.resolveMethod(2412330608199687386L, key);

                try {
                    method.invoke(executor, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] args = ReflectInvoker.packArgs((Runnable) () -> runAfterAppLoad(task, 0x3e433974a337L ^ 0x776aebcc827bL),
                        3000L, TimeUnit.MILLISECONDS);
                Method method = ReflectInvoker.resolveMethod(2413478880960312022L, key);

                try {
                    method.invoke(scheduler, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void runOnAppStart(@NotNull int keyHigh, @NotNull Runnable task, int keyMid, int keyLow) {
        long key = ((long) keyHigh << 32 | (long) keyMid << 48 >>> 32 | (long) keyLow << 48 >>> 48) ^ 0x6e5be1cd1012L;
        if (LoadingState.APP_READY.isOccurred()) {
            Application application = ApplicationManager.getApplication();
            if (application != null) {
                if (application.isDisposed()) {
                    task.run();
                    return;
                }
                application.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new ReadyListener(task));
                return;
            }
        }
        DeferredChain.schedule(3000L, () -> {
            long retryKey = 0x69942f75bd62L ^ 0x2d8fd00d870fL;
            runOnAppStart((int) (retryKey >>> 32), task, (int) (retryKey << 32 >>> 48), (int) (retryKey << 48 >>> 48));
        }, key);
    }

    public static boolean runIfNonModal(long key, Runnable runnable) {
        try {
            F result = new F<>(Boolean.TRUE);
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                try {
                    long setKey = 98370323748165L;
                    Application application = ApplicationManager.getApplication();
                    // A modal dialog is showing: report that the task was skipped.
                    if (application != null && ModalityState.current().dominates(ModalityState.nonModal())) {
                        Object[] args = ReflectInvoker.packArgs(Boolean.FALSE);
                        Method method = ReflectInvoker.resolveMethod(1516994174122950925L, setKey);

                        try {
                            method.invoke(result, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        return;
                    }
                    runnable.run();
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            });
            Object[] args = ReflectInvoker.emptyArgs();
            Method method = ReflectInvoker.resolveMethod(-3523591489429628627L, key);

            Object value;
            try {
                value = method.invoke(result, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            return (Boolean) value;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Finishes decoding a string table entry and caches it.
    private static String decodeString(int indexKey, int shiftKey, int key) {
        int index = (indexKey ^ key ^ 0xffff8454) & 0xffff;
        if (decodedCache[index] == null) {
            char[] chunkChars = decodedStrings[index].toCharArray();
            int initialShift;
            switch (chunkChars[0] & 0xFF) {
                case 0: initialShift = 184; break;
                case 1: initialShift = 163; break;
                case 2: initialShift = 24; break;
                case 3: initialShift = 212; break;
                case 4: initialShift = 154; break;
                case 5: initialShift = 100; break;
                case 6: initialShift = 141; break;
                case 7: initialShift = 75; break;
                case 8: initialShift = 60; break;
                case 9: initialShift = 193; break;
                case 10: initialShift = 150; break;
                case 11: initialShift = 228; break;
                case 12: initialShift = 230; break;
                case 13: initialShift = 164; break;
                case 14: initialShift = 10; break;
                case 15: initialShift = 52; break;
                case 16: initialShift = 234; break;
                case 17: initialShift = 110; break;
                case 18: initialShift = 104; break;
                case 19: initialShift = 145; break;
                case 20: initialShift = 249; break;
                case 21: initialShift = 63; break;
                case 22: initialShift = 1; break;
                case 23: initialShift = 232; break;
                case 24: initialShift = 183; break;
                case 25: initialShift = 214; break;
                case 26: initialShift = 28; break;
                case 27: initialShift = 237; break;
                case 28: initialShift = 200; break;
                case 29: initialShift = 53; break;
                case 30: initialShift = 93; break;
                case 31: initialShift = 245; break;
                case 32: initialShift = 30; break;
                case 33: initialShift = 126; break;
                case 34: initialShift = 47; break;
                case 35: initialShift = 207; break;
                case 36: initialShift = 131; break;
                case 37: initialShift = 177; break;
                case 38: initialShift = 176; break;
                case 39: initialShift = 25; break;
                case 40: initialShift = 18; break;
                case 41: initialShift = 12; break;
                case 42: initialShift = 81; break;
                case 43: initialShift = 247; break;
                case 44: initialShift = 113; break;
                case 45: initialShift = 35; break;
                case 46: initialShift = 121; break;
                case 47: initialShift = 181; break;
                case 48: initialShift = 72; break;
                case 49: initialShift = 82; break;
                case 50: initialShift = 219; break;
                case 51: initialShift = 226; break;
                case 52: initialShift = 67; break;
                case 53: initialShift = 243; break;
                case 54: initialShift = 187; break;
                case 55: initialShift = 188; break;
                case 56: initialShift = 199; break;
                case 57: initialShift = 236; break;
                case 58: initialShift = 157; break;
                case 59: initialShift = 117; break;
                case 60: initialShift = 0; break;
                case 61: initialShift = 254; break;
                case 62: initialShift = 202; break;
                case 63: initialShift = 132; break;
                case 64: initialShift = 147; break;
                case 65: initialShift = 159; break;
                case 66: initialShift = 114; break;
                case 67: initialShift = 85; break;
                case 68: initialShift = 109; break;
                case 69: initialShift = 56; break;
                case 70: initialShift = 40; break;
                case 71: initialShift = 43; break;
                case 72: initialShift = 162; break;
                case 73: initialShift = 120; break;
                case 74: initialShift = 6; break;
                case 75: initialShift = 179; break;
                case 76: initialShift = 11; break;
                case 77: initialShift = 86; break;
                case 78: initialShift = 90; break;
                case 79: initialShift = 227; break;
                case 80: initialShift = 175; break;
                case 81: initialShift = 244; break;
                case 82: initialShift = 99; break;
                case 83: initialShift = 231; break;
                case 84: initialShift = 182; break;
                case 85: initialShift = 26; break;
                case 86: initialShift = 174; break;
                case 87: initialShift = 41; break;
                case 88: initialShift = 148; break;
                case 89: initialShift = 127; break;
                case 90: initialShift = 29; break;
                case 91: initialShift = 217; break;
                case 92: initialShift = 170; break;
                case 93: initialShift = 194; break;
                case 94: initialShift = 105; break;
                case 95: initialShift = 55; break;
                case 96: initialShift = 142; break;
                case 97: initialShift = 45; break;
                case 98: initialShift = 209; break;
                case 99: initialShift = 166; break;
                case 100: initialShift = 95; break;
                case 101: initialShift = 50; break;
                case 102: initialShift = 240; break;
                case 103: initialShift = 169; break;
                case 104: initialShift = 108; break;
                case 105: initialShift = 221; break;
                case 106: initialShift = 106; break;
                case 107: initialShift = 96; break;
                case 108: initialShift = 213; break;
                case 109: initialShift = 118; break;
                case 110: initialShift = 165; break;
                case 111: initialShift = 68; break;
                case 112: initialShift = 69; break;
                case 113: initialShift = 92; break;
                case 114: initialShift = 8; break;
                case 115: initialShift = 101; break;
                case 116: initialShift = 158; break;
                case 117: initialShift = 91; break;
                case 118: initialShift = 172; break;
                case 119: initialShift = 76; break;
                case 120: initialShift = 19; break;
                case 121: initialShift = 61; break;
                case 122: initialShift = 134; break;
                case 123: initialShift = 191; break;
                case 124: initialShift = 156; break;
                case 125: initialShift = 222; break;
                case 126: initialShift = 189; break;
                case 127: initialShift = 2; break;
                case 128: initialShift = 197; break;
                case 129: initialShift = 27; break;
                case 130: initialShift = 198; break;
                case 131: initialShift = 46; break;
                case 132: initialShift = 242; break;
                case 133: initialShift = 9; break;
                case 134: initialShift = 62; break;
                case 135: initialShift = 155; break;
                case 136: initialShift = 54; break;
                case 137: initialShift = 238; break;
                case 138: initialShift = 7; break;
                case 139: initialShift = 64; break;
                case 140: initialShift = 84; break;
                case 141: initialShift = 51; break;
                case 142: initialShift = 130; break;
                case 143: initialShift = 129; break;
                case 144: initialShift = 171; break;
                case 145: initialShift = 252; break;
                case 146: initialShift = 195; break;
                case 147: initialShift = 22; break;
                case 148: initialShift = 97; break;
                case 149: initialShift = 107; break;
                case 150: initialShift = 111; break;
                case 151: initialShift = 151; break;
                case 152: initialShift = 125; break;
                case 153: initialShift = 71; break;
                case 154: initialShift = 185; break;
                case 155: initialShift = 253; break;
                case 156: initialShift = 70; break;
                case 157: initialShift = 211; break;
                case 158: initialShift = 218; break;
                case 159: initialShift = 48; break;
                case 160: initialShift = 146; break;
                case 161: initialShift = 206; break;
                case 162: initialShift = 224; break;
                case 163: initialShift = 143; break;
                case 164: initialShift = 36; break;
                case 165: initialShift = 149; break;
                case 166: initialShift = 23; break;
                case 167: initialShift = 250; break;
                case 168: initialShift = 225; break;
                case 169: initialShift = 73; break;
                case 170: initialShift = 119; break;
                case 171: initialShift = 192; break;
                case 172: initialShift = 135; break;
                case 173: initialShift = 233; break;
                case 174: initialShift = 190; break;
                case 175: initialShift = 255; break;
                case 176: initialShift = 144; break;
                case 177: initialShift = 229; break;
                case 178: initialShift = 87; break;
                case 179: initialShift = 17; break;
                case 180: initialShift = 33; break;
                case 181: initialShift = 74; break;
                case 182: initialShift = 39; break;
                case 183: initialShift = 4; break;
                case 184: initialShift = 38; break;
                case 185: initialShift = 136; break;
                case 186: initialShift = 5; break;
                case 187: initialShift = 116; break;
                case 188: initialShift = 32; break;
                case 189: initialShift = 139; break;
                case 190: initialShift = 80; break;
                case 191: initialShift = 89; break;
                case 192: initialShift = 124; break;
                case 193: initialShift = 216; break;
                case 194: initialShift = 203; break;
                case 195: initialShift = 112; break;
                case 196: initialShift = 239; break;
                case 197: initialShift = 178; break;
                case 198: initialShift = 173; break;
                case 199: initialShift = 138; break;
                case 200: initialShift = 122; break;
                case 201: initialShift = 65; break;
                case 202: initialShift = 37; break;
                case 203: initialShift = 160; break;
                case 204: initialShift = 205; break;
                case 205: initialShift = 31; break;
                case 206: initialShift = 208; break;
                case 207: initialShift = 115; break;
                case 208: initialShift = 210; break;
                case 209: initialShift = 66; break;
                case 210: initialShift = 137; break;
                case 211: initialShift = 20; break;
                case 212: initialShift = 235; break;
                case 213: initialShift = 83; break;
                case 214: initialShift = 196; break;
                case 215: initialShift = 128; break;
                case 216: initialShift = 14; break;
                case 217: initialShift = 79; break;
                case 218: initialShift = 251; break;
                case 219: initialShift = 13; break;
                case 220: initialShift = 57; break;
                case 221: initialShift = 42; break;
                case 222: initialShift = 103; break;
                case 223: initialShift = 16; break;
                case 224: initialShift = 44; break;
                case 225: initialShift = 3; break;
                case 226: initialShift = 153; break;
                case 227: initialShift = 15; break;
                case 228: initialShift = 168; break;
                case 229: initialShift = 204; break;
                case 230: initialShift = 152; break;
                case 231: initialShift = 180; break;
                case 232: initialShift = 77; break;
                case 233: initialShift = 220; break;
                case 234: initialShift = 215; break;
                case 235: initialShift = 201; break;
                case 236: initialShift = 59; break;
                case 237: initialShift = 94; break;
                case 238: initialShift = 161; break;
                case 239: initialShift = 223; break;
                case 240: initialShift = 123; break;
                case 241: initialShift = 49; break;
                case 242: initialShift = 98; break;
                case 243: initialShift = 78; break;
                case 244: initialShift = 133; break;
                case 245: initialShift = 140; break;
                case 246: initialShift = 34; break;
                case 247: initialShift = 102; break;
                case 248: initialShift = 167; break;
                case 249: initialShift = 21; break;
                case 250: initialShift = 186; break;
                case 251: initialShift = 248; break;
                case 252: initialShift = 88; break;
                case 253: initialShift = 241; break;
                case 254: initialShift = 58; break;
                default: initialShift = 246; break;
            }
            int lengthMask = shiftKey ^ key;
            int lowerByte = (lengthMask & 0xFF) - initialShift;
            if (lowerByte < 0) lowerByte += 256;
            int upperByte = ((lengthMask & 0xFFFF) >>> 8) - initialShift;
            if (upperByte < 0) upperByte += 256;
            for (int i = 0; i < chunkChars.length; i++) {
                switch (i % 2) {
                    case 0: chunkChars[i] ^= lowerByte;
                        lowerByte = ((lowerByte >>> 3 | lowerByte << 5) ^ chunkChars[i]) & 0xFF; break;
                    default: chunkChars[i] ^= upperByte;
                        upperByte = ((upperByte >>> 3 | upperByte << 5) ^ chunkChars[i]) & 0xFF; break;
                }
            }
            decodedCache[index] = new String(chunkChars).intern();
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
