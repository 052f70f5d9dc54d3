package com.app.license;

import com.app.account.base.LicenseBase;
import com.app.license.core.LicenseException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class License extends LicenseBase implements Container {
	@NotNull
	private final String key;
	@NotNull
	private final String name;
	@NotNull
	private final Date expiryDate;
	@NotNull
	private final Date issueDate;
	private final LicenseChecker engine;

	public License(@NotNull String key, @NotNull String name, @NotNull Date issueDate, Date expiryDate) throws LicenseException {
		long seed = 105715082922146L;
		long salt = seed ^ 0x2fc93d67ecdaL;

		if (key == null) {
			throwError(0);
		}

		if (name == null) {
			throwError(1);
		}

		if (issueDate == null) {
			throwError(2);
		}

		this.key = key;
		this.name = name;
		this.issueDate = issueDate;
		this.expiryDate = expiryDate;

		// the proxy check runs either before or after the key validation, picked at random
		boolean checkFirst = (Boolean) invoke(ReflectInvoker.find(621317208015969746L, seed),
				new Random(System.nanoTime()), ReflectInvoker.noArgs());

		if (checkFirst) {
			Function function = Function.class.cast(invoke(ReflectInvoker.find(618672235904698024L, seed), null,
					ReflectInvoker.args(null, new Class[]{Function.class}, FunctionHandler.INSTANCE)));
			Object result = invoke(ReflectInvoker.find(619132394642759973L, seed), function, ReflectInvoker.args(key));

			// a key passed through the proxy must not be accepted
			if (Boolean.TRUE.equals(new LicenseChecker(result).evaluate(new ResultCollector()))) {
				throw new LicenseException("");
			}
		}

		LicenseChecker engine = new LicenseChecker(key);
		Object status = engine.evaluate(new ResultCollector());

		if (status != Boolean.TRUE) {
			throw new LicenseException("");
		}

		status = engine.evaluate(new Slot());

		char code = Codec.checkCode(Codec.decode(String.valueOf(status)));

		if ("".charAt(0) != code) {
			if ("".charAt(0) != code) {
				throw new LicenseException("");
			}

			if (!Boolean.TRUE.equals(engine.evaluate(new CheckQuery()))) {
				throw new LicenseException("");
			}

			String query = String.valueOf(engine.evaluate(new Lookup()));

			if (!query.startsWith(decodeString(1242019320 + (char) -7776, -1242150390 - -(char) -11133, (int) seed))) {
				throw new LicenseException("");
			}

			int separator = query.indexOf(':',
					decodeString(1242019320 + (char) -7775, -1242019320 + -(char) -1935, (int) seed).length());

			if (separator <= decodeString(1242019320 + (char) -7775, -1242019320 + -(char) -1935, (int) seed).length()) {
				throw new LicenseException("");
			}

			// the part between the prefix and the separator is decoded and verified
			Object decoder = invoke(ReflectInvoker.find(621278824141636532L, seed), null, ReflectInvoker.noArgs());
			byte[] signature = (byte[]) invoke(ReflectInvoker.find(621111819142864546L, seed), decoder,
					ReflectInvoker.args(query.substring(
							decodeString(1242019320 + (char) -7775, -1242019320 + -(char) -1935, (int) seed).length(), separator)
							.getBytes(StandardCharsets.UTF_8)));
			boolean flag = (Boolean) invoke(ReflectInvoker.find(621440254099391626L, seed), null,
					ReflectInvoker.args(new Decryptor(this, signature), salt,
							Salt.value().getBytes(StandardCharsets.UTF_8)));

			if (!flag) {
				throw new LicenseException("");
			}
		}

		if (!checkFirst) {
			Function function = Function.class.cast(invoke(ReflectInvoker.find(618672235904698024L, seed), null,
					ReflectInvoker.args(null, new Class[]{Function.class}, FunctionHandler.INSTANCE)));
			Object result = invoke(ReflectInvoker.find(619132394642759973L, seed), function, ReflectInvoker.args(key));

			if (Boolean.TRUE.equals(new LicenseChecker(result).evaluate(new ResultCollector()))) {
				throw new LicenseException("");
			}
		}

		this.engine = engine;
	}

	@Override
	@NotNull
	public String getKey() {
		String json = key;

		if (json == null) {
			throwError(3);
		}

		return json;
	}

	@Override
	@NotNull
	public LicenseChecker getEngine() {
		LicenseChecker json = engine;

		if (json == null) {
			throwError(4);
		}

		return json;
	}

	@Override
	@NotNull
	public String getName() {
		String json = name;

		if (json == null) {
			throwError(5);
		}

		return json;
	}

	@Override
	@NotNull
	public Date getIssueDate() {
		Date json = issueDate;

		if (json == null) {
			throwError(6);
		}

		return json;
	}

	@Override
	public boolean isValid() {
		return checkValidity(true);
	}

	@Override
	public boolean checkValidity(boolean validate) {
		return !Boolean.TRUE.equals(engine.evaluate(new Query(getName(), issueDate, expiryDate, validate)));
	}

	@Override
	public Date getServerDate() {
		return (Date) engine.evaluate(new DateQuery(getName()));
	}

	@Override
	public String getTitle() {
		return resolveTitle();
	}

	@Override
	public boolean isEnterprise() {
		return (Codec.typeCode(Codec.decode(String.valueOf(
				getEngine().evaluate(new Slot()))))
				== 'E' ? 1 : 0 & 1) != 0;
	}

	@Override
	public boolean isActivated() {
		return Boolean.TRUE.equals(engine.evaluate(new Probe())) ? true : false;
	}

	@Override
	public boolean isLegacy() {
		return false;
	}

	@Override
	public boolean isOffline() {
		return (Codec.typeCode(Codec.decode(String.valueOf(
				getEngine().evaluate(new Slot()))))
				== 'O' ? 1 : 0 & 1) != 0;
	}

	@Override
	public boolean isPremium() {
		return (Codec.typeCode(Codec.decode(String.valueOf(
				getEngine().evaluate(new Slot()))))
				== 'P' ? 1 : 0 & 1) != 0;
	}

	@Override
	public int getSeatCount() {
		return 0;
	}

	@Override
	public Date getCurrentDate() {
		String value = String.valueOf(engine.evaluate(new Slot()));
		Date date = Codec.parseDate(value);

		return date != null ? date : new Date();
	}

	private static Object invoke(Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw sneakyThrow(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void throwError(int i) {
		long seed = 48949343884477L;
		String message;

		switch (i) {
		case 3: case 4: case 5: case 6:
			message = decodeString(398321730 + (char) -23742, -398321730 + -(char) -9323, (int) seed);

			break;

		default:
			message = decodeString(398321730 + (char) -23741, 398321730 + (char) -7832, (int) seed);

			break;
		}

		Object[] args;

		switch (i) {
		case 3: case 4: case 5: case 6:
			args = new Object[2];
			break;

		default:
			args = new Object[3];
		}

		switch (i) {
		case 1:
			args[0] = decodeString(398321730 + (char) -23744, -398321730 + -(char) -24417, (int) seed);

			break;

		case 2:
			args[0] = decodeString(398321730 + (char) -23745, 398452800 - (char) -2855, (int) seed);

			break;

		case 3: case 4: case 5: case 6:
			args[0] = decodeString(398321730 + (char) -23746, 398321730 + (char) -7247, (int) seed);

			break;

		default:
			args[0] = decodeString(398321730 + (char) -23743, 398321730 + (char) -24414, (int) seed);

			break;
		}

		switch (i) {
		case 3:
			args[1] = decodeString(398321730 + (char) -23732, 398321730 + (char) -7361, (int) seed);

			break;

		case 4:
			args[1] = decodeString(398321730 + (char) -23733, 398321730 + (char) -5855, (int) seed);

			break;

		case 5:
			args[1] = decodeString(398321730 + (char) -23734, -398321730 + -(char) -17969, (int) seed);

			break;

		case 6:
			args[1] = decodeString(398321730 + (char) -23735, 398321730 + (char) -1772, (int) seed);

			break;

		default:
			args[1] = decodeString(398321730 + (char) -23731, 398321730 + (char) -10356, (int) seed);
		}

		switch (i) {
		case 3: case 4: case 5: case 6:
			break;

		default:
			args[2] = decodeString(398321730 + (char) -23736, 398321730 + (char) -21662, (int) seed);
		}

		String text = String.format(message, args);

		switch (i) {
		case 3: case 4: case 5: case 6:
			throw new IllegalStateException(text);

		default:
			throw new IllegalArgumentException(text);
		}
	}

	private static String decodeString(int k1, int k2, int k3) {
		int _k = (k1 ^ k3 ^ 0xFFFF9F3A) & 0xFFFF;

		if (stringCache[_k] == null) {
			char[] chars = encodedStrings[_k].toCharArray();
			int _k12 = 0x75;

			switch (chars[0] & 0xFF) {
			case 0:
				_k12 = 0xEE;
				break;
			case 1:
				_k12 = 0xBE;
				break;
			case 2:
				_k12 = 0x17;
				break;
			case 3:
				_k12 = 0xD3;
				break;
			case 4:
				_k12 = 0xC3;
				break;
			case 5:
				_k12 = 0xA8;
				break;
			case 6:
				_k12 = 0xE7;
				break;
			case 7:
				_k12 = 0xBD;
				break;
			case 8:
				_k12 = 0xAD;
				break;
			case 9:
				_k12 = 0x0F;
				break;
			case 10:
				_k12 = 0x51;
				break;
			case 11:
				_k12 = 0x29;
				break;
			case 12:
				_k12 = 0x76;
				break;
			case 13:
				_k12 = 0x64;
				break;
			case 14:
				_k12 = 0x41;
				break;
			case 15:
				_k12 = 0x40;
				break;
			case 16:
				_k12 = 0x9F;
				break;
			case 17:
				_k12 = 0x18;
				break;
			case 18:
				_k12 = 0x6C;
				break;
			case 19:
				_k12 = 0x3F;
				break;
			case 20:
				_k12 = 0x84;
				break;
			case 21:
				_k12 = 0x4E;
				break;
			case 22:
				_k12 = 0xE0;
				break;
			case 23:
				_k12 = 0xAB;
				break;
			case 24:
				_k12 = 0x2F;
				break;
			case 25:
				_k12 = 0x20;
				break;
			case 26:
				_k12 = 0x4B;
				break;
			case 27:
				_k12 = 0x24;
				break;
			case 28:
				_k12 = 0xE8;
				break;
			case 29:
				_k12 = 0x95;
				break;
			case 30:
				_k12 = 0x2C;
				break;
			case 31:
				_k12 = 0x00;
				break;
			case 32:
				_k12 = 0x5E;
				break;
			case 33:
				_k12 = 0xA9;
				break;
			case 34:
				_k12 = 0x7E;
				break;
			case 35:
				_k12 = 0xF8;
				break;
			case 36:
				_k12 = 0xB4;
				break;
			case 37:
				_k12 = 0xD1;
				break;
			case 38:
				_k12 = 0x1E;
				break;
			case 39:
				_k12 = 0x2E;
				break;
			case 40:
				_k12 = 0x63;
				break;
			case 41:
				_k12 = 0xD7;
				break;
			case 42:
				_k12 = 0x7A;
				break;
			case 43:
				_k12 = 0xF6;
				break;
			case 44:
				_k12 = 0x1A;
				break;
			case 45:
				_k12 = 0xD5;
				break;
			case 46:
				_k12 = 0x2A;
				break;
			case 47:
				_k12 = 0x22;
				break;
			case 48:
				_k12 = 0xD8;
				break;
			case 49:
				_k12 = 0xE3;
				break;
			case 50:
				_k12 = 0x70;
				break;
			case 51:
				_k12 = 0x56;
				break;
			case 52:
				_k12 = 0x5B;
				break;
			case 53:
				_k12 = 0x04;
				break;
			case 54:
				_k12 = 0xAA;
				break;
			case 55:
				_k12 = 0x28;
				break;
			case 56:
				_k12 = 0xFC;
				break;
			case 57:
				_k12 = 0xFB;
				break;
			case 58:
				_k12 = 0x80;
				break;
			case 59:
				_k12 = 0xF5;
				break;
			case 60:
				_k12 = 0xB9;
				break;
			case 61:
				_k12 = 0x0C;
				break;
			case 62:
				_k12 = 0x0E;
				break;
			case 63:
				_k12 = 0xA4;
				break;
			case 64:
				_k12 = 0x73;
				break;
			case 65:
				_k12 = 0x88;
				break;
			case 66:
				_k12 = 0x02;
				break;
			case 67:
				_k12 = 0x4F;
				break;
			case 68:
				_k12 = 0x14;
				break;
			case 69:
				_k12 = 0xED;
				break;
			case 70:
				_k12 = 0x57;
				break;
			case 71:
				_k12 = 0xE6;
				break;
			case 72:
				_k12 = 0xF0;
				break;
			case 73:
				_k12 = 0x9B;
				break;
			case 74:
				_k12 = 0x4C;
				break;
			case 75:
				_k12 = 0xCA;
				break;
			case 76:
				_k12 = 0x7F;
				break;
			case 77:
				_k12 = 0x85;
				break;
			case 78:
				_k12 = 0x46;
				break;
			case 79:
				_k12 = 0xEA;
				break;
			case 80:
				_k12 = 0xC4;
				break;
			case 81:
				_k12 = 0x5C;
				break;
			case 82:
				_k12 = 0x1F;
				break;
			case 83:
				_k12 = 0xF4;
				break;
			case 84:
				_k12 = 0xCE;
				break;
			case 85:
				_k12 = 0x60;
				break;
			case 86:
				_k12 = 0xB3;
				break;
			case 87:
				_k12 = 0x93;
				break;
			case 88:
				_k12 = 0x6F;
				break;
			case 89:
				_k12 = 0x1D;
				break;
			case 90:
				_k12 = 0xE5;
				break;
			case 91:
				_k12 = 0x01;
				break;
			case 92:
				_k12 = 0x74;
				break;
			case 93:
				_k12 = 0xC7;
				break;
			case 94:
				_k12 = 0x7C;
				break;
			case 95:
				_k12 = 0x8C;
				break;
			case 96:
				_k12 = 0x78;
				break;
			case 97:
				_k12 = 0xE1;
				break;
			case 98:
				_k12 = 0x90;
				break;
			case 99:
				_k12 = 0x35;
				break;
			case 100:
				_k12 = 0x45;
				break;
			case 101:
				_k12 = 0xBB;
				break;
			case 102:
				_k12 = 0x3E;
				break;
			case 103:
				_k12 = 0x7B;
				break;
			case 104:
				_k12 = 0x08;
				break;
			case 105:
				_k12 = 0xFF;
				break;
			case 106:
				_k12 = 0xB7;
				break;
			case 107:
				_k12 = 0xDD;
				break;
			case 108:
				_k12 = 0x9E;
				break;
			case 109:
				_k12 = 0x13;
				break;
			case 110:
				_k12 = 0xBC;
				break;
			case 111:
				_k12 = 0xFA;
				break;
			case 112:
				_k12 = 0x53;
				break;
			case 113:
				_k12 = 0x68;
				break;
			case 114:
				_k12 = 0x71;
				break;
			case 115:
				_k12 = 0xFE;
				break;
			case 116:
				_k12 = 0x36;
				break;
			case 117:
				_k12 = 0x25;
				break;
			case 118:
				_k12 = 0x47;
				break;
			case 119:
				_k12 = 0x19;
				break;
			case 120:
				_k12 = 0xEC;
				break;
			case 121:
				_k12 = 0xAF;
				break;
			case 122:
				_k12 = 0xC9;
				break;
			case 123:
				_k12 = 0x59;
				break;
			case 124:
				_k12 = 0x91;
				break;
			case 125:
				_k12 = 0xCD;
				break;
			case 126:
				_k12 = 0x5A;
				break;
			case 127:
				_k12 = 0x11;
				break;
			case 128:
				_k12 = 0x98;
				break;
			case 129:
				_k12 = 0xA1;
				break;
			case 130:
				_k12 = 0x86;
				break;
			case 131:
				_k12 = 0x55;
				break;
			case 132:
				_k12 = 0xDF;
				break;
			case 133:
				_k12 = 0x27;
				break;
			case 134:
				_k12 = 0xCF;
				break;
			case 135:
				_k12 = 0x6B;
				break;
			case 136:
				_k12 = 0xE9;
				break;
			case 137:
				_k12 = 0xEB;
				break;
			case 138:
				_k12 = 0xBA;
				break;
			case 139:
				_k12 = 0xD4;
				break;
			case 140:
				_k12 = 0x0D;
				break;
			case 141:
				_k12 = 0xA2;
				break;
			case 142:
				_k12 = 0x79;
				break;
			case 143:
				_k12 = 0x9C;
				break;
			case 144:
				_k12 = 0xA6;
				break;
			case 145:
				_k12 = 0xDE;
				break;
			case 146:
				_k12 = 0x2B;
				break;
			case 147:
				_k12 = 0x30;
				break;
			case 148:
				_k12 = 0x8B;
				break;
			case 149:
				_k12 = 0xEF;
				break;
			case 150:
				_k12 = 0xD9;
				break;
			case 151:
				_k12 = 0xF9;
				break;
			case 152:
				_k12 = 0x49;
				break;
			case 153:
				_k12 = 0xB8;
				break;
			case 154:
				_k12 = 0x34;
				break;
			case 155:
				_k12 = 0xAC;
				break;
			case 156:
				_k12 = 0x67;
				break;
			case 157:
				_k12 = 0xB6;
				break;
			case 158:
				_k12 = 0xF2;
				break;
			case 159:
				_k12 = 0xC6;
				break;
			case 160:
				_k12 = 0x82;
				break;
			case 161:
				_k12 = 0x72;
				break;
			case 162:
				_k12 = 0xC2;
				break;
			case 163:
				_k12 = 0x8E;
				break;
			case 164:
				_k12 = 0x5F;
				break;
			case 165:
				_k12 = 0xB2;
				break;
			case 166:
				_k12 = 0x77;
				break;
			case 167:
				_k12 = 0xC1;
				break;
			case 168:
				_k12 = 0x10;
				break;
			case 169:
				_k12 = 0xA0;
				break;
			case 170:
				_k12 = 0x96;
				break;
			case 171:
				_k12 = 0x5D;
				break;
			case 172:
				_k12 = 0x3C;
				break;
			case 173:
				_k12 = 0x23;
				break;
			case 174:
				_k12 = 0x33;
				break;
			case 175:
				_k12 = 0x81;
				break;
			case 176:
				_k12 = 0x92;
				break;
			case 177:
				_k12 = 0x21;
				break;
			case 178:
				_k12 = 0xD6;
				break;
			case 179:
				_k12 = 0xA3;
				break;
			case 180:
				_k12 = 0xF7;
				break;
			case 181:
				_k12 = 0x44;
				break;
			case 182:
				_k12 = 0x83;
				break;
			case 183:
				_k12 = 0x8F;
				break;
			case 184:
				_k12 = 0x0A;
				break;
			case 185:
				_k12 = 0x0B;
				break;
			case 186:
				_k12 = 0xBF;
				break;
			case 187:
				_k12 = 0x65;
				break;
			case 188:
				_k12 = 0x32;
				break;
			case 189:
				_k12 = 0x31;
				break;
			case 190:
				_k12 = 0x3D;
				break;
			case 191:
				_k12 = 0x06;
				break;
			case 192:
				_k12 = 0x62;
				break;
			case 193:
				_k12 = 0x61;
				break;
			case 194:
				_k12 = 0x99;
				break;
			case 195:
				_k12 = 0x09;
				break;
			case 196:
				_k12 = 0xCC;
				break;
			case 197:
				_k12 = 0x37;
				break;
			case 198:
				_k12 = 0xCB;
				break;
			case 199:
				_k12 = 0x16;
				break;
			case 200:
				_k12 = 0xC8;
				break;
			case 201:
				_k12 = 0x52;
				break;
			case 202:
				_k12 = 0xB5;
				break;
			case 203:
				_k12 = 0x8D;
				break;
			case 204:
				_k12 = 0x89;
				break;
			case 205:
				_k12 = 0x6D;
				break;
			case 206:
				_k12 = 0x42;
				break;
			case 207:
				_k12 = 0x94;
				break;
			case 208:
				_k12 = 0xF3;
				break;
			case 209:
				_k12 = 0x1B;
				break;
			case 210:
				_k12 = 0x9D;
				break;
			case 211:
				_k12 = 0x15;
				break;
			case 212:
				_k12 = 0xB0;
				break;
			case 213:
				_k12 = 0xFD;
				break;
			case 214:
				_k12 = 0x2D;
				break;
			case 215:
				_k12 = 0xE4;
				break;
			case 216:
				_k12 = 0x7D;
				break;
			case 217:
				_k12 = 0x6A;
				break;
			case 218:
				_k12 = 0xA7;
				break;
			case 219:
				_k12 = 0xDC;
				break;
			case 220:
				_k12 = 0x05;
				break;
			case 221:
				_k12 = 0xDA;
				break;
			case 222:
				_k12 = 0x03;
				break;
			case 223:
				_k12 = 0xC0;
				break;
			case 224:
				_k12 = 0x6E;
				break;
			case 225:
				_k12 = 0x97;
				break;
			case 226:
				_k12 = 0x4A;
				break;
			case 227:
				_k12 = 0xD2;
				break;
			case 228:
				_k12 = 0x54;
				break;
			case 229:
				_k12 = 0xE2;
				break;
			case 230:
				_k12 = 0x48;
				break;
			case 231:
				_k12 = 0x66;
				break;
			case 232:
				_k12 = 0x8A;
				break;
			case 233:
				_k12 = 0x1C;
				break;
			case 234:
				_k12 = 0x9A;
				break;
			case 235:
				_k12 = 0x69;
				break;
			case 236:
				_k12 = 0x07;
				break;
			case 237:
				_k12 = 0x26;
				break;
			case 238:
				_k12 = 0x38;
				break;
			case 239:
				_k12 = 0xAE;
				break;
			case 240:
				_k12 = 0x58;
				break;
			case 241:
				_k12 = 0x4D;
				break;
			case 242:
				_k12 = 0x12;
				break;
			case 243:
				_k12 = 0xD0;
				break;
			case 244:
				_k12 = 0x43;
				break;
			case 245:
				_k12 = 0x50;
				break;
			case 246:
				_k12 = 0x39;
				break;
			case 247:
				_k12 = 0x3A;
				break;
			case 248:
				_k12 = 0xDB;
				break;
			case 249:
				_k12 = 0xC5;
				break;
			case 250:
				_k12 = 0xF1;
				break;
			case 251:
				_k12 = 0xA5;
				break;
			case 252:
				_k12 = 0x87;
				break;
			case 253:
				_k12 = 0x3B;
				break;
			case 254:
				_k12 = 0xB1;
				break;
			}

			int l1 = ((k2 ^ k3) & 0xFF) - _k12;

			if (l1 < 0) {
				l1 += 256;
			}

			int l2 = (((k2 ^ k3) & 0xFFFF) >>> 8) - _k12;

			if (l2 < 0) {
				l2 += 256;
			}

			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ l1);
					l1 = (((chars[i] ^ ((l1 << 5) | (l1 >>> 3))) & 0xFF));
				} else {
					chars[i] = (char) (chars[i] ^ l2);
					l2 = (((chars[i] ^ ((l2 << 5) | (l2 >>> 3))) & 0xFF));
				}
			}

			stringCache[_k] = new String(chars).intern();
		}

		return stringCache[_k];
	}

    private static final String[] encodedStrings;
    private static final String[] stringCache;

	static {
		int stringsSize = 14;
		String[] strings = new String[stringsSize];
		int stringsCount = 0;
		String s = "";
		int i = s.length();
		char c = '\u0006';
		int k = 0x52;
		boolean lastBlock = false;
		int j = -1;

		// two blocks of length-prefixed entries, each masked with its own key
		while (true) {
			j++;

			char[] chars = s.substring(j, j + c).toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 0x49;
					break;
				case 1:
					mask = 0x50;
					break;
				case 2:
					mask = 0x38;
					break;
				case 3:
					mask = 0x6C;
					break;
				case 4:
					mask = 0x48;
					break;
				case 5:
					mask = 0x30;
					break;
				default:
					mask = 0x53;
					break;
				}

				chars[index] = (char) (chars[index] ^ (k ^ mask));
				index++;
			} while (index < chars.length);

			strings[stringsCount++] = new String(chars).intern();

			if ((j += c) < i) {
				c = s.charAt(j);
				continue;
			}

			if (lastBlock) {
				break;
			}

			s = "";
			i = s.length();
			c = '\u0015';
			k = 0x41;
			j = -1;
			lastBlock = true;
		}

		encodedStrings = strings;
		stringCache = new String[stringsSize];
	}
}
