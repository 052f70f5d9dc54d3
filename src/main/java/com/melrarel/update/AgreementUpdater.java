package com.melrarel.update;

import com.intellij.ide.gdpr.EndUserAgreement;
import com.intellij.ide.gdpr.Version;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.ls.responses.ObtainAgreementResponse;
import com.jetbrains.ls.responses.ResponseCode;
import com.jetbrains.cipher.j;
import com.jetbrains.cipher.ov;
import com.licensing.client.core.AuthState;
import com.app.license.AbstractPluginLoader;
import com.app.license.BuildInfo;
import com.app.license.ReflectionCache;
import com.licensing.model.entry.Entry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the current content of an end-user agreement and stores it locally.
 */
public class AgreementUpdater {
  private static final Logger logger;
  @NotNull
  private final String productCode;
  @NotNull
  private final String agreementName;
  private final long buildDate;
  private final boolean eap;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Builds the encoded string table used by decrypt().
  static {
    long seed = 106430771890456L;
    String[] strings = new String[22];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = '\b';
    int position = -1;
    int key = 116;
    boolean secondBlock = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 42;
            break;
          case 2:
            mask = 110;
            break;
          case 3:
            mask = 107;
            break;
          case 4:
            mask = 105;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 20;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      strings[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = '\u0006';
      position = -1;
      key = 27;
      secondBlock = true;
    }
    encryptedStrings = strings;
    decryptedStrings = new String[22];
    logger = Logger.getInstance(decrypt(1482270630 + 27816, -1482270630 + -(char) -25611, (int) seed));
  }

  public AgreementUpdater(@NotNull String productCode, @NotNull String agreementName, int packedHigh, int packedMid, int packedLow) {
    long key = (long) packedHigh << 32 | (long) packedMid << 48 >>> 32 | (long) packedLow << 48 >>> 48;
    this.productCode = productCode;
    this.agreementName = agreementName;
    ApplicationInfoEx appInfo = ApplicationInfoImpl.getShadowInstance();
    this.buildDate = Long.parseLong(new SimpleDateFormat(decrypt(-2112586260 - 25773, -2112586260 - 24829, (int) key), Locale.US).format(appInfo.getMajorReleaseBuildDate().getTime()));
    this.eap = appInfo.isEAP();
  }

  @NotNull
  private Version getAcceptedVersion() {
    try {
      Version result = EndUserAgreement.getAcceptedVersion(this.agreementName);
      if (result == null) {
        throwFormatted(2);
      }

      return result;
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }
  }

  public void update(long packed) {
    long key = packed ^ 0xbb5a4cd3cfcL;
    int packedLow = (int) (key << 48 >>> 48);
    int packedMid = (int) (key << 32 >>> 48);
    int packedHigh = (int) (key >>> 32);
    Version currentVersion = this.getAcceptedVersion();
    if (currentVersion.isUnknown()) {
      return;
    }

    logger.info(decrypt(711972240 + 24443, -711972240 - 15777, (int) packed) + this.agreementName + decrypt(711972240 + 24440, -711972240 + -(char) -28186, (int) packed));
    // any failure while collecting the data or fetching the content is ignored
    try {
      String buildNumber = null;
      String channel = null;
      AuthState authState = AuthState.getInstance();
      Entry detectedLicense = authState.getLicenseStore().getDetectedEntry();
      if (authState instanceof AbstractPluginLoader) {
        channel = ((AbstractPluginLoader)authState).getContext().getProduct().getChannel();
      }

      if (detectedLicense instanceof BuildInfo) {
        BuildInfo buildInfo = (BuildInfo)detectedLicense;
        if (channel == null) {
          channel = buildInfo.getChannel();
        }

        buildNumber = buildInfo.getBuildNumber();
      }

      try {
        this.fetchAgreement(currentVersion, buildNumber, packedHigh, channel, packedMid, packedLow);
      } catch (Throwable ignored) {
      }
    } catch (Throwable ignored) {
    }
  }

