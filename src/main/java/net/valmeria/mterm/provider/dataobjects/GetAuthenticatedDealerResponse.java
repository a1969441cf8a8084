package net.valmeria.mterm.provider.dataobjects;

/**
 * This class represents the response from the server on Dealer Login
 */
public class GetAuthenticatedDealerResponse extends LoginResponse {

}
