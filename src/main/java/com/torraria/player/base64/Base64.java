/*
 * Encodes bytes as Base64 text with '=' padding. A static initializer fills the shared
 * 64-character alphabet and a reverse table once. encodeString and encode both end in
 * encodeWithLength, which turns each group of three input bytes into four alphabet characters.
 */
package com.torraria.player.base64;

public class Base64 {
    private static char[] alphabet = new char[64];
    /**
     * Holds the 6-bit value of each alphabet character, indexed by character code, and -1 for
     * every other code below 128.
     */
    private static byte[] decodeTable;

    static
    {

        int i = 0;
        int j = 65;

        while(j <= 90)
        {
            alphabet[i++] = (char)j++;
        }

        for (j = 97; j <= 122; j++) {
            alphabet[i++] = (char)j;
        }

        for (j = 48; j <= 57; j++) {
            alphabet[i++] = (char)j;
        }

        alphabet[i++] = '+';
        alphabet[i++] = '/';

        decodeTable = new byte[128];

        for (i = 0; i < decodeTable.length; i++)
        {
            decodeTable[i] = -1;
        }

        for (i = 0; i < 64; i++)
        {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }

    public static String encodeString(String input) {

        return new String(encode(input.getBytes()));

    }

    public static char[] encode(byte[] input) {

        return encodeWithLength(input, input.length);
    }

    public static char[] encodeWithLength(byte[] input, int length) {
        // Count of characters that carry data; positions at or past it get '='. For length 1,
        // length4 is 2 out of a reslen4 of 4, so two '=' follow; for length 2, length4 is 3, so
        // one '=' follows.
        int length4 = (length * 4 + 2) / 3;

        // Rounded up to whole groups of four, so empty input gives an empty array and the loop
        // never runs.
        int reslen4 = (length + 2) / 3 * 4;

        char[] res = new char[reslen4]; //result



        int inp = 0;
        int characterNumber = 0;

        while (inp < length)
        {
            int b2 = 0;
            int b1;
            int b0 = input[(inp++)] & 0xFF; //gets the integer coding of 8 bits

            // Missing trailing bytes count as zero, so the last group still splits into four 6-bit
            // indexes.
            if (inp < length)
            {
                b1 = input[(inp++)] & 0xFF;
            } else
            {
                b1 = 0;
            }

            if (inp < length)
            {
                b2 = input[(inp++)] & 0xFF;
            } else
            {
                b2 = 0;
            }



            int b4 = b0 >>> 2;
            int b3 = (b0 & 0x3) << 4 | b1 >>> 4; //0x00000003, 0x000000F0
            int b5 = (b1 & 0xF) << 2 | b2 >>> 6; //0x0000000F, 0x000000C0
            int b6 = b2 & 0x3F; //0x0000003F
            int rightCharacter = characterNumber++;

            res[(rightCharacter++)] = alphabet[b4];
            res[(rightCharacter++)] = alphabet[b3];

            // positions past the encoded data length are padded
            res[rightCharacter] = (rightCharacter < length4 ? alphabet[b5] : '=');
            rightCharacter++;
            res[rightCharacter] = (rightCharacter < length4 ? alphabet[b6] : '=');
            rightCharacter++;
            characterNumber = rightCharacter;

        }

        return res;
    }
}
