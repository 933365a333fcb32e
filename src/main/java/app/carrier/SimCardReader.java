/*
 * Reads files from the SIM card through TelephonyManager in one of two ways. One opens a logical
 * channel to an applet and sends ISO 7816 SELECT, GET RESPONSE and READ RECORD or READ BINARY
 * commands; the other uses plain SIM I/O against a path and file id. Both paths first require
 * MODIFY_PHONE_STATE or carrier privileges and a present card. They also require either that
 * PackageChecks.findTrustedPackage finds no trusted package or that this app is that package. The
 * read methods are synchronized on the instance and return hex with the trailing status word
 * removed, or null on any failure.
 */
package app.carrier;

import android.Manifest;
import android.content.Context;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.fragment.app.A_2;

import java.util.Arrays;

import app.listeners.NotificationUtilsKt;
import crypto.CardUtil;
import kotlin.jvm.internal.Intrinsics;

public final class SimCardReader {
    public static final String TAG = "MS_TMO_" + SimCardReader.class.getSimpleName();

    public static final CardUtil lock = new CardUtil();

    /**
     * Bound to subId when one is given, so commands go to that subscription's card. It is null
     * when the telephony service is unavailable, and then every read returns null.
     */
    public final TelephonyManager telephonyManager;
    public final Context appContext;

    public SimCardReader(Context context, Integer subId) {
        // The application context is kept so the reader does not hold on to a shorter-lived
        // context.
        this.appContext = context.getApplicationContext();

        TelephonyManager baseManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(subId != null) {
            this.telephonyManager = baseManager != null ? baseManager.createForSubscriptionId(subId) : null;
        } else {
            this.telephonyManager = baseManager;
        }
    }

