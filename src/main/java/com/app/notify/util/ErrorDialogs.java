/*
 * Shows the plugin's licensing and error dialogs on the IDE's event thread, and builds the text
 * lines that describe a license entry. Every user-visible text comes from MessageBundle, whose
 * keys decodeString produces at run time from a string table that the static initializer fills
 * when the class loads. The dialog methods pick a title and message from flags such as cancelled,
 * updateMode and grace. When the matching button is pressed, they use the shared LinkProvider to
 * open a plugin or IDE URL in the browser. collectReportLines invokes methods found through
 * ReflectionCache and passes every throwable out unchanged through rethrow.
 */
package com.app.notify.util;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.nls.NlsMessages;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.app.core.model.Entry;
import com.app.notify.ConsentState;
import com.app.notify.Key;
import com.app.notify.MessageBundle;
import com.app.license.Container;
import com.app.license.LicenseChecker;
import com.app.license.NameRef;
import com.app.license.Node;
import com.app.license.ReflectionCache;
import com.app.license.ResolveRequest;
import com.app.license.TrackerException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Apart from the static string tables, the only state is the provider, so instances differ only in
 * where their links point.
 */
public class ErrorDialogs implements ConsentState {

	/**
	 * Source of every URL this class opens or returns; it is read only when a link is needed, so
	 * dialogs without a link choice never touch it.
	 */
	protected LinkProvider provider;

	public ErrorDialogs(LinkProvider provider) {
		this.provider = provider;
	}

	@Override
	public void showErrorMessage(Key pluginId) {
		// invokeAndWaitIfNeeded runs the dialog at once on the event thread, or blocks a
		// background caller until the modal dialog is closed.
		EdtInvocationManager.invokeAndWaitIfNeeded(() -> Messages.showMessageDialog(
				JOptionPane.getRootFrame(),
				MessageBundle.message(decodeString(-844221870 - -(char) -16640, 844221870 - (char) -13490, (int) 139299518494479L)),
				MessageBundle.message(decodeString(-844221870 - -(char) -16639, 844221870 - 27399, (int) 139299518494479L)),
				Messages.getErrorIcon()));
	}

