package carrier

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * The SIM's brand (plan code) and carrier code, as the SMF help screens pick their pages by them.
 * The brand is the SIM's service provider name in upper case, the carrier code the SIM's carrier
 * id; either is "" when the SIM gives none.
 */
class CarrierInfo private constructor(private val brand: String, private val carrierCode: String) {

    fun getBrand(): String = brand

    fun getCarrierCode(): String = carrierCode

    companion object {
        /** Reads the SIM of [subId], or of the default subscription when it is null. */
        fun getInstance(context: Context, subId: Int?): CarrierInfo {
            var tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                ?: return CarrierInfo("", "")
            if (subId != null) {
                tm = tm.createForSubscriptionId(subId)
            }
            val brand = tm.simOperatorName?.trim()?.uppercase(Locale.US) ?: ""
            val carrierId = tm.simCarrierId
            return CarrierInfo(brand,
                if (carrierId == TelephonyManager.UNKNOWN_CARRIER_ID) "" else carrierId.toString())
        }
    }
}
