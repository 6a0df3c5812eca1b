/*
 * Reports the outcome of a hold; onFailure also passes the error text along with the location
 * name.
 */
package app.thermostat;

/**
 * Result of a temperature hold (ComfortHoldTask mode 1); both calls get the location's name.
 */
public interface TempHoldResultCallback {
    public void onHoldComplete(String locationName);
    public void onFailure(String error, String locationName);
}
