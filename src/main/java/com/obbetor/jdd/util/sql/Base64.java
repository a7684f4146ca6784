/*
 * Decodes standard-alphabet Base64 text into bytes; only decoding is offered. A static initializer
 * maps each of the 128 ASCII codes to its 6-bit value, or to -1 when the code is not in the
 * alphabet. decode first strips spaces, CR, LF and tabs and requires whole 4-character groups. It
 * then decodes every group except the last directly and handles the last group for zero, one or
 * two '=' pads. Invalid characters, a bad length or nonzero leftover bits give null.
 */
package com.obbetor.jdd.util.sql;

public final class Base64
{
    private static final char encodeTable[] =
    {
        'A', 'B', 'C', 'D', 'E', 'F', 'G',
        'H', 'I', 'J', 'K', 'L', 'M', 'N',
        'O', 'P', 'Q', 'R', 'S', 'T', 'U',
        'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
        'c', 'd', 'e', 'f', 'g', 'h', 'i',
        'j', 'k', 'l', 'm', 'n', 'o', 'p',
        'q', 'r', 's', 't', 'u', 'v', 'w',
        'x', 'y', 'z', '0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', '+',
        '/'
    };
    private static final byte decodeTable[];

    /**
     * Compacts s in place by moving non-whitespace characters to the front and returns how many
     * remain; characters past that count are stale, so callers must use the returned length. null
     * gives 0.
     */
    private static int removeWhitespace(char s[])
    {
        if(s == null)
            return 0;
        int p = 0;
        int l = 0;
        for(int len = s.length; p < len; p++)
            if(!isWhitespace(s[p]))
                s[l++] = s[p];

        return l;
    }

    private static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static byte[] decode(String s)
    {
        if(s == null) {
			return null;
		}
        char salut[] = s.toCharArray();
        int len = removeWhitespace(salut);
        // The stripped length must be whole 4-character groups: 8 characters pass, while 7 return
        // null.
        if(len % 4 != 0) {
			return null;
		}
        int len2 = len / 4;
        // Empty or whitespace-only input yields an empty array, not null.
        if(len2 == 0) {
			return new byte[0];
		}
        byte decoded[] = new byte[len2 * 3];
        int ii = 0;
        int oi = 0;
        // Every group except the last is decoded here with no padding allowed, so an '=' in an
        // earlier group fails isBase64Char and returns null.
        for(int i = 0; i < len2 - 1; i++)
        {
            char cc0 = salut[ii++];
            if(!isBase64Char(cc0))
                return null;
            char cc1 = salut[ii++];
            if(!isBase64Char(cc1))
                return null;
            char cc2 = salut[ii++];
            if(!isBase64Char(cc2))
                return null;
            char cc3 = salut[ii++];
            if(!isBase64Char(cc3))
                return null;
            byte b0 = decodeTable[cc0];
            byte b1 = decodeTable[cc1];
            byte b2 = decodeTable[cc2];
            byte b3 = decodeTable[cc3];
            // Worked example for "TWFu": the values 19, 22, 5 and 46 give 76|1=77, 96|1=97, and
            // 320|46 cast to byte = 110.
            decoded[oi++] = (byte)(b0 << 2 | b1 >> 4 & 0xf);
            decoded[oi++] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            decoded[oi++] = (byte)(b2 << 6 | b3);
        }

        // The first two characters of the final group must be real Base64 characters; padding is
        // accepted only in its last two positions.
        char cc0 = salut[ii++];
        if(!isBase64Char(cc0))
            return null;
        char cc1 = salut[ii++];
        if(!isBase64Char(cc1))
            return null;
        byte b0 = decodeTable[cc0];
        byte b1 = decodeTable[cc1];
        cc0 = salut[ii++];
        char cc1x = salut[ii++];
        byte decodedRedux[];
        if(isBase64Char(cc0) && isBase64Char(cc1x))
        {
            byte b2 = decodeTable[cc0];
            byte b3 = decodeTable[cc1x];
            decoded[oi++] = (byte)(b0 << 2 | b1 >> 4 & 0xf);
            decoded[oi++] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            decoded[oi++] = (byte)(b2 << 6 | b3);
            return decoded;
        }
        // Two pads yield one byte, and the unused low 4 bits of b1 must be zero: "QQ==" decodes to
        // 65, while "QR==" returns null.
        if(isPadding(cc0) && isPadding(cc1x))
        {
            if((b1 & 0xf) != 0) {
				return null;
			}
            decodedRedux = new byte[(len2 - 1) * 3 + 1];
            System.arraycopy(decoded, 0, decodedRedux, 0, (len2 - 1) * 3);
            decodedRedux[oi] = (byte)(b0 << 2 | b1 >> 4 & 0xf);
            return decodedRedux;
        }
        // One pad yields two bytes, and the unused low 2 bits of b2 must be zero.
        if(!isPadding(cc0) && isPadding(cc1x))
        {
            byte b2 = decodeTable[cc0];
            if((b2 & 3) != 0) {
				return null;
			}
            decodedRedux = new byte[(len2 - 1) * 3 + 2];
            System.arraycopy(decoded, 0, decodedRedux, 0, (len2 - 1) * 3);
            decodedRedux[oi++] = (byte)(b0 << 2 | b1 >> 4 & 0xf);
            decodedRedux[oi] = (byte)((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
            return decodedRedux;
        } else
        {
            // Reached by a pad followed by a non-pad character, or by an invalid character in
            // either of the last two positions.
            return null;
        }
    }

    private static boolean isPadding(char octect)
    {
        return octect == '=';
    }

    private static boolean isBase64Char(char octect)
    {
        // The < 128 check keeps the decodeTable index in range, so non-ASCII characters are
        // rejected rather than throwing.
        return octect < '\200' && decodeTable[octect] != -1;
    }

    static
    {
        // Every code starts as -1. The loops then map 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and
        // '0'-'9' to 52-61, with '+' as 62 and '/' as 63.
        decodeTable = new byte[128];
        for(int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        for(int i = 90; i >= 65; i--)
            decodeTable[i] = (byte)(i - 65);

        for(int i = 122; i >= 97; i--)
            decodeTable[i] = (byte)((i - 97) + 26);

        for(int i = 57; i >= 48; i--)
            decodeTable[i] = (byte)((i - 48) + 52);

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for(int i = 0; i <= 25; i++)
            encodeTable[i] = (char)((int)'A' + i);

        int i = 26;
        for(int q = 0; i <= 51; q++)
        {
            encodeTable[i] = (char)((int)'a' + q);
            i++;
        }

        i = 52;
        for(int q = 0; i <= 61; q++)
        {
            encodeTable[i] = (char)((int)'0' + q);
            i++;
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