    // Closes the logical channel after use
    public synchronized String readLogicalChannelData(int recordNumber, String aid, String data) {
        // aid and data must be non-null. Empty strings return null before the card is touched.
        if (aid.length() == 0 || data.length() == 0) {
            return null;
        }
        if (telephonyManager == null || !PackageChecks.hasPermission(appContext, Manifest.permission.MODIFY_PHONE_STATE, true)) {
            return null;
        }

        String trustedPkg = PackageChecks.findTrustedPackage(appContext);
        boolean trustedFound = trustedPkg != null && trustedPkg.length() != 0;
        // This is compared against the found package, so when no trusted package is installed, any
        // caller passes this gate.
        boolean isTrustedApp = Intrinsics.areEqual(trustedPkg, appContext.getPackageName());

        if (trustedFound && !isTrustedApp) {
            // Only the trusted package itself may access the SIM
            return null;
        }

        if (!telephonyManager.hasIccCard()) {
            return null;
        }

        int channel = -1;
        try {
            // channel keeps the id so the finally block can close it even if a later command
            // throws.
            IccOpenLogicalChannelResponse channelResp = telephonyManager.iccOpenLogicalChannel(aid, 0);
            if (channelResp != null) {
                channel = channelResp.getChannel();
                String selectResp = NotificationUtilsKt.bytesToHex(channelResp.getSelectResponse());

                if (CardUtil.isSuccessStatus(selectResp)) {
                    // SELECT by path: CLA 0, INS 0xA4 (164), P1 0, P2 4, and Lc is the byte count
                    // of the hex path. For example, "7FFF6F07" has 8 characters, so Lc is 4.
                    String dataResp = telephonyManager.iccTransmitApduLogicalChannel(channel, 0, 164, 0, 4, data.length() / 2, data);
                    // A 4-character reply is a bare status word. 0x61 asks for GET RESPONSE (0xC0)
                    // with Le from its second byte. 0x6C repeats the same select.
                    if (dataResp.length() > 0 && dataResp.length() == 4) {
                        byte[] dataBytes = NotificationUtilsKt.hexToBytes(dataResp);
                        if (dataBytes != null && dataBytes.length >= 2) {
                            if (dataBytes[0] == 97) {
                                dataResp = telephonyManager.iccTransmitApduLogicalChannel(channel, 0, 192, 0, 0, dataBytes[1] & 0xFF, (String) null);
                            } else if (dataBytes[0] == 108) {
                                dataResp = telephonyManager.iccTransmitApduLogicalChannel(channel, 0, 164, 0, 4, data.length() / 2, data);
                            }
                        }
                    }

                    // The response must end in a success status before it is parsed as TLV. If
                    // parsing fails, nothing is read and the method returns null.
                    if (CardUtil.isSuccessStatus(dataResp)) {
                        Integer statusWord = null;

                        A_2 tlv = CardUtil.parseTlv(dataResp);
                        if (tlv != null) {
                            // File Control Parameters
                            Object word = ((SparseArray) tlv.e).get(128);
                            if (word != null) {
                                statusWord = (Integer) word;
                            }
                            tlv.a();

                            if (tlv.a()) {
                                if (tlv.a()) {
                                    // File descriptor
                                    word = ((SparseArray) tlv.e).get(130);
                                    if (word != null) {
                                        byte[] fileDescriptor = (byte[]) word;
                                        if (fileDescriptor.length >= 5) {
                                            byte fileDescriptorByte = fileDescriptor[4];
                                        }
                                    }
                                }
                                tlv.c();

                                if (recordNumber < 0) {
                                    recordNumber = 1;
                                }
                                // READ RECORD (INS 0xB2, 178) with P1 as recordNumber and P2 4
                                // reads that record of the selected file. Le 0 lets the card
                                // return the whole record.
                                dataResp = telephonyManager.iccTransmitApduLogicalChannel(channel, 0, 178, recordNumber, 4, 0, (String) null);
                            } else {
                                word = ((SparseArray) tlv.e).get(128);
                                if (word != null) {
                                    statusWord = (Integer) word;
                                }
                                Object size = ((SparseArray) tlv.e).get(128);
                                // READ BINARY (INS 0xB0, 176) reads from offset 0. Its length
                                // comes from the SparseArray entry under key 128, or 0 when that
                                // entry is absent.
                                dataResp = telephonyManager.iccTransmitApduLogicalChannel(channel, 0, 176, 0, 0, size == null ? 0 : ((Integer) size).intValue(), (String) null);
                            }

                            if (CardUtil.isSuccessStatus(dataResp)) {
                                // Strips the four hex characters of the status word, e.g.
                                // "0102039000" becomes "010203".
                                return dataResp.substring(0, dataResp.length() - 4);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // SIM card not supported for this operation
        } finally {
            // Channel 0 is the basic channel and -1 means none was opened, so only positive ids
            // are closed.
            if (channel > 0) {
                telephonyManager.iccCloseLogicalChannel(channel);
            }
        }
        return null;
    }

    // Reads a transparent file via SIM I/O
    // No channel needs to be closed after use
    public synchronized String readSimRecord(String filePath, int fileId) {
        if (telephonyManager == null || !PackageChecks.hasPermission(appContext, Manifest.permission.MODIFY_PHONE_STATE, true)) {
            return null;
        }

        String trustedPkg = PackageChecks.findTrustedPackage(appContext);
        boolean trustedFound = trustedPkg != null && trustedPkg.length() != 0;
        boolean isTrustedApp = Intrinsics.areEqual(trustedPkg, appContext.getPackageName());

        if (trustedFound && !isTrustedApp) {
            // Only the trusted package itself may access the SIM
            return null;
        }

        if (!telephonyManager.hasIccCard()) {
            return null;
        }

        // Returns null when the card gives no answer. The header bytes and the status word come
        // back together in one array.
        byte[] dirResponse = telephonyManager.iccExchangeSimIO(fileId, 192, 0, 0, 15, filePath); // GET RESPONSE
        if (dirResponse == null) {
            return null;
        }
        String dirStatus = NotificationUtilsKt.bytesToHex(dirResponse);

        if (CardUtil.isSuccessStatus(dirStatus)) {
            // Header bytes 2 and 3 form a big-endian size. For example, 0x01 and 0x20 give 256 +
            // 32 = 288 bytes requested by READ BINARY.
            int recordSize = ((dirResponse[2] & 0xFF) << 8) + (dirResponse[3] & 0xFF);
            byte[] valueResponse = telephonyManager.iccExchangeSimIO(fileId, 176, 0, 0, recordSize, filePath); // READ BINARY

            if (valueResponse == null) {
                return null;
            }
            String valueStatus = NotificationUtilsKt.bytesToHex(valueResponse);

            if (CardUtil.isSuccessStatus(valueStatus)) {
                // Drops the last two bytes, which hold the status word, before hex-encoding the
                // data.
                return NotificationUtilsKt.bytesToHex(Arrays.copyOfRange(valueResponse, 0, valueResponse.length - 2));
            }
        }
        return null;
    }

    // Closes the logical channel after use
    public synchronized String readSimFile(String aid, String data) {
        return readLogicalChannelData(-1, aid, data);
    }
}