  private void fetchAgreement(@NotNull Version currentVersion, @Nullable String buildNumber, @Nullable int packedHigh, @Nullable String channel, int packedMid, int packedLow) throws IOException, ov {
    long key = (long) packedHigh << 32 | (long) packedMid << 48 >>> 32 | (long) packedLow << 48 >>> 48;
    long requestKey = key ^ 0x489a8f79bc77L;
    String errorMessage = null;

    try {
      try {
        ObtainAgreementResponse result = j.o(this.productCode, this.agreementName, currentVersion.toString(), buildNumber, requestKey, channel, null, this.buildDate, this.eap);
        Object[] codeArgs = ReflectionCache.emptyArgs();
        Method codeGetter = ReflectionCache.findMethod(1503068766262149346L, key);
        ResponseCode code;
        try {
          code = (ResponseCode) codeGetter.invoke(result, codeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (code == ResponseCode.OK) {
          Object[] contentArgs = ReflectionCache.emptyArgs();
          Method contentGetter = ReflectionCache.findMethod(1502592932302579691L, key);
          String content;
          try {
            content = (String) contentGetter.invoke(result, contentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (content != null && !content.isEmpty()) {
            logger.info(decrypt(-1900252860 - -(char) -26447, 1900121790 + (char) -2150, (int) key) + this.agreementName + decrypt(-1900252860 - -(char) -26450, 1900252860 - (char) -6552, (int) key));
            EndUserAgreement.updateContent(this.agreementName, content);
          } else {
            logger.info(decrypt(-1900252860 - -(char) -26449, -1900252860 - -(char) -17900, (int) key) + this.agreementName + decrypt(-1900252860 - -(char) -26452, 1900252860 - (char) -7714, (int) key));
          }
        } else {
          Object[] errorArgs = ReflectionCache.emptyArgs();
          Method errorGetter = ReflectionCache.findMethod(1502942083658058947L, key);
          try {
            errorMessage = (String) errorGetter.invoke(result, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IOException | ov ex) {
        errorMessage = ex.getMessage();
        throw ex;
      }
    } catch (Throwable t) {
      if (errorMessage != null) {
        logger.info(decrypt(-1900252860 - -(char) -26437, -1900252860 - -(char) -14196, (int) key) + this.agreementName + decrypt(-1900252860 - -(char) -26440, -1900252860 - -(char) -21901, (int) key) + errorMessage);
      }
      throw sneakyThrow(t);
    }

    if (errorMessage != null) {
      logger.info(decrypt(-1900252860 - -(char) -26451, -1900252860 - -(char) -23494, (int) key) + this.agreementName + decrypt(-1900252860 - -(char) -26438, -1900252860 - -(char) -3296, (int) key) + errorMessage);
    }

  }

  private static void throwFormatted(int id) {
    long key = 7034858956918L;
    String format;
    switch (id) {
      case 2:
        format = decrypt(-297528900 - -(char) -7318, 297528900 - 31597, (int) key);
        break;
      default:
        format = decrypt(-297528900 - -(char) -7317, -297528900 - -(char) -27754, (int) key);
    }

    int size;
    switch (id) {
      case 2:
        size = 2;
        break;
      default:
        size = 3;
    }

    Object[] args = new Object[size];
    switch (id) {
      case 1:
        args[0] = decrypt(-297528900 - -(char) -7320, 297528900 - (char) -5205, (int) key);
        break;
      case 2:
        args[0] = decrypt(-297528900 - -(char) -7297, 297528900 - (char) -29019, (int) key);
        break;
      case 3:
        args[0] = decrypt(-297528900 - -(char) -7298, 297528900 - (char) -11053, (int) key);
        break;
      default:
        args[0] = decrypt(-297528900 - -(char) -7319, 297528900 - (char) -11552, (int) key);
    }

    switch (id) {
      case 2:
        args[1] = decrypt(-297528900 - -(char) -7300, 297528900 - (char) -31889, (int) key);
        break;
      default:
        args[1] = decrypt(-297528900 - -(char) -7299, -297528900 - -(char) -14088, (int) key);
    }

    switch (id) {
      case 2:
        break;
      case 3:
        args[2] = decrypt(-297528900 - -(char) -7294, -297528900 - -(char) -30220, (int) key);
        break;
      default:
        args[2] = decrypt(-297528900 - -(char) -7293, -297528900 - -(char) -10026, (int) key);
    }

    throw switch (id) {
      case 2 -> new IllegalStateException(String.format(format, args));
      default -> new IllegalArgumentException(String.format(format, args));
    };
  }

  private static <T extends Throwable> T passThrough(T t) {
    return t;
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decrypt(int pc, int key, int key1) {
    int index = (pc ^ key1 ^ 0x1d5d) & '\uffff';
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int base;
      switch (chars[0] & 255) {
        case 0 -> base = 135;
        case 1 -> base = 4;
        case 2 -> base = 190;
        case 3 -> base = 66;
        case 4 -> base = 91;
        case 5 -> base = 153;
        case 6 -> base = 35;
        case 7 -> {
          base = 12;
        }
        case 8 -> {
          base = 233;
        }
        case 9 -> {
          base = 85;
        }
        case 10 -> {
          base = 92;
        }
        case 11 -> {
          base = 199;
        }
        case 12 -> {
          base = 18;
        }
        case 13 -> {
          base = 243;
        }
        case 14 -> {
          base = 26;
        }
        case 15 -> {
          base = 222;
        }
        case 16 -> {
          base = 123;
        }
        case 17 -> {
          base = 90;
        }
        case 18 -> {
          base = 44;
        }
        case 19 -> {
          base = 210;
        }
        case 20 -> {
          base = 212;
        }
        case 21 -> {
          base = 149;
        }
        case 22 -> {
          base = 221;
        }
        case 23 -> {
          base = 245;
        }
        case 24 -> {
          base = 48;
        }
        case 25 -> {
          base = 9;
        }
        case 26 -> {
          base = 8;
        }
        case 27 -> {
          base = 151;
        }
        case 28 -> {
          base = 158;
        }
        case 29 -> {
          base = 63;
        }
        case 30 -> {
          base = 240;
        }
        case 31 -> {
          base = 64;
        }
        case 32 -> {
          base = 192;
        }
        case 33 -> {
          base = 193;
        }
        case 34 -> {
          base = 196;
        }
        case 35 -> {
          base = 163;
        }
        case 36 -> {
          base = 77;
        }
        case 37 -> {
          base = 239;
        }
        case 38 -> {
          base = 154;
        }
        case 39 -> {
          base = 179;
        }
        case 40 -> {
          base = 61;
        }
        case 41 -> {
          base = 42;
        }
        case 42 -> {
          base = 181;
        }
        case 43 -> {
          base = 138;
        }
        case 44 -> {
          base = 60;
        }
        case 45 -> {
          base = 75;
        }
        case 46 -> {
          base = 166;
        }
        case 47 -> {
          base = 167;
        }
        case 48 -> {
          base = 215;
        }
        case 49 -> {
          base = 2;
        }
        case 50 -> {
          base = 19;
        }
        case 51 -> {
          base = 105;
        }
        case 52 -> {
          base = 244;
        }
        case 53 -> {
          base = 20;
        }
        case 54 -> {
          base = 70;
        }
        case 55 -> {
          base = 251;
        }
        case 56 -> {
          base = 204;
        }
        case 57 -> {
          base = 246;
        }
        case 58 -> {
          base = 113;
        }
        case 59 -> {
          base = 161;
        }
        case 60 -> {
          base = 180;
        }
        case 61 -> {
          base = 117;
        }
        case 62 -> {
          base = 40;
        }
        case 63 -> {
          base = 102;
        }
        case 64 -> {
          base = 160;
        }
        case 65 -> {
          base = 46;
        }
        case 66 -> {
          base = 6;
        }
        case 67 -> {
          base = 156;
        }
        case 68 -> {
          base = 108;
        }
        case 69 -> {
          base = 37;
        }
        case 70 -> {
          base = 165;
        }
        case 71 -> {
          base = 30;
        }
        case 72 -> {
          base = 226;
        }
        case 73 -> {
          base = 195;
        }
        case 74 -> {
          base = 150;
        }
        case 75 -> {
          base = 241;
        }
        case 76 -> {
          base = 25;
        }
        case 77 -> {
          base = 0;
        }
        case 78 -> {
          base = 254;
        }
        case 79 -> {
          base = 148;
        }
        case 80 -> {
          base = 253;
        }
        case 81 -> {
          base = 65;
        }
        case 82 -> {
          base = 133;
        }
        case 83 -> {
          base = 214;
        }
        case 84 -> {
          base = 96;
        }
        case 85 -> {
          base = 76;
        }
        case 86 -> {
          base = 203;
        }
        case 87 -> {
          base = 235;
        }
        case 88 -> {
          base = 170;
        }
        case 89 -> {
          base = 104;
        }
        case 90 -> {
          base = 101;
        }
        case 91 -> {
          base = 184;
        }
        case 92 -> {
          base = 225;
        }
        case 93 -> {
          base = 13;
        }
        case 94 -> {
          base = 174;
        }
        case 95 -> {
          base = 74;
        }
        case 96 -> {
          base = 227;
        }
        case 97 -> {
          base = 128;
        }
        case 98 -> {
          base = 155;
        }
        case 99 -> {
          base = 86;
        }
        case 100 -> {
          base = 53;
        }
        case 101 -> {
          base = 56;
        }
        case 102 -> {
          base = 10;
        }
        case 103 -> {
          base = 112;
        }
        case 104 -> {
          base = 171;
        }
        case 105 -> {
          base = 41;
        }
        case 106 -> {
          base = 168;
        }
        case 107 -> {
          base = 109;
        }
        case 108 -> {
          base = 236;
        }
        case 109 -> {
          base = 34;
        }
        case 110 -> {
          base = 125;
        }
        case 111 -> {
          base = 79;
        }
        case 112 -> {
          base = 118;
        }
        case 113 -> {
          base = 33;
        }
        case 114 -> {
          base = 68;
        }
        case 115 -> {
          base = 182;
        }
        case 116 -> {
          base = 38;
        }
        case 117 -> {
          base = 21;
        }
        case 118 -> {
          base = 72;
        }
        case 119 -> {
          base = 59;
        }
        case 120 -> {
          base = 7;
        }
        case 121 -> {
          base = 232;
        }
        case 122 -> {
          base = 146;
        }
        case 123 -> {
          base = 176;
        }
        case 124 -> {
          base = 201;
        }
        case 125 -> {
          base = 55;
        }
        case 126 -> {
          base = 111;
        }
        case 127 -> {
          base = 202;
        }
        case 128 -> {
          base = 238;
        }
        case 129 -> {
          base = 211;
        }
        case 130 -> {
          base = 17;
        }
        case 131 -> {
          base = 191;
        }
        case 132 -> {
          base = 198;
        }
        case 133 -> {
          base = 83;
        }
        case 134 -> {
          base = 98;
        }
        case 135 -> {
          base = 132;
        }
        case 136 -> {
          base = 71;
        }
        case 137 -> {
          base = 31;
        }
        case 138 -> {
          base = 54;
        }
        case 139 -> {
          base = 88;
        }
        case 140 -> {
          base = 255;
        }
        case 141 -> {
          base = 47;
        }
        case 142 -> {
          base = 127;
        }
        case 143 -> {
          base = 89;
        }
        case 144 -> {
          base = 32;
        }
        case 145 -> {
          base = 81;
        }
        case 146 -> {
          base = 69;
        }
        case 147 -> {
          base = 159;
        }
        case 148 -> {
          base = 121;
        }
        case 149 -> {
          base = 223;
        }
        case 150 -> {
          base = 140;
        }
        case 151 -> {
          base = 49;
        }
        case 152 -> {
          base = 107;
        }
        case 153 -> {
          base = 169;
        }
        case 154 -> {
          base = 73;
        }
        case 155 -> {
          base = 15;
        }
        case 156 -> {
          base = 11;
        }
        case 157 -> {
          base = 145;
        }
        case 158 -> {
          base = 186;
        }
        case 159 -> {
          base = 248;
        }
        case 160 -> {
          base = 14;
        }
        case 161 -> {
          base = 28;
        }
        case 162 -> {
          base = 187;
        }
        case 163 -> {
          base = 97;
        }
        case 164 -> {
          base = 36;
        }
        case 165 -> {
          base = 16;
        }
        case 166 -> {
          base = 137;
        }
        case 167 -> {
          base = 80;
        }
        case 168 -> {
          base = 164;
        }
        case 169 -> {
          base = 134;
        }
        case 170 -> {
          base = 122;
        }
        case 171 -> {
          base = 205;
        }
        case 172 -> {
          base = 250;
        }
        case 173 -> {
          base = 237;
        }
        case 174 -> {
          base = 183;
        }
        case 175 -> {
          base = 29;
        }
        case 176 -> {
          base = 58;
        }
        case 177 -> {
          base = 224;
        }
        case 178 -> {
          base = 67;
        }
        case 179 -> {
          base = 194;
        }
        case 180 -> {
          base = 129;
        }
        case 181 -> {
          base = 188;
        }
        case 182 -> {
          base = 141;
        }
        case 183 -> {
          base = 157;
        }
        case 184 -> {
          base = 24;
        }
        case 185 -> {
          base = 197;
        }
        case 186 -> {
          base = 124;
        }
        case 187 -> {
          base = 247;
        }
        case 188 -> {
          base = 82;
        }
        case 189 -> {
          base = 110;
        }
        case 190 -> {
          base = 3;
        }
        case 191 -> {
          base = 99;
        }
        case 192 -> {
          base = 103;
        }
        case 193 -> {
          base = 45;
        }
        case 194 -> {
          base = 50;
        }
        case 195 -> {
          base = 189;
        }
        case 196 -> {
          base = 120;
        }
        case 197 -> {
          base = 1;
        }
        case 198 -> {
          base = 43;
        }
        case 199 -> {
          base = 126;
        }
        case 200 -> {
          base = 177;
        }
        case 201 -> {
          base = 209;
        }
        case 202 -> {
          base = 229;
        }
        case 203 -> {
          base = 216;
        }
        case 204 -> {
          base = 218;
        }
        case 205 -> {
          base = 143;
        }
        case 206 -> {
          base = 100;
        }
        case 207 -> {
          base = 87;
        }
        case 208 -> {
          base = 213;
        }
        case 209 -> {
          base = 200;
        }
        case 210 -> {
          base = 219;
        }
        case 211 -> {
          base = 131;
        }
        case 212 -> {
          base = 152;
        }
        case 213 -> {
          base = 78;
        }
        case 214 -> {
          base = 52;
        }
        case 215 -> {
          base = 185;
        }
        case 216 -> {
          base = 114;
        }
        case 217 -> {
          base = 249;
        }
        case 218 -> {
          base = 95;
        }
        case 219 -> {
          base = 23;
        }
        case 220 -> {
          base = 22;
        }
        case 221 -> {
          base = 144;
        }
        case 222 -> {
          base = 252;
        }
        case 223 -> {
          base = 136;
        }
        case 224 -> {
          base = 27;
        }
        case 225 -> {
          base = 130;
        }
        case 226 -> {
          base = 142;
        }
        case 227 -> {
          base = 178;
        }
        case 228 -> {
          base = 139;
        }
        case 229 -> {
          base = 106;
        }
        case 230 -> {
          base = 172;
        }
        case 231 -> {
          base = 147;
        }
        case 232 -> {
          base = 84;
        }
        case 233 -> {
          base = 116;
        }
        case 234 -> {
          base = 94;
        }
        case 235 -> {
          base = 242;
        }
        case 236 -> {
          base = 206;
        }
        case 237 -> {
          base = 217;
        }
        case 238 -> {
          base = 175;
        }
        case 239 -> {
          base = 115;
        }
        case 240 -> {
          base = 230;
        }
        case 241 -> {
          base = 231;
        }
        case 242 -> {
          base = 5;
        }
        case 243 -> {
          base = 119;
        }
        case 244 -> {
          base = 220;
        }
        case 245 -> {
          base = 62;
        }
        case 246 -> {
          base = 162;
        }
        case 247 -> {
          base = 234;
        }
        case 248 -> {
          base = 57;
        }
        case 249 -> {
          base = 93;
        }
        case 250 -> {
          base = 173;
        }
        case 251 -> {
          base = 207;
        }
        case 252 -> {
          base = 208;
        }
        case 253 -> {
          base = 51;
        }
        case 254 -> {
          base = 228;
        }
        default -> base = 39;
      }

      int state1 = key1 ^ key;
      int state2 = (state1 & 255) - base;
      if (state2 < 0) {
        state2 += 256;
      }

      int state3 = ((state1 & '\uffff') >>> 8) - base;
      if (state3 < 0) {
        state3 += 256;
      }

      for(int n = 0; n < chars.length; ++n) {
        if (n % 2 == 0) {
          chars[n] ^= (char)state2;
          state2 = (chars[n] ^ (state2 << 5 | state2 >>> 3)) & 255;
        } else {
          chars[n] ^= (char)state3;
          state3 = (chars[n] ^ (state3 << 5 | state3 >>> 3)) & 255;
        }
      }

      decryptedStrings[index] = (new String(chars)).intern();
    }

    return decryptedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
