/*
 * Opens encrypted image files for a Glide-style loader and returns a stream that decrypts them
 * with AES/CBC/PKCS5Padding. The kind of extra option picks the path: a DecryptFileInfo derives
 * the key from a device password, and a DecryptPasswordInfo supplies a key as a character string.
 * On both paths the first 48 bytes of the file are read and skipped before the decrypting stream
 * wraps the rest. Failure on either path ends in GlideExtraException, and any other option gives
 * null.
 */
package com.videogo.glide.decrypt;

import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.GlideExtraException;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adapts openDecrypted to the loader's opener contract; it keeps no state, so one instance can
 * serve any number of files.
 */
public class DecryptFileOpener
		implements OblatixFileLoader.OblatixFileOpener {
	@Override
	public final Class<CipherInputStream> getDataClass() {
		return CipherInputStream.class;
	}

	@Override
	public final Object openFile(File file, Object extraOption)
			throws FileNotFoundException, GlideExtraException {
		return openDecrypted(file, extraOption);
	}

	/**
	 * Expects the object that openFile returned; anything else fails the cast.
	 */
	@Override
	public final void closeData(Object stream) throws IOException {
		((CipherInputStream) stream).close();
	}

	/**
	 * Fills exactly 6 bytes, calling read again after short reads, and returns null if the stream
	 * ends first.
	 */
	private static byte[] readHeader(InputStream inputStream) throws IOException {
		byte[] header = new byte[6];
		int i = 0;
		while (true) {
			if (i >= 6) {
				return header;
			}
			int read = inputStream.read(header, i, 6 - i);
			if (read == -1) {
				return null;
			}
			i += read;
		}
	}

	/**
	 * 若 md5 与任一候选密码的 MD5 相同则返回该候选密码，否则返回 null
	 */
	private static String resolvePassword(String md5, String password, String otherPassword, String thirdPassword) {
		// An empty digest cannot match, so no candidate is hashed.
		if (TextUtils.isEmpty(md5)) {
			return null;
		}
		if (!md5.equals(MD5Util.getMD5String(password))
				&& !md5.equals(MD5Util.getMD5String(otherPassword))
				&& !md5.equals(MD5Util.getMD5String(thirdPassword))) {
			return null;
		}
		// The first match in the order password, otherPassword, thirdPassword wins.
		if (!md5.equals(MD5Util.getMD5String(password))) {
			return md5.equals(MD5Util.getMD5String(otherPassword)) ? otherPassword : thirdPassword;
		}
		return password;
	}

	/**
	 * 从文件中获取密钥
	 *
	 * @param file 需要解密的文件
	 * @return 文件的解密流
	 * @throws GlideExtraException 解密失败
	 */
	public static CipherInputStream openDecrypted(File file, Object extraOption)
			throws FileNotFoundException, GlideExtraException {
		if (extraOption instanceof DecryptFileInfo) {
			DecryptFileInfo decryptFileInfo = (DecryptFileInfo) extraOption;
			String devicePassword;
			String alternatePassword;
			String passwordMd5;
			String extraPassword;
			String[] candidates;
			// Candidate passwords come from the cached device record if there is one, and
			// otherwise from a password derived from the serial and the local key and seed.
			DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(decryptFileInfo.deviceSerial);
			if (deviceInfoEx != null) {
				devicePassword = deviceInfoEx.getPassword();
				alternatePassword = deviceInfoEx.alternatePassword;
				passwordMd5 = deviceInfoEx.getPasswordMd5();
				extraPassword = deviceInfoEx.getExtraPassword();
				// A null extra password becomes an empty string, so it stays usable as a
				// candidate.
				candidates = new String[]{devicePassword, alternatePassword, passwordMd5, extraPassword == null ? "" : extraPassword};
			} else {
				alternatePassword = null;
				passwordMd5 = null;
				extraPassword = null;
				LocalInfo localInfo = LocalInfo.getInstance();
				if (localInfo != null) {
					devicePassword = DevPwdUtil.getDevicePassword(localInfo.devPwdKey, decryptFileInfo.deviceSerial, localInfo.getDevPwdSeed(), 0);
				} else {
					devicePassword = null;
				}
				if (devicePassword == null) {
					devicePassword = "ABCDEF";
					candidates = new String[]{devicePassword, alternatePassword, passwordMd5, extraPassword == null ? "" : extraPassword};
				} else {
					candidates = new String[]{devicePassword, alternatePassword, passwordMd5, extraPassword == null ? "" : extraPassword};
				}
			}
			devicePassword = candidates[0];
			alternatePassword = candidates[1];
			passwordMd5 = candidates[2];
			extraPassword = candidates[3];
			String expectedMd5 = decryptFileInfo.password;
			// A digest carried in the file info takes precedence over the device's stored digest
			// when the password is chosen.
			String password =
					TextUtils.isEmpty(expectedMd5) ?
							resolvePassword(passwordMd5, devicePassword, extraPassword, alternatePassword)
							: resolvePassword(expectedMd5, devicePassword, extraPassword, alternatePassword);
			if (!TextUtils.isEmpty(password)) {
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(new FileInputStream(file));
					// Bytes 16 to 47 of this 48-byte header hold a 32-character digest. Reading
					// them also moves the stream to the cipher text.
					byte[] bytes = new byte[48];
					int i = 0;
					int read = 0;
					while (i < 48 && read != -1) {
						read = in.read(bytes, i, 48 - i);
						i += read;
					}
					String headerMd5 = new String(bytes, 16, 32);
					// If the file was written with a different key than expected, the candidates
					// are checked again against the digest in the file itself.
					if (!headerMd5.equals(TextUtils.isEmpty(expectedMd5) ? passwordMd5 : expectedMd5)) {
						password = resolvePassword(headerMd5, devicePassword, extraPassword, alternatePassword);
					}
					if (!TextUtils.isEmpty(password)) {
						// The key is the password's bytes cut or zero-padded to 16. For example, a
						// 6-byte password gives 6 bytes followed by 10 zeros.
						SecretKeySpec secretKeySpec =
								new SecretKeySpec(Arrays.copyOf(password.getBytes(), 16),
										"AES");
						Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
						cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
								new IvParameterSpec(new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 0, 0, 0, 0, 0, 0, 0, 0}));
						// The cipher stream owns the buffered stream from here on, and closing it
						// through closeData also closes the file.
						return new CipherInputStream(in, cipher);
					}
					LogUtil.debugLog("DecryptFileOpener", "password is null");
					try {
						in.close();
					} catch (IOException ie) {
					}
				} catch (Exception e) {
					LogUtil.debugLog("DecryptFileOpener", e.getMessage(), e);
					if (in != null) {
						try {
							in.close();
						} catch (IOException ie) {
						}
					}
				}
			}
			// Reached when no password matched or opening failed; the stream has already been
			// closed.
			throw new GlideExtraException("decrypt");
		}
		if (extraOption instanceof DecryptPasswordInfo) {
			BufferedInputStream headerIn = null;
			BufferedInputStream in = null;
			try {
				headerIn = new BufferedInputStream(new FileInputStream(file));
				byte[] header = readHeader(headerIn);
				// Only a file whose first 6 bytes spell the header string is decrypted. A plain
				// file, or a key that is null, falls through to the exception.
				boolean isEncrypt = "hikpic".equals(new String(header));
				try {
					headerIn.close();
				} catch (IOException ie) {
				}
				if (isEncrypt) {
					in = new BufferedInputStream(new FileInputStream(file));
					// As on the other path, this consumes the 48-byte header so that decryption
					// starts at the cipher text.
					byte[] bytes = new byte[48];
					int offset = 0;
					int read = 0;
					while (offset < 48 && read != -1) {
						read = in.read(bytes, offset, 48 - offset);
						offset += read;
					}
					String key = ((DecryptPasswordInfo) extraOption).key;
					if (key != null) {
						// 十六进制字符串转换为 16 字节密钥
						char[] chars = key.toCharArray();
						byte[] keyBytes = new byte[16];
						// Each pair of characters becomes one byte, high nibble first. If
						// hexCharToInt returns 1 and 15 for a pair, the byte is (1<<4)+15 = 31.
						// Bytes for pairs past the sixteenth are ignored, and a short key leaves
						// the trailing bytes zero.
						for (int i = 0; i < chars.length / 2; i++) {
							if (i < 16) {
								keyBytes[i] = (byte) ((Utils.hexCharToInt(chars[i * 2]) << 4)
										+ Utils.hexCharToInt(chars[i * 2 + 1]));
							}
						}
						SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
						Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
						cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
								new IvParameterSpec(new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 0, 0, 0, 0, 0, 0, 0, 0}));
						return new CipherInputStream(in, cipher);
					}
					LogUtil.debugLog("DecryptFileOpener", "password is null");
					try {
						in.close();
					} catch (IOException ie) {
					}
				}
			} catch (Exception e) {
				LogUtil.debugLog("DecryptFileOpener", e.getMessage(), e);
				if (in != null) {
					try {
						in.close();
					} catch (IOException ie) {
					}
				} else if (headerIn != null) {
					try {
						headerIn.close();
					} catch (IOException ie) {
					}
				}
			}
			// Every outcome on this path that does not return a stream ends here.
			throw new GlideExtraException("decrypt");
		}
		// Options of any other type are not handled and produce no stream.
		return null;
	}
}
