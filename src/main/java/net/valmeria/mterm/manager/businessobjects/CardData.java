/*
 * Carries the result of checking a customer or card number: the number itself plus
 * regular-customer status, card pickup permission, customer id, recommender details, terms
 * acceptance and membership flags. It can be built empty, from a bare number, or from one of two
 * validation responses. The customer-or-card response fills every field; the cashback card
 * response fills only the number. Every field can be changed afterwards through setters.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;

import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.ValidateCashbackCardNumberResponse;

public class CardData implements Serializable {

	private String customerOrCardNumber;
	private boolean regularCustomer;
	private boolean potentialRegularCustomer;
	private boolean allowedToPickCard;
	private String customerId;
	private boolean recommenderChangeNecessary;
	private String recommenderName;
	private boolean hasAcceptedLatestTerms;
	private String termsLink;
	private boolean premiumMember;
	private boolean isCustomerLyconet;

	public CardData() {
	}

	/**
	 * Only the number is set. All flags start false, and customerId, recommenderName and termsLink
	 * start null.
	 */
	public CardData(String customerOrCardNumber) {
		this.customerOrCardNumber = customerOrCardNumber;
	}

	/**
	 * data is dereferenced at once, so a null argument throws NullPointerException. Values are
	 * copied field by field as booleans and String references, so later changes to the response
	 * object do not reach this one.
	 */
	public CardData(ValidateCardNumberOrCustomerNumberResponse data) {
		this.customerOrCardNumber = data.getCustomerNumberOrCardNumber();
		this.regularCustomer = data.isRegularCustomer();
		this.potentialRegularCustomer = data.isPotentialRegularCustomer();
		this.allowedToPickCard = data.isAllowedToPickCard();
		this.customerId = data.getCustomerId();
		this.recommenderChangeNecessary = data.isRecommenderChangeNecessary();
		this.recommenderName = data.getRecommenderName();
		this.hasAcceptedLatestTerms = data.hasAcceptedLatestTerms();
		this.termsLink = data.getCustomerCultureId();
		this.premiumMember = data.isPremiumMember();
		this.isCustomerLyconet = data.isCustomerLyconet();
	}

	/**
	 * Only the card number is taken. regularCustomer, premiumMember and the other flags stay
	 * false, and the remaining strings stay null.
	 */
	public CardData(ValidateCashbackCardNumberResponse data) {
		this.customerOrCardNumber = data.getCardNumber();
	}

	public String getCustomerOrCardNumber() {
		return customerOrCardNumber;
	}

	public void setCustomerOrCardNumber(String customerOrCardNumber) {
		this.customerOrCardNumber = customerOrCardNumber;
	}

	public boolean isRegularCustomer() {
		return regularCustomer;
	}

	public void setRegularCustomer(final boolean regularCustomer) {
		this.regularCustomer = regularCustomer;
	}

	public boolean isPotentialRegularCustomer() {
		return potentialRegularCustomer;
	}

	public void setPotentialRegularCustomer(final boolean potentialRegularCustomer) {
		this.potentialRegularCustomer = potentialRegularCustomer;
	}

	public boolean isAllowedToPickCard() {
		return allowedToPickCard;
	}

	public void setAllowedToPickCard(final boolean allowedToPickCard) {
		this.allowedToPickCard = allowedToPickCard;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(final String customerId) {
		this.customerId = customerId;
	}

	public boolean isRecommenderChangeNecessary() {
		return recommenderChangeNecessary;
	}

	public void setRecommenderChangeNecessary(final boolean recommenderChangeNecessary) {
		this.recommenderChangeNecessary = recommenderChangeNecessary;
	}

	public String getRecommenderName() {
		return recommenderName;
	}

	public void setRecommenderName(final String recommenderName) {
		this.recommenderName = recommenderName;
	}

	public boolean hasAcceptedLatestTerms() {
		return hasAcceptedLatestTerms;
	}

	public void setHasAcceptedLatestTerms(final boolean hasAcceptedLatestTerms) {
		this.hasAcceptedLatestTerms = hasAcceptedLatestTerms;
	}

	public boolean isCustomerLyconet() {
		return isCustomerLyconet;
	}

	/**
	 * The setter name drops the is prefix but still writes the isCustomerLyconet field that
	 * isCustomerLyconet returns.
	 */
	public void setCustomerLyconet(final boolean customerLyconet) {
		isCustomerLyconet = customerLyconet;
	}

	public String getTermsLink() {
		return termsLink;
	}

	public void setTermsLink(final String termsLink) {
		this.termsLink = termsLink;
	}

	public boolean isPremiumMember() {
		return premiumMember;
	}

	public void setPremiumMember(final boolean premiumMember) {
		this.premiumMember = premiumMember;
	}
}
