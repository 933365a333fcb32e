/*
 * Plain holder pairing a carrier info with the phone id it belongs to.
 */
package app.messaging;

public final class PhoneRequest {

    public CarrierInfo carrierInfo;

    public int phoneId;
}