	@Override
	public void showExceptionDialog(Key pluginId, TrackerException exception) {
		// The message text and the title both come from the bundle; only the message takes the
		// extracted text as its argument.
		EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
			Throwable cause = exception.getCause();
			// Prefers the cause's message, so a wrapped failure shows the underlying text; if that
			// message is null, null is passed on as the argument.
			String message = cause != null ? cause.getMessage() : exception.getMessage();
			Messages.showMessageDialog(
					JOptionPane.getRootFrame(),
					MessageBundle.message(decodeString(-1439148600 - 3617, -1439148600 - 12555, (int) 60607722652152L), message),
					MessageBundle.message(decodeString(-1439148600 - 3618, 1439148600 + 21413, (int) 60607722652152L)),
					Messages.getErrorIcon());
		});
	}

	@Override
	public List<String> collectReportLines(Key pluginId, Entry entry) {
		// Any throwable, checked or not, from the resolver, the bundle or the reflected calls
		// leaves through rethrow unchanged, without a throws clause.
		try {
			// The same seed goes to ReflectionCache.find and, truncated to int, to decodeString,
			// so every lookup in this method depends on it.
			long seed = 52510025707221L;
			List<String> lines = new ArrayList<String>();

			// Container entries yield a list built step by step; any other entry yields the result
			// of one static call on a single assembled string.
			if (entry instanceof Container) {
				Container container = (Container) entry;
				LicenseChecker checker = container.getChecker();
				// Only an exact Boolean.TRUE from the resolver counts; null or any other object
				// leaves the extra line out.
				boolean isFreemium = Boolean.TRUE.equals(
						checker.resolve(new ResolveRequest(pluginId.getId(), container.getCode())));

				if (isFreemium) {
					Object[] args = ReflectionCache.toArgs(MessageBundle.message(decodeString(244445550 + 14140, -244445550 - 26371, (int) seed)));
					Method method = ReflectionCache.find(-1254517849450058833L, seed);
					// Each reflected call is unwrapped on InvocationTargetException, so callers
					// see the target's own exception instead of the reflection wrapper.
					try {
						((Boolean) method.invoke(lines, args)).booleanValue();
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}

				Date expiryDate = entry.getDate();
				// The checker resolves a second Date for the plugin id; the cast fails with
				// ClassCastException if the checker returns another type.
				Date gracePeriod = (Date) checker.resolve(new NameRef(pluginId.getId()));
				// Nothing is added unless both dates exist.
				if (gracePeriod != null && expiryDate != null) {
					Date now = new Date();
					Object[] compareArgs = ReflectionCache.toArgs(gracePeriod);
					Method compareMethod = ReflectionCache.find(-1260673926731504290L, seed);
					boolean passed;
					try {
						// The Boolean from the reflected call on now, with the resolved date as
						// argument, picks one of two messages. True formats the entry's own date
						// and false formats the resolved date, both in the IDE's long date style.
						passed = (Boolean) compareMethod.invoke(now, compareArgs);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					String text = passed
							? MessageBundle.message(decodeString(244445550 + 14141, 244445550 + (char) -32630, (int) seed), NlsMessages.formatDateLong(expiryDate))
							: MessageBundle.message(decodeString(244445550 + 14138, 244445550 + 26710, (int) seed), NlsMessages.formatDateLong(gracePeriod));
					Object[] args = ReflectionCache.toArgs(text);
					Method method = ReflectionCache.find(-1254517849450058833L, seed);
					try {
						method.invoke(lines, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}

				// Non-empty details are added as a further item after any date text.
				String keyText = entry.getDetails();
				if (!StringUtil.isEmpty(keyText)) {
					Object[] args = ReflectionCache.toArgs(keyText.endsWith("") ? keyText : keyText + "");
					Method method = ReflectionCache.find(-1254517849450058833L, seed);
					try {
						method.invoke(lines, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}

				// The collected items go to a static reflected method, and the caller receives
				// that method's return value, not lines itself.
				Object[] args = ReflectionCache.toArgs(lines);
				Method method = ReflectionCache.find(-1254858762446968859L, seed);
				try {
					return (List<String>) method.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			} else {
				StringBuilder builder = new StringBuilder();
				Date date = entry.getDate();
				if (date != null) {
					// Dates here use formatDate, a fixed English long format, unlike the
					// locale-aware formatting in the container branch.
					String dateText = MessageBundle.message(decodeString(244445550 + 14139, -244445550 - 24069, (int) seed), formatDate(date));
					// Expired is tested before expiring, so an entry that reports both gets the
					// expired wording. A Node that is neither expired nor expiring gets no date
					// text at all.
					if (entry.isExpired()) {
						builder.append(MessageBundle.message(decodeString(244445550 + 14144, -244445550 - 27951, (int) seed), dateText));
					} else if (entry.isExpiring()) {
						builder.append(MessageBundle.message(decodeString(244445550 + 14145, -244445550 - 14430, (int) seed), dateText));
					} else if (!(entry instanceof Node)) {
						builder.append(dateText);
					}
				} else if (entry.isUnlimited()) {
					// With no date, only an unlimited entry adds text; otherwise the builder stays
					// empty until the details are added.
					builder.append(MessageBundle.message(decodeString(244445550 + 14142, 244445550 + (char) -29102, (int) seed)));
				}

				String keyText = entry.getDetails();
				if (keyText != null && !keyText.isEmpty()) {
					// The separator is written only between existing date text and the details, so
					// details alone start the string without it.
					boolean hasText = !builder.isEmpty();
					if (hasText) {
						builder.append(decodeString(244445550 + 14143, -244445550 - 3959, (int) seed));
					}
					builder.append(keyText);
					if (hasText && !keyText.endsWith("")) {
						builder.append("");
					}
				}

				// The whole string, possibly empty, goes to a static reflected method, and its
				// returned list is the result.
				Object[] args = ReflectionCache.toArgs(builder.toString());
				Method method = ReflectionCache.find(-1259828937575315340L, seed);
				try {
					return (List<String>) method.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public boolean confirmAndBrowse(Key pluginId, boolean cancelled, boolean updateMode) {
		// Ref carries the pressed button index out of the lambda, because a captured local must be
		// effectively final.
		Ref<Integer> choice = new Ref<Integer>();
		EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
			// cancelled also acts as the switch in resolveProductName: true shows the plugin's
			// name, false the IDE's full product name.
			String name = resolveProductName(pluginId, cancelled);
			// The title is one of four messages selected by cancelled and updateMode; the message
			// body depends only on updateMode.
			String title = cancelled
					? (updateMode ? MessageBundle.message(decodeString(-1428138720 - -26390, 1428138720 - (char) -27321, (int) 34846497798749L), name) : MessageBundle.message(decodeString(-1428138720 - -26391, 1428138720 - 18494, (int) 34846497798749L), name))
					: (updateMode ? MessageBundle.message(decodeString(-1428138720 - -26388, 1428138720 - (char) -27260, (int) 34846497798749L), name) : MessageBundle.message(decodeString(-1428138720 - -26389, -1428138720 - -(char) -28925, (int) 34846497798749L), name));
			String message = updateMode
					? MessageBundle.message(decodeString(-1428138720 - -26399, -1428138720 - -26069, (int) 34846497798749L), name)
					: MessageBundle.message(decodeString(-1428138720 - -26396, 1428138720 - 13045, (int) 34846497798749L), name);
			String[] options = new String[]{
					MessageBundle.message(decodeString(-1428138720 - -26397, -1428138720 - -21044, (int) 34846497798749L)),
					MessageBundle.message(decodeString(-1428138720 - -26393, -1428138720 - -24090, (int) 34846497798749L))
			};
			// There are two buttons, with index 0 as the default; the returned index is stored for
			// use after the event-thread block.
			choice.set(Messages.showDialog(JOptionPane.getRootFrame(), message, title, options, 0, Messages.getErrorIcon()));
		});
		int result = choice.get();
		// Button 1 opens the browser after the dialog has closed, on the caller's thread: the
		// plugin URL when cancelled, the IDE URL otherwise.
		if (result == 1) {
			String url = cancelled ? provider.getPluginUrl(pluginId.getId()) : provider.getIdeUrl();
			BrowserUtil.browse(url);
		}
		// Returns true only for button 0; button 1 and any other result return false.
		return result == 0;
	}

	@Override
	public boolean chooseAndBrowse(Key pluginId, boolean cancelled, boolean updateMode) {
		Ref<Integer> choice = new Ref<Integer>();
		EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
			String name = resolveProductName(pluginId, cancelled);
			String title = cancelled
					? (updateMode ? MessageBundle.message(decodeString(1771279980 + (char) -20169, -1771279980 - 31624, (int) 107149072761288L), name) : MessageBundle.message(decodeString(1771279980 + (char) -20170, -1771279980 + -(char) -12195, (int) 107149072761288L), name))
					: (updateMode ? MessageBundle.message(decodeString(1771279980 + (char) -20171, -1771279980 - 31435, (int) 107149072761288L), name) : MessageBundle.message(decodeString(1771279980 + (char) -20172, 1771279980 + (char) -30390, (int) 107149072761288L), name));
			String message = updateMode
					? MessageBundle.message(decodeString(1771279980 + (char) -20157, -1771279980 + -(char) -14051, (int) 107149072761288L), name)
					: MessageBundle.message(decodeString(1771279980 + (char) -20158, 1771279980 + (char) -17033, (int) 107149072761288L), name);
			// This dialog has three buttons. Unlike confirmAndBrowse, button 1 opens the browser
			// inside the event-thread block and uses the provider's page URLs.
			String[] options = new String[]{
					MessageBundle.message(decodeString(1771279980 + (char) -20159, 1771279980 + (char) -31646, (int) 107149072761288L)),
					MessageBundle.message(decodeString(1771279980 + (char) -20160, 1771279980 + (char) -19901, (int) 107149072761288L)),
					MessageBundle.message(decodeString(1771279980 + (char) -20161, 1771279980 + (char) -9970, (int) 107149072761288L))
			};
			choice.set(Messages.showDialog(JOptionPane.getRootFrame(), message, title, options, 0, Messages.getErrorIcon()));
			int result = choice.get();
			if (result == 1) {
				String url = cancelled ? provider.getPluginPageUrl(pluginId.getId()) : provider.getIdePageUrl();
				BrowserUtil.browse(url);
			}
		});
		int result = choice.get();
		// Only button 0 returns true; buttons 1 and 2, and any other result, return false.
		return result == 0;
	}

	@Override
	public void showLinkDialog(Key pluginId, boolean updateMode, boolean grace) {
		// Here updateMode picks the name source and the URL, and grace picks between paired texts,
		// giving four titles and four messages.
		String name = resolveProductName(pluginId, updateMode);
		String title = updateMode
				? (grace ? MessageBundle.message(decodeString(1450944900 + 13908, -1450944900 - -6137, (int) 68284234078639L), name) : MessageBundle.message(decodeString(1450944900 + 13909, 1450944900 + 8472, (int) 68284234078639L), name))
				: (grace ? MessageBundle.message(decodeString(1450944900 + 13910, 1450944900 + 16620, (int) 68284234078639L), name) : MessageBundle.message(decodeString(1450944900 + 13911, 1450944900 + 3612, (int) 68284234078639L), name));
		String message = updateMode
				? (grace ? MessageBundle.message(decodeString(1450944900 + 13912, -1450944900 - 4291, (int) 68284234078639L), name) : MessageBundle.message(decodeString(1450944900 + 13913, -1450944900 - 20943, (int) 68284234078639L), name))
				: (grace ? MessageBundle.message(decodeString(1450944900 + 13914, -1450944900 - 7779, (int) 68284234078639L), name) : MessageBundle.message(decodeString(1450944900 + 13915, 1450944900 + 4944, (int) 68284234078639L), name));
		String[] options = new String[]{
				MessageBundle.message(decodeString(1450944900 + 13884, 1450944900 + 20018, (int) 68284234078639L)),
				MessageBundle.message(decodeString(1450944900 + 13885, 1450944900 + 4579, (int) 68284234078639L))
		};
		// This dialog is shown directly, without invokeAndWaitIfNeeded, so the caller must already
		// be on the event dispatch thread.
		int result = Messages.showDialog(JOptionPane.getRootFrame(), message, title, options, 0, Messages.getErrorIcon());
		// Here button 0, not button 1, opens the link: the plugin URL in update mode, the IDE URL
		// otherwise.
		if (result == 0) {
			String url = updateMode ? provider.getPluginUrl(pluginId.getId()) : provider.getIdeUrl();
			BrowserUtil.browse(url);
		}
	}

	@Override
	public String buildTitle(Key pluginId, boolean error) {
		// The error title embeds the IDE's full product name, falling back to the plugin's name;
		// the other title takes no argument.
		return error
				? MessageBundle.message(decodeString(-143521650 - -(char) -15149, 143521650 - (char) -22145, (int) 92865926335244L), resolveProductName(pluginId, false))
				: MessageBundle.message(decodeString(-143521650 - -(char) -15150, -143521650 - -(char) -13072, (int) 92865926335244L));
	}

	/**
	 * Always uses English and DateFormat.LONG, whatever the IDE's locale; a new formatter per call
	 * means no DateFormat instance is shared between threads.
	 */
	private static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(date);
	}

	@Override
	public String getLinkUrl(Key pluginId, boolean pluginLink) {
		// Same URL choice as confirmAndBrowse: the plugin URL when pluginLink is true, the IDE URL
		// otherwise.
		return pluginLink ? provider.getPluginUrl(pluginId.getId()) : provider.getIdeUrl();
	}

	@Override
	public LinkProvider getProvider() {
		return provider;
	}

	/**
	 * When updateMode is true the plugin name is used; otherwise the IDE's full product name,
	 * falling back to the plugin name if that is null. In update mode the fallback repeats the
	 * same call, so a null plugin name stays null.
	 */
	private static String resolveProductName(Key pluginId, boolean updateMode) {
		String productName = updateMode ? pluginId.getName() : ApplicationNamesInfo.getInstance().getFullProductName();
		if (productName == null) {
			productName = pluginId.getName();
		}
		return productName;
	}

	/**
	 * Holds the chunks unpacked by the static initializer, indexed by decodeString; decodedStrings
	 * caches each decoded result by the same index and starts all null.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Unpacks the string table read by decodeString.
	static {
		// Holds at most 36 chunks; together the blobs must not yield more than that.
		String[] strings = new String[36];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// chunkLength is the first chunk's length; every later length is read from the char just
		// before its chunk, so each blob is a run of length-prefixed chunks.
		char chunkLength = '<';
		int offset = -1;
		int salt = 1;
		boolean secondBlob = false;
		while (true) {
			// offset points at the length char, so it is stepped past that char before the chunk
			// is cut out.
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			// The do-while touches chars[0] before testing the length, so every chunk must hold at
			// least one char.
			do {
				int key;
				// Each char is XORed with the salt combined with a key that repeats every seven
				// positions, so equal chars at different positions unpack to different values.
				switch (index % 7) {
					case 0:
						key = 103;
						break;
					case 1:
						key = 86;
						break;
					case 2:
						key = 105;
						break;
					case 3:
						key = 57;
						break;
					case 4:
						key = 8;
						break;
					case 5:
						key = 78;
						break;
					default:
						key = 10;
						break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// If the chunk ended before the end of the blob, the char there gives the next length;
			// otherwise this blob is finished.
			if ((offset += chunkLength) < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			// Finishing the second blob ends the loop; finishing the first resets the state for
			// the second blob, with its own first length and salt.
			if (secondBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u001c';
			offset = -1;
			salt = 34;
			secondBlob = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[36];
	}

	/**
	 * Throws the given throwable as it is. T is inferred as RuntimeException at the call site, so
	 * checked exceptions pass without a throws clause, and the return type lets callers write
	 * throw rethrow(t) to end the path for the compiler.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	// Decodes one entry of the string table and caches the result.
	private static String decodeString(int saltCode, int idCode, int cipherCode) {
		// Only the low 16 bits of saltCode XOR cipherCode XOR the mask form the table index, which
		// must fall in 0..35. Later calls that reach the same index return the cached string
		// without recomputing it.
		int index = (saltCode ^ cipherCode ^ 0xffffc67f) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int shift;
			// The low byte of the stored first char selects a shift from a 256-entry table; values
			// 0 to 254 are listed and 255 takes the default.
			switch (chars[0] & 0xff) {
				case 0: shift = 194; break;
				case 1: shift = 230; break;
				case 2: shift = 168; break;
				case 3: shift = 84; break;
				case 4: shift = 157; break;
				case 5: shift = 7; break;
				case 6: shift = 45; break;
				case 7: shift = 10; break;
				case 8: shift = 159; break;
				case 9: shift = 90; break;
				case 10: shift = 23; break;
				case 11: shift = 42; break;
				case 12: shift = 4; break;
				case 13: shift = 218; break;
				case 14: shift = 92; break;
				case 15: shift = 62; break;
				case 16: shift = 89; break;
				case 17: shift = 56; break;
				case 18: shift = 244; break;
				case 19: shift = 31; break;
				case 20: shift = 249; break;
				case 21: shift = 9; break;
				case 22: shift = 43; break;
				case 23: shift = 37; break;
				case 24: shift = 172; break;
				case 25: shift = 184; break;
				case 26: shift = 223; break;
				case 27: shift = 112; break;
				case 28: shift = 107; break;
				case 29: shift = 48; break;
				case 30: shift = 22; break;
				case 31: shift = 164; break;
				case 32: shift = 124; break;
				case 33: shift = 191; break;
				case 34: shift = 57; break;
				case 35: shift = 141; break;
				case 36: shift = 152; break;
				case 37: shift = 39; break;
				case 38: shift = 176; break;
				case 39: shift = 232; break;
				case 40: shift = 188; break;
				case 41: shift = 28; break;
				case 42: shift = 177; break;
				case 43: shift = 65; break;
				case 44: shift = 82; break;
				case 45: shift = 161; break;
				case 46: shift = 217; break;
				case 47: shift = 96; break;
				case 48: shift = 245; break;
				case 49: shift = 127; break;
				case 50: shift = 207; break;
				case 51: shift = 130; break;
				case 52: shift = 85; break;
				case 53: shift = 25; break;
				case 54: shift = 59; break;
				case 55: shift = 187; break;
				case 56: shift = 51; break;
				case 57: shift = 154; break;
				case 58: shift = 120; break;
				case 59: shift = 106; break;
				case 60: shift = 247; break;
				case 61: shift = 91; break;
				case 62: shift = 36; break;
				case 63: shift = 144; break;
				case 64: shift = 116; break;
				case 65: shift = 208; break;
				case 66: shift = 104; break;
				case 67: shift = 11; break;
				case 68: shift = 182; break;
				case 69: shift = 87; break;
				case 70: shift = 202; break;
				case 71: shift = 24; break;
				case 72: shift = 2; break;
				case 73: shift = 119; break;
				case 74: shift = 128; break;
				case 75: shift = 252; break;
				case 76: shift = 216; break;
				case 77: shift = 136; break;
				case 78: shift = 64; break;
				case 79: shift = 71; break;
				case 80: shift = 102; break;
				case 81: shift = 83; break;
				case 82: shift = 153; break;
				case 83: shift = 206; break;
				case 84: shift = 209; break;
				case 85: shift = 224; break;
				case 86: shift = 231; break;
				case 87: shift = 12; break;
				case 88: shift = 21; break;
				case 89: shift = 173; break;
				case 90: shift = 225; break;
				case 91: shift = 203; break;
				case 92: shift = 61; break;
				case 93: shift = 238; break;
				case 94: shift = 68; break;
				case 95: shift = 132; break;
				case 96: shift = 167; break;
				case 97: shift = 169; break;
				case 98: shift = 243; break;
				case 99: shift = 201; break;
				case 100: shift = 110; break;
				case 101: shift = 19; break;
				case 102: shift = 170; break;
				case 103: shift = 60; break;
				case 104: shift = 38; break;
				case 105: shift = 17; break;
				case 106: shift = 44; break;
				case 107: shift = 109; break;
				case 108: shift = 251; break;
				case 109: shift = 14; break;
				case 110: shift = 145; break;
				case 111: shift = 35; break;
				case 112: shift = 54; break;
				case 113: shift = 165; break;
				case 114: shift = 185; break;
				case 115: shift = 108; break;
				case 116: shift = 166; break;
				case 117: shift = 241; break;
				case 118: shift = 53; break;
				case 119: shift = 213; break;
				case 120: shift = 1; break;
				case 121: shift = 103; break;
				case 122: shift = 6; break;
				case 123: shift = 30; break;
				case 124: shift = 183; break;
				case 125: shift = 15; break;
				case 126: shift = 220; break;
				case 127: shift = 95; break;
				case 128: shift = 156; break;
				case 129: shift = 125; break;
				case 130: shift = 221; break;
				case 131: shift = 200; break;
				case 132: shift = 234; break;
				case 133: shift = 88; break;
				case 134: shift = 237; break;
				case 135: shift = 175; break;
				case 136: shift = 115; break;
				case 137: shift = 253; break;
				case 138: shift = 118; break;
				case 139: shift = 13; break;
				case 140: shift = 131; break;
				case 141: shift = 0; break;
				case 142: shift = 75; break;
				case 143: shift = 174; break;
				case 144: shift = 94; break;
				case 145: shift = 138; break;
				case 146: shift = 3; break;
				case 147: shift = 193; break;
				case 148: shift = 100; break;
				case 149: shift = 52; break;
				case 150: shift = 70; break;
				case 151: shift = 240; break;
				case 152: shift = 114; break;
				case 153: shift = 66; break;
				case 154: shift = 162; break;
				case 155: shift = 26; break;
				case 156: shift = 55; break;
				case 157: shift = 58; break;
				case 158: shift = 158; break;
				case 159: shift = 81; break;
				case 160: shift = 134; break;
				case 161: shift = 78; break;
				case 162: shift = 50; break;
				case 163: shift = 197; break;
				case 164: shift = 250; break;
				case 165: shift = 126; break;
				case 166: shift = 74; break;
				case 167: shift = 18; break;
				case 168: shift = 151; break;
				case 169: shift = 233; break;
				case 170: shift = 214; break;
				case 171: shift = 146; break;
				case 172: shift = 97; break;
				case 173: shift = 79; break;
				case 174: shift = 178; break;
				case 175: shift = 76; break;
				case 176: shift = 34; break;
				case 177: shift = 8; break;
				case 178: shift = 255; break;
				case 179: shift = 235; break;
				case 180: shift = 101; break;
				case 181: shift = 135; break;
				case 182: shift = 248; break;
				case 183: shift = 150; break;
				case 184: shift = 27; break;
				case 185: shift = 105; break;
				case 186: shift = 77; break;
				case 187: shift = 171; break;
				case 188: shift = 199; break;
				case 189: shift = 137; break;
				case 190: shift = 16; break;
				case 191: shift = 227; break;
				case 192: shift = 229; break;
				case 193: shift = 196; break;
				case 194: shift = 222; break;
				case 195: shift = 47; break;
				case 196: shift = 160; break;
				case 197: shift = 41; break;
				case 198: shift = 93; break;
				case 199: shift = 210; break;
				case 200: shift = 86; break;
				case 201: shift = 67; break;
				case 202: shift = 239; break;
				case 203: shift = 46; break;
				case 204: shift = 129; break;
				case 205: shift = 72; break;
				case 206: shift = 29; break;
				case 207: shift = 98; break;
				case 208: shift = 205; break;
				case 209: shift = 181; break;
				case 210: shift = 20; break;
				case 211: shift = 198; break;
				case 212: shift = 148; break;
				case 213: shift = 155; break;
				case 214: shift = 142; break;
				case 215: shift = 204; break;
				case 216: shift = 5; break;
				case 217: shift = 32; break;
				case 218: shift = 180; break;
				case 219: shift = 242; break;
				case 220: shift = 139; break;
				case 221: shift = 111; break;
				case 222: shift = 179; break;
				case 223: shift = 140; break;
				case 224: shift = 226; break;
				case 225: shift = 219; break;
				case 226: shift = 236; break;
				case 227: shift = 186; break;
				case 228: shift = 113; break;
				case 229: shift = 163; break;
				case 230: shift = 121; break;
				case 231: shift = 149; break;
				case 232: shift = 99; break;
				case 233: shift = 212; break;
				case 234: shift = 189; break;
				case 235: shift = 69; break;
				case 236: shift = 123; break;
				case 237: shift = 117; break;
				case 238: shift = 40; break;
				case 239: shift = 143; break;
				case 240: shift = 49; break;
				case 241: shift = 33; break;
				case 242: shift = 228; break;
				case 243: shift = 133; break;
				case 244: shift = 215; break;
				case 245: shift = 73; break;
				case 246: shift = 211; break;
				case 247: shift = 63; break;
				case 248: shift = 254; break;
				case 249: shift = 147; break;
				case 250: shift = 246; break;
				case 251: shift = 192; break;
				case 252: shift = 195; break;
				case 253: shift = 122; break;
				case 254: shift = 80; break;
				default: shift = 190; break;
			}
			// Two byte keys come from idCode XOR cipherCode: the low byte serves even positions
			// and the next byte odd ones, each reduced by shift modulo 256. For example, a low
			// byte of 5 with shift 16 gives 5 - 16 = -11, corrected to 245.
			int mixed = idCode ^ cipherCode;
			int evenKey = (mixed & 0xff) - shift;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((mixed & 0xffff) >>> 8) - shift;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Each key changes after every use: it is rotated right by three bits within eight and
			// XORed with the char just produced. For example, key 0x24 rotates to 0x84 before that
			// XOR, so a wrong key at one position corrupts every later char of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interning lets repeat lookups, and equal strings elsewhere, share one instance.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
