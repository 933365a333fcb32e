/*
 * Declares only an enum naming three request kinds, with no other behavior.
 */
package com.valsaro.dm.ms.usage

class UsageManager {
    enum class UsageTypeOfRequest{
        ALL_PACKAGES,
        SINGLE_PACKAGE,
        LIST_PACKAGES,
    }
}
