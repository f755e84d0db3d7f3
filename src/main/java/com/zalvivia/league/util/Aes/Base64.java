/*
 * Converts between byte arrays and Base64-style text. encode packs each three input bytes into
 * four 6-bit indexes into a character table and puts a space after every 15 full groups. It
 * finishes a one- or two-byte tail with fewer characters plus a decrypted suffix. The public
 * decode collects bytes from the private stream decoder into memory. That decoder skips
 * whitespace, reads four characters at a time through the per-character decode, and stops at the
 * first '=' it meets.
 */
package com.zalvivia.league.util.Aes;

import com.zalvivia.league.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    /**
     * The table is indexed by 6-bit values from 0 to 63, so it must hold at least 64 characters.
     */
    private static final char[] legalChars = StringDecryptor.decrypt("").toCharArray();

    public static String encode(byte[] data)
    {
        int length = data.length;
        StringBuffer buffer = new StringBuffer(data.length * 3 / 2);
        // A full group needs index + 2 < length, so the loop runs while index <= length - 3; for 4
        // bytes it runs once and leaves index at 3.
        int end = length - 3;
        int index = 0;
        int groupCount = 0;
        while (index <= end)
        {
            int bits = (data[index] & 0xFF) << 16 | (data[index + 1] & 0xFF) << 8 | data[index + 2] & 0xFF;
            buffer.append(legalChars[bits >> 18 & 0x3F]);
            buffer.append(legalChars[bits >> 12 & 0x3F]);
            buffer.append(legalChars[bits >> 6 & 0x3F]);
            buffer.append(legalChars[bits & 0x3F]);
            index += 3;
            int nextCount = groupCount + 1;
            // 每输出 15 组插入一个空格
            if (groupCount >= 14)
            {
                buffer.append(" ");
                groupCount = 0;
                continue;
            }
            groupCount = nextCount;
        }
        // Two leftover bytes give 16 bits, enough for three characters, and one leftover byte
        // gives two; empty input matches neither case and returns an empty string.
        if (index == length - 2)
        {
            int bits = (data[index] & 0xFF) << 16 | (data[index + 1] & 0xFF) << 8;
            buffer.append(legalChars[bits >> 18 & 0x3F]);
            buffer.append(legalChars[bits >> 12 & 0x3F]);
            buffer.append(legalChars[bits >> 6 & 0x3F]);
            buffer.append(StringDecryptor.decrypt(""));
        }
        else if (index == length - 1)
        {
            int bits = (data[index] & 0xFF) << 16;
            buffer.append(legalChars[bits >> 18 & 0x3F]);
            buffer.append(legalChars[bits >> 12 & 0x3F]);
            buffer.append(StringDecryptor.decrypt(""));
        }
        return buffer.toString();
    }

    private static int decode(char c)
    {
        if (c >= 'A' && c <= 'Z')
            return c - 'A';
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 26;
        if (c >= '0' && c <= '9')
            return c - '0' + 52;
        if (c == '+')
            return 62;
        if (c == '/')
            return 63;
        // Padding counts as zero so that a final group can still be summed; the caller checks for
        // '=' to decide how many bytes to keep.
        if (c == '=')
            return 0;
        throw new RuntimeException(StringDecryptor.decrypt("") + c);
    }

    public static byte[] decode(String text)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            decode(text, stream);
        }
        catch (IOException e)
        {
            // An IOException from the stream decoder is rethrown unchecked, while other errors
            // such as an illegal character propagate unchanged.
            throw new RuntimeException();
        }
        byte[] bytes = stream.toByteArray();
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            // A failed close is only logged, because the bytes have already been copied out.
            System.err.println(StringDecryptor.decrypt("") + e.toString());
        }
        return bytes;
    }

    private static void decode(String text, OutputStream stream)
    throws IOException
    {
        int length = text.length();
        int index = 0;
        while (true)
        {
            // 跳过空白字符
            if (index < length && text.charAt(index) <= ' ')
            {
                index++;
                continue;
            }
            if (index == length)
                return;
            // Each group needs four characters, so a shorter trailing group makes charAt throw
            // StringIndexOutOfBoundsException.
            int high = (decode(text.charAt(index)) << 18) + (decode(text.charAt(index + 1)) << 12);
            int middle = high + (decode(text.charAt(index + 2)) << 6);
            int bits = middle + decode(text.charAt(index + 3));
            stream.write(bits >> 16 & 0xFF);
            // A '=' in the third place means the group carried one byte, and in the fourth place
            // two; decoding ends there and any later text is ignored.
            if (text.charAt(index + 2) == '=')
                return;
            stream.write(bits >> 8 & 0xFF);
            if (text.charAt(index + 3) == '=')
                break;
            stream.write(bits & 0xFF);
            index += 4;
        }
    }
}
