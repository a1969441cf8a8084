/*
 * Stand-in for the accessor interface that Realm's annotation processor writes for Turnover:
 * Realm's native library cannot load on a desktop JVM, and the generated TurnoverRealmProxy
 * implements this.
 */
package io.realm;

public interface TurnoverRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$amount();
    void realmSet$amount(String value);
    String realmGet$customerNumberOrCardNumber();
    void realmSet$customerNumberOrCardNumber(String value);
    String realmGet$segmentID();
    void realmSet$segmentID(String value);
    String realmGet$quantity();
    void realmSet$quantity(String value);
    String realmGet$dealerLocationID();
    void realmSet$dealerLocationID(String value);
    String realmGet$referenceNumber();
    void realmSet$referenceNumber(String value);
    String realmGet$dealerLoginID();
    void realmSet$dealerLoginID(String value);
    String realmGet$localTimeAsString();
    void realmSet$localTimeAsString(String value);
    String realmGet$currencyID();
    void realmSet$currencyID(String value);
    String realmGet$failReason();
    void realmSet$failReason(String value);
    java.util.Date realmGet$recordTimeUTC();
    void realmSet$recordTimeUTC(java.util.Date value);
    String realmGet$distributedTransactionToken();
    void realmSet$distributedTransactionToken(String value);
    int realmGet$state();
    void realmSet$state(int value);
    long realmGet$dealerNumber();
    void realmSet$dealerNumber(long value);
    String realmGet$userName();
    void realmSet$userName(String value);
}
