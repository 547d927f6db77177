/*
 * Encrypts and decrypts strings with an RC4-style stream cipher keyed by a static password,
 * producing uppercase hex cipher text. encrypt runs the cipher and then bin2hex; decrypt runs
 * hex2bin and then the same cipher, which undoes it because XORing with the same keystream twice
 * restores the input. The key schedule is rebuilt from the current password on every call.
 */
package weltatra.superniu.android.niusdklib.helper;

public class NiuSuperRC4Encrypt {

	private static String ENCRYPT_PWD = "ENCRYPT_PASSWORD_PLACEHOLDER";
	private static final int BOX_LEN = 256;
	private static final String DIGITAL = "0123456789ABCDEF";

	/**
	 * Changes the key for every later call in the process; text only decrypts under the password
	 * it was encrypted with.
	 */
	public static void setEncryptPassword(String password){
		ENCRYPT_PWD = password;
	}
	
	private static String RC4(String str) {
		String key = ENCRYPT_PWD;
		int[] iS = new int[BOX_LEN];
		byte[] iK = new byte[BOX_LEN];
	 
		for (int i = 0; i < BOX_LEN; i++)
			iS[i] = i;

		for (int i = 0; i < BOX_LEN; i++)
			iK[i] = (byte) key.charAt(i % key.length());

		// 用key将状态向量S初始化
		for (int i = 0, j = 0; i < BOX_LEN - 1; i++) {
			j = (j + iS[i] + iK[i]) % BOX_LEN;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}
	 
		char[] iInputChar = str.toCharArray();
		char[] iOutputChar = new char[iInputChar.length];
		for (short x = 0, i = 0, j = 0; i < iInputChar.length; i++) {
			x = (short) ((x + 1) % BOX_LEN);
			j = (short) ((j + iS[x]) % BOX_LEN);
			int temp = iS[x];
			iS[x] = iS[j];
			iS[j] = temp;
			int t = (iS[x] + iS[j]) % BOX_LEN;
			int iY = iS[t];
			char iCY = (char) iY;
			// The keystream value is in 0..255, so only the low eight bits of each char change.
			iOutputChar[i] = (char) (iInputChar[i] ^ iCY);
		}
	 
		return new String(iOutputChar);
	}

	public static String encrypt(String pwd) {
		return bin2hex(RC4(pwd));
	}

	public static String decrypt(String data) {
		return RC4(hex2bin(data));
	}

	private static String bin2hex(String bin) {
		char[] digital = DIGITAL.toCharArray();
		StringBuffer sb = new StringBuffer("");
		byte[] bs = bin.getBytes();
		int bit;
	 
		for (int i = 0; i < bs.length; i++) {
			// For byte 0x4A this gives 4 and then 10, appending "4A"; the masks keep negative
			// bytes in 0..15 as well.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(digital[bit]);
			bit = bs[i] & 0x0f;
			sb.append(digital[bit]);
		}
		return sb.toString();
	}

	private static String hex2bin(String hex) {
		char[] chars = hex.toCharArray();
		byte[] bytes = new byte[hex.length() / 2];
		for(int i = 0; i < bytes.length; i++){
			// Expects uppercase hex digits in pairs, so "4A" becomes 4*16+10 = 74; an odd trailing
			// digit is dropped because the length is halved.
			bytes[i] = (byte) (DIGITAL.indexOf(chars[2 * i]) * 16
					+ DIGITAL.indexOf(chars[ 2 * i + 1]));
			bytes[i] = (byte) (bytes[i] & 0xff);
		}
		return new String(bytes);
	}
		
public static void main(String arg[])

	{
	String pwd = "abcdefghijklmnopqrstuvwxyz_1234567890";
	String encrypt = encrypt(pwd);
	String decrypt = decrypt(encrypt);
	System.out.println("Before Encrypt: " + pwd );
	System.out.println("After  Encrypt: " + encrypt);
	System.out.println("After  Decrypt: " + decrypt);
	System.out.println( pwd.equals(decrypt) ? "Right" : "Wrong");
	}


}
