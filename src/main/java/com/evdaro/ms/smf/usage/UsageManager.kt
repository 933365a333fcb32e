/*
 * Names the three usage request kinds: all, single or listed packages.
 */
package com.evdaro.ms.smf.usage

enum class UsageTypeOfRequest {
    ALL_PACKAGES,
    SINGLE_PACKAGE,
    LIST_PACKAGES
}
