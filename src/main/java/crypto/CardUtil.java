/*
 * Helpers for smart-card responses: a status check on a hex response string, and a parser that
 * turns an FCP template into a SparseArray keyed by tag. A separate drawing helper returns a
 * straight-line Path. The card helpers are independent of each other.
 */
package crypto;

import kotlin.jvm.internal.Intrinsics;
import app.wfc.util.ConfigStore;
import app.listeners.NotificationUtilsKt;

import android.graphics.Path;
import android.util.SparseArray;

import androidx.fragment.app.A_2;

import java.util.Arrays;

public final class CardUtil {
    /**
     * True only when the last four hex characters are "9000" or "9001". For example, "…6F079000"
     * passes, while "6A82" or any string shorter than four characters fails.
     */
    public static final boolean isSuccessStatus(String response) {
        if (response.length() != 0 && response.length() >= 4) {
            String substring = response.substring(response.length() - 4);
            Intrinsics.checkNotNullExpressionValue(substring, "");
            return substring.length() > 0 && (Intrinsics.areEqual("9000", substring) || Intrinsics.areEqual("9001", substring));
        }
        return false;
    }

    // Parses an FCP template (tag 0x62) into tag/value entries
    public static final A_2 parseTlv(String hex) {
        int length = hex.length();
        A_2 result = null;
        if (length != 0) {
            try {
                byte[] bytes = NotificationUtilsKt.hexToBytes(hex);
                // The first byte must be the template tag; any other first byte, empty input or a
                // hex parse error returns null.
                if (bytes != null && bytes.length != 0 && bytes[0] == 98) {
                    A_2 parsed = new A_2(20, new SparseArray());
                    SparseArray entries = (SparseArray) parsed.e;
                    // Only a one-byte length is read; scanning stops at that length or at the end
                    // of the body, whichever comes first.
                    int totalLength = bytes[1] & 255;
                    byte[] body = Arrays.copyOfRange(bytes, 2, bytes.length);
                    int offset = 0;
                    while (offset < totalLength && offset < body.length) {
                        int lengthOffset = offset + 1;
                        int tag = body[offset] & 255;
                        if (lengthOffset < totalLength && lengthOffset < body.length) {
                            offset += 2;
                            int valueLength = body[lengthOffset] & 255;
                            int end = offset + valueLength;
                            // A value that would run past either limit is skipped, and scanning
                            // resumes right after its length byte.
                            if (end <= totalLength && end <= body.length) {
                                byte[] value = new byte[valueLength];
                                System.arraycopy(body, offset, value, 0, valueLength);
                                NotificationUtilsKt.bytesToHex(value);
                                // Tag 128 is stored as an Integer parsed from its hex, tag 130 as
                                // raw bytes and tag 131 as a hex string; other tags are dropped.
                                // For example, "620C800201008202412183026F07" yields 128 → 256,
                                // 130 → {0x41, 0x21} and 131 → the hex of 6F07.
                                if (tag != 128) {
                                    if (tag != 130) {
                                        if (tag == 131) {
                                            entries.put(tag, NotificationUtilsKt.bytesToHex(value));
                                        }
                                    } else {
                                        entries.put(tag, value);
                                    }
                                } else {
                                    String sizeHex = NotificationUtilsKt.bytesToHex(value);
                                    kotlin.text.CharsKt.checkRadix(16);
                                    entries.put(tag, Integer.parseInt(sizeHex, 16));
                                }
                                offset = end;
                            }
                            continue;
                        }
                        // A tag with no room left for its length byte is stepped over, which ends
                        // the loop.
                        offset = lengthOffset;
                    }
                    result = parsed;
                }
            } catch (Exception e) {
                // Malformed response: no result
            }
        }
        return result;
    }

    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }
}
