/*
 * Produces lowercase hex digests of strings with a MessageDigest the caller supplies. The keyed
 * form puts the secret and a colon in front of the text before hashing.
 */
package webdav.common;

import java.security.MessageDigest;

public class DigestHelper {
  public static final void main(String argv[]) {
  }

  public static String Hash(MessageDigest md, String strToHash, String strSecret) {
    return DigestHelper.Hash(md, strSecret + ":" + strToHash);
  }

  public static String Hash(MessageDigest md, String strInput) {
    byte byteArray[] = new byte[strInput.length()];

    // Each char contributes only its low eight bits to the byte array, so the digest covers one
    // byte per character.
    strInput.getBytes(0, strInput.length(), byteArray, 0);
    md.update(byteArray);
    return ByteToHexString(md.digest());
  }

  public static String ByteToHexString(byte byteArray[]) {
    // convert the byte array to a hex string
    StringBuffer sbHASH = new StringBuffer();

    for (int nIndex = 0; nIndex < byteArray.length; nIndex++) {
      // shift bits
      int low = byteArray[nIndex] & 0x0F;
      // Masking after the shift removes sign extension. Byte 0xA5 (-91) gives high 10 and low 5,
      // which are written as "a5".
      int high = (byteArray[nIndex] >> 4) & 0x0F;

      sbHASH.append(Character.forDigit(high, 16));
      sbHASH.append(Character.forDigit(low, 16));
    }

    // return the string
    return new String(sbHASH);
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
