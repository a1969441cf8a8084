/*
 * Lets a request report its own timeout through getTimeoutTime.
 */
package net.valmeria.mterm.provider.dataobjects;

public interface ICustomTimeout {

    int getTimeoutTime();
}
