package com.app.license;

import com.app.account.entry.Entry;
import com.app.license.core.LsProductInfo;
import com.app.license.core.ValidationException;
import com.intellij.ide.impl.FLSConfigurationProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LsFileCache implements LicenseSource {
  private static final Logger LOG;
  @NotNull
  private final LsProductInfo provider;
  private final Date validFrom;
  private final Date validUntil;
  private final String fallbackUrl;

  private final String readPath;
  private final String filePath;

  private static final String urlKey;
  private static final String headerKey;
  private static final String pathKey;
  private static final String versionKey;

  private static final String[] encrypted;
  private static final String[] cache;

  // Unpacks the masked string table; the second block uses its own data, first part length and mask.
  static {
    long seed = 88357940145044L;
    String[] strings = new String[24];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0004';
    int pos = -1;
    int mask = 109;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int salt;
        switch (k % 7) {
          case 0: salt = 105; break;
          case 1: salt = 8; break;
          case 2: salt = 71; break;
          case 3: salt = 116; break;
          case 4: salt = 3; break;
          case 5: salt = 110; break;
          default: salt = 17; break;
        }
        chars[k] = (char) (chars[k] ^ (mask ^ salt));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      if ((pos += partLength) < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      partLength = '\u0012';
      pos = -1;
      mask = 15;
      lastBlock = true;
    }
    encrypted = strings;
    cache = new String[24];
    urlKey = decrypt(-1872943925, 1872945901, (int) seed);
    headerKey = decrypt(-1872943926, -1872938826, (int) seed);
    pathKey = decrypt(-1872943927, -1872931629, (int) seed);
    versionKey = decrypt(-1872943928, -1872946886, (int) seed);
    LOG = Logger.getInstance(decrypt(-1872990300 - -(char) -19156, 1872859230 + (char) -433, (int) seed));
  }

  public LsFileCache(@NotNull LsProductInfo provider, Date validFrom, Date validUntil, @Nullable String fallbackUrl, @NonNls String readPath, @NonNls String filePath) {
    this.provider = provider;
    this.readPath = readPath;
    this.filePath = filePath;
    this.validFrom = validFrom;
    this.validUntil = validUntil;
    this.fallbackUrl = fallbackUrl;
  }

  @Override
  public boolean exists2() {
    return new File(filePath).exists();
  }

  @Override
  public boolean deleteFile() {
    return FileUtil.delete(new File(filePath));
  }

  @Override
  public void writeTo(Entry license) throws TrackerException {
    long seed = 137943430670782L;
    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath))) {
      // two header bytes, skipped again by readFileContent
      os.write((byte)0xFF);
      os.write((byte)0xFF);
      if (license instanceof TrialLicense) {
        final TrialLicense trialLicense = (TrialLicense)license;
        writeUtf16(os, decrypt(-1966050000 - -12741, -1966050000 - -31526, (int) seed) + trialLicense.getIssueDate());
      }
      else if (license instanceof EncodedRecord) {
        final EncodedRecord assetLicense = (EncodedRecord) license;
        writeUtf16(os, decrypt(-1966050000 - -12740, 1966050000 - 16350, (int) seed));
        Object encoder = invokeHidden(3018019481240304050L, seed, null, ReflectInvoker.noArgs());
        String encoded = (String) invokeHidden(3015776541459368023L, seed, encoder,
                ReflectInvoker.args(encodeAsset(assetLicense)));
        writeUtf16(os, encoded);
      }
      else if (license instanceof Container) {
        writeUtf16(os, decrypt(-1966050000 - -12743, -1966050000 - -28123, (int) seed));
        writeUtf16(os, license.getKey());
      }
    }
    catch (Throwable e) {
      LOG.info(decrypt(-1966050000 - -12742, 1966050000 - 7171, (int) seed) + e.getMessage());
      throw new WriteException(this, e);
    }
  }

  private static byte[] encodeAsset(EncodedRecord asset) throws IOException {
    long seed = 4464886721237L;
    try(ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);) {
      dos.writeUTF(asset.getName());
      String version = asset.getVersion();
      dos.writeUTF(version != null ? version : "");
      EncodedAsset encodedAsset = asset.getAsset();
      String assetValue = (String) invokeHidden(-6147346669614225314L, seed, encodedAsset, ReflectInvoker.noArgs());
      dos.writeUTF(assetValue != null ? assetValue : "");
      return bos.toByteArray();
    }
  }

  @Nullable
  private Entry readAsset(String content) {
    long seed = 109835845445907L;
    if (content.startsWith(decrypt(-646830450 - -32718, -646830450 - -(char) -13365, (int) seed))) {
      return decodeAsset(content.substring(decrypt(-646830450 - -32718, -646830450 - -(char) -13365, (int) seed).length()),
              validFrom, validUntil);
    }
    if (content.startsWith(decrypt(-646830450 - -32719, 646830450 - (char) -22765, (int) seed))) {
      return createAsset(content.substring(decrypt(-646830450 - -32719, 646830450 - (char) -22765, (int) seed).length()),
              validFrom, validUntil);
    }
    return null;
  }

  // Writes each char as two bytes, low byte first.
  private static void writeUtf16(OutputStream os, String stringUtf16) throws IOException {
    int len = stringUtf16.length();
    for (int i = 0; i < len; i++) {
      char ch = stringUtf16.charAt(i);
      os.write((byte)(ch & 0xff));
      os.write((byte)(ch >> 8 & 0xff));
    }
  }

  @Override
  @Nullable
  public Entry readCached() {
    try {
      return readAsset(readFileContent());
    }
    catch (FileNotFoundException e) {
      return null;
    }
    catch (Throwable throwable) {
      LOG.info(throwable.getMessage());
    }
    return null;
  }

  @Override
  @Nullable
  public TrialLicense findConfigUrl() {
    long seed = 118981433773408L;
    String url = null;
    try {
      List<?> extensionList = FLSConfigurationProvider.EP_NAME.getExtensionList();
      Iterator<?> iterator = (Iterator<?>) invokeHidden(5572413873158518255L, seed, extensionList, ReflectInvoker.noArgs());
      while ((Boolean) invokeHidden(5570906818059947801L, seed, iterator, ReflectInvoker.noArgs())) {
        Object extension = invokeHidden(5570857501785929874L, seed, iterator, ReflectInvoker.noArgs());
        String providerUrl = ((FLSConfigurationProvider) extension).getUrl();
        if (providerUrl != null) {
          url = providerUrl;
          break;
        }
      }
      if (url == null) {
        return parseUrl(readFileContent());
      }
    }
    catch (IOException ignored) {
    }
    catch (Throwable throwable) {
      return null;
    }

    if (url == null || url.isEmpty()) {
      url = fallbackUrl;
    }
    if (url == null || url.isEmpty()) {
      url = EnvironmentUtil.getValue(decrypt(2045216280 + 15381, 2045216280 + 28034, (int) seed));
    }
    if (url == null || url.isEmpty()) {
      url = System.getProperty(decrypt(2045216280 + 15380, 2045216280 + 15754, (int) seed), null);
    }
    if (url == null) {
      return null;
    }
    url = url.trim();

    if (url.isEmpty()) {
      return null;
    }
    String lowerCaseUrl = StringUtil.toLowerCase(url);

    if (!(lowerCaseUrl.startsWith(decrypt(2045216280 + 15371, 2045216280 + 415, (int) seed))
            || lowerCaseUrl.startsWith(decrypt(2045216280 + 15370, -2045216280 - 26661, (int) seed)))) {
      return null;
    }
    return TrialLicense.parse(url);
  }

  @Nullable
  private static TrialLicense parseUrl(final String fileContent) {
    long seed = 47453847023398L;
    StringTokenizer st = new StringTokenizer(fileContent,
            decrypt(1246606770 + (char) -21835, 1246606770 + 22859, (int) seed));
    boolean hasTokens = (Boolean) invokeHidden(-1205995367199185040L, seed, st, ReflectInvoker.noArgs());
    if (!hasTokens) return null;
    final String header = (String) invokeHidden(-1205954712246724640L, seed, st, ReflectInvoker.noArgs());
    if (header == null || !header.startsWith(decrypt(1246606770 + (char) -21836, 1246606770 + (char) -23535, (int) seed))) {
      return null;
    }
    return TrialLicense.parse(header.substring(
            decrypt(1246606770 + (char) -21836, 1246606770 + (char) -23535, (int) seed).length()));
  }

  private String readFileContent() throws IOException {
    try (InputStream is = new BufferedInputStream(new FileInputStream(readPath))) {
      is.read();
      is.read();
      StringBuilder sb = new StringBuilder();
      while (true) {
        int b1 = is.read();
        if (b1 == -1) break;
        int b2 = is.read();
        if (b2 == -1) break;
        sb.append((char)((b2 << 8) + b1));
      }
      return sb.toString();
    }
  }

  private License createAsset(final String issuedTo, Date validFrom, Date validUntil) {
    long seed = 94495572650764L;
    try {
      return new License(issuedTo, provider.isEnterprise(), validFrom, validUntil);
    }
    catch (ValidationException e) {
      final String invalidField = e.getField();
      final StringBuilder sb = new StringBuilder(e.getMessage());
      if (invalidField != null) {
        sb.append(decrypt(-1997113590 + -(char) -27969, 1997113590 + (char) -32549, (int) seed)).append(invalidField);
      }
      LOG.info(sb.toString());
    }
    return null;
  }

  private EncodedRecord decodeAsset(String encodedAsset, Date validFrom, Date validUntil) {
    long seed = 42682200179591L;
    try {
      Object decoder = invokeHidden(4889917072054815438L, seed, null, ReflectInvoker.noArgs());
      byte[] decoded = (byte[]) invokeHidden(4891999256508283528L, seed, decoder, ReflectInvoker.args(encodedAsset));
      try(DataInputStream dis = new DataInputStream(new ByteArrayInputStream(decoded))) {
        final String assetId = dis.readUTF();
        final String name = dis.readUTF();
        final String asset = dis.readUTF();
        return PluginExtension.create(name, assetId, provider, validFrom, validUntil, new EncodedAsset(asset));
      }
    }
    catch (ValidationException e) {
      final String invalidField = e.getField();
      final StringBuilder sb = new StringBuilder(e.getMessage());
      if (invalidField != null) {
        sb.append(decrypt(1184872800 - (char) -4961, 1184872800 - (char) -7673, (int) seed)).append(invalidField);
      }
      LOG.info(sb.toString());
    }
    catch (Throwable throwable) {
      LOG.info(decrypt(1184872800 - (char) -4962, -1184872800 - -(char) -2128, (int) seed));
    }
    return null;
  }

  // Calls the method registered under the given key and passes on whatever the target throws.
  private static Object invokeHidden(long key, long seed, Object target, Object[] args) {
    Method method = ReflectInvoker.lookup(key, seed);
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    }
    catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  // Looks up a string of the table and unmasks it on first use.
  private static String decrypt(int index, int key, int seed) {
    int slot = (index ^ seed ^ 0xffff8f4b) & 0xffff;
    if (cache[slot] == null) {
      char[] chars = encrypted[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 158; break;
        case 1: shift = 177; break;
        case 2: shift = 220; break;
        case 3: shift = 247; break;
        case 4: shift = 253; break;
        case 5: shift = 46; break;
        case 6: shift = 225; break;
        case 7: shift = 132; break;
        case 8: shift = 156; break;
        case 9: shift = 194; break;
        case 10: shift = 109; break;
        case 11: shift = 51; break;
        case 12: shift = 6; break;
        case 13: shift = 123; break;
        case 14: shift = 56; break;
        case 15: shift = 238; break;
        case 16: shift = 38; break;
        case 17: shift = 205; break;
        case 18: shift = 241; break;
        case 19: shift = 77; break;
        case 20: shift = 27; break;
        case 21: shift = 244; break;
        case 22: shift = 179; break;
        case 23: shift = 140; break;
        case 24: shift = 191; break;
        case 25: shift = 218; break;
        case 26: shift = 146; break;
        case 27: shift = 229; break;
        case 28: shift = 15; break;
        case 29: shift = 92; break;
        case 30: shift = 100; break;
        case 31: shift = 114; break;
        case 32: shift = 155; break;
        case 33: shift = 185; break;
        case 34: shift = 105; break;
        case 35: shift = 80; break;
        case 36: shift = 85; break;
        case 37: shift = 24; break;
        case 38: shift = 45; break;
        case 39: shift = 188; break;
        case 40: shift = 43; break;
        case 41: shift = 198; break;
        case 42: shift = 82; break;
        case 43: shift = 160; break;
        case 44: shift = 252; break;
        case 45: shift = 219; break;
        case 46: shift = 162; break;
        case 47: shift = 33; break;
        case 48: shift = 171; break;
        case 49: shift = 12; break;
        case 50: shift = 66; break;
        case 51: shift = 86; break;
        case 52: shift = 124; break;
        case 53: shift = 3; break;
        case 54: shift = 84; break;
        case 55: shift = 249; break;
        case 56: shift = 245; break;
        case 57: shift = 30; break;
        case 58: shift = 186; break;
        case 59: shift = 210; break;
        case 60: shift = 130; break;
        case 61: shift = 203; break;
        case 62: shift = 208; break;
        case 63: shift = 213; break;
        case 64: shift = 167; break;
        case 65: shift = 13; break;
        case 66: shift = 93; break;
        case 67: shift = 115; break;
        case 68: shift = 147; break;
        case 69: shift = 42; break;
        case 70: shift = 212; break;
        case 71: shift = 65; break;
        case 72: shift = 1; break;
        case 73: shift = 49; break;
        case 74: shift = 67; break;
        case 75: shift = 90; break;
        case 76: shift = 96; break;
        case 77: shift = 60; break;
        case 78: shift = 48; break;
        case 79: shift = 89; break;
        case 80: shift = 126; break;
        case 81: shift = 108; break;
        case 82: shift = 111; break;
        case 83: shift = 240; break;
        case 84: shift = 68; break;
        case 85: shift = 200; break;
        case 86: shift = 204; break;
        case 87: shift = 79; break;
        case 88: shift = 64; break;
        case 89: shift = 180; break;
        case 90: shift = 190; break;
        case 91: shift = 14; break;
        case 92: shift = 228; break;
        case 93: shift = 161; break;
        case 94: shift = 157; break;
        case 95: shift = 145; break;
        case 96: shift = 98; break;
        case 97: shift = 217; break;
        case 98: shift = 254; break;
        case 99: shift = 255; break;
        case 100: shift = 142; break;
        case 101: shift = 26; break;
        case 102: shift = 118; break;
        case 103: shift = 20; break;
        case 104: shift = 62; break;
        case 105: shift = 129; break;
        case 106: shift = 22; break;
        case 107: shift = 75; break;
        case 108: shift = 97; break;
        case 109: shift = 52; break;
        case 110: shift = 76; break;
        case 111: shift = 0; break;
        case 112: shift = 195; break;
        case 113: shift = 192; break;
        case 114: shift = 11; break;
        case 115: shift = 53; break;
        case 116: shift = 182; break;
        case 117: shift = 246; break;
        case 118: shift = 168; break;
        case 119: shift = 19; break;
        case 120: shift = 136; break;
        case 121: shift = 131; break;
        case 122: shift = 184; break;
        case 123: shift = 5; break;
        case 124: shift = 138; break;
        case 125: shift = 150; break;
        case 126: shift = 165; break;
        case 127: shift = 83; break;
        case 128: shift = 234; break;
        case 129: shift = 17; break;
        case 130: shift = 9; break;
        case 131: shift = 110; break;
        case 132: shift = 149; break;
        case 133: shift = 23; break;
        case 134: shift = 91; break;
        case 135: shift = 2; break;
        case 136: shift = 113; break;
        case 137: shift = 237; break;
        case 138: shift = 28; break;
        case 139: shift = 172; break;
        case 140: shift = 169; break;
        case 141: shift = 61; break;
        case 142: shift = 236; break;
        case 143: shift = 141; break;
        case 144: shift = 176; break;
        case 145: shift = 36; break;
        case 146: shift = 211; break;
        case 147: shift = 173; break;
        case 148: shift = 107; break;
        case 149: shift = 87; break;
        case 150: shift = 21; break;
        case 151: shift = 106; break;
        case 152: shift = 248; break;
        case 153: shift = 81; break;
        case 154: shift = 231; break;
        case 155: shift = 69; break;
        case 156: shift = 139; break;
        case 157: shift = 112; break;
        case 158: shift = 119; break;
        case 159: shift = 170; break;
        case 160: shift = 25; break;
        case 161: shift = 39; break;
        case 162: shift = 10; break;
        case 163: shift = 120; break;
        case 164: shift = 29; break;
        case 165: shift = 232; break;
        case 166: shift = 202; break;
        case 167: shift = 71; break;
        case 168: shift = 137; break;
        case 169: shift = 226; break;
        case 170: shift = 133; break;
        case 171: shift = 215; break;
        case 172: shift = 103; break;
        case 173: shift = 16; break;
        case 174: shift = 196; break;
        case 175: shift = 73; break;
        case 176: shift = 41; break;
        case 177: shift = 55; break;
        case 178: shift = 227; break;
        case 179: shift = 233; break;
        case 180: shift = 222; break;
        case 181: shift = 117; break;
        case 182: shift = 99; break;
        case 183: shift = 125; break;
        case 184: shift = 31; break;
        case 185: shift = 135; break;
        case 186: shift = 63; break;
        case 187: shift = 154; break;
        case 188: shift = 209; break;
        case 189: shift = 230; break;
        case 190: shift = 216; break;
        case 191: shift = 239; break;
        case 192: shift = 159; break;
        case 193: shift = 174; break;
        case 194: shift = 88; break;
        case 195: shift = 134; break;
        case 196: shift = 224; break;
        case 197: shift = 144; break;
        case 198: shift = 242; break;
        case 199: shift = 8; break;
        case 200: shift = 95; break;
        case 201: shift = 58; break;
        case 202: shift = 223; break;
        case 203: shift = 221; break;
        case 204: shift = 197; break;
        case 205: shift = 70; break;
        case 206: shift = 78; break;
        case 207: shift = 207; break;
        case 208: shift = 50; break;
        case 209: shift = 122; break;
        case 210: shift = 121; break;
        case 211: shift = 128; break;
        case 212: shift = 189; break;
        case 213: shift = 206; break;
        case 214: shift = 148; break;
        case 215: shift = 251; break;
        case 216: shift = 47; break;
        case 217: shift = 34; break;
        case 218: shift = 94; break;
        case 219: shift = 164; break;
        case 220: shift = 35; break;
        case 221: shift = 152; break;
        case 222: shift = 37; break;
        case 223: shift = 235; break;
        case 224: shift = 7; break;
        case 225: shift = 4; break;
        case 226: shift = 18; break;
        case 227: shift = 243; break;
        case 228: shift = 44; break;
        case 229: shift = 175; break;
        case 230: shift = 178; break;
        case 231: shift = 72; break;
        case 232: shift = 166; break;
        case 233: shift = 181; break;
        case 234: shift = 104; break;
        case 235: shift = 153; break;
        case 236: shift = 116; break;
        case 237: shift = 163; break;
        case 238: shift = 102; break;
        case 239: shift = 187; break;
        case 240: shift = 199; break;
        case 241: shift = 143; break;
        case 242: shift = 151; break;
        case 243: shift = 193; break;
        case 244: shift = 59; break;
        case 245: shift = 201; break;
        case 246: shift = 57; break;
        case 247: shift = 101; break;
        case 248: shift = 127; break;
        case 249: shift = 32; break;
        case 250: shift = 214; break;
        case 251: shift = 74; break;
        case 252: shift = 40; break;
        case 253: shift = 54; break;
        case 254: shift = 183; break;
        default: shift = 250; break;
      }
      int mixed = key ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int k = 0; k < chars.length; k++) {
        if (k % 2 == 0) {
          chars[k] = (char) (chars[k] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
        }
        else {
          chars[k] = (char) (chars[k] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
        }
      }
      cache[slot] = new String(chars).intern();
    }
    return cache[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
