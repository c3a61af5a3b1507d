/*
 * Device health states; DeviceData's status-byte mapping yields OK, short-circuit or temperature
 * errors.
 */
package de.norrolio.nfclib.DataModel;

public enum DeviceState
{
    ERROR_SHORT_CIRCUIT,
    ERROR_TEMPERATURE,
    UNKNOWN,
    OK;

}
