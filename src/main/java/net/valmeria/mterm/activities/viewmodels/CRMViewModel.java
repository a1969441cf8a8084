package net.valmeria.mterm.activities.viewmodels;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.manager.businessobjects.Dealer;
import net.valmeria.mterm.manager.businessobjects.District;
import net.valmeria.mterm.manager.businessobjects.Region;
import net.valmeria.mterm.manager.businessobjects.RegisterCustomerData;
import net.valmeria.mterm.manager.businessobjects.RegistrationConfig;
import net.valmeria.mterm.manager.businessobjects.Salutation;

/**
 * State of one customer registration, handed from step to step. The customer data is never null.
 */
public class CRMViewModel {

    private RegisterCustomerData registerCustomerData = new RegisterCustomerData();
    private BaseScanFragment.CAMERA_POSITION cameraPos = BaseScanFragment.CAMERA_POSITION.FRONT;

    private ArrayList<Region> regions;
    private ArrayList<District> districts;
    private ArrayList<Salutation> salutations;
    /**
     * Null while no dealer search has been made.
     */
    private List<Dealer> nearbyDealers;

    /**
     * Highest step already completed; re-visited steps highlight their errors.
     */
    private int maxStep;

    /**
     * Epoch milliseconds, for the duration tracked in analytics.
     */
    private long registrationStart;
    private long registrationEnd;
    /**
     * Nothing records reading the terms yet, so analytics always gets false.
     */
    private boolean readTerms = false;
    private boolean paused = false;
    /**
     * "Manual" or "Scan".
     */
    private String cardInputMode;

    public RegisterCustomerData getRegisterCustomerData() {
        return registerCustomerData;
    }

    public void setRegisterCustomerData(RegisterCustomerData registerCustomerData) {
        this.registerCustomerData = registerCustomerData;
    }

    public BaseScanFragment.CAMERA_POSITION getCameraPos() {
        return cameraPos;
    }

    public void setCameraPos(BaseScanFragment.CAMERA_POSITION cameraPos) {
        this.cameraPos = cameraPos;
    }

    /**
     * The personal/tax id rules of the registration country.
     */
    public RegistrationConfig getConfig() {
        return RegistrationConfig.with(registerCustomerData.getRegistrationCountryID());
    }

    public ArrayList<Region> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<Region> regions) {
        this.regions = regions;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    public void setDistricts(ArrayList<District> districts) {
        this.districts = districts;
    }

    public ArrayList<Salutation> getSalutations() {
        return salutations;
    }

    public void setSalutations(ArrayList<Salutation> salutations) {
        this.salutations = salutations;
    }

    public List<Dealer> getNearbyDealers() {
        return nearbyDealers;
    }

    public void setNearbyDealers(List<Dealer> nearbyDealers) {
        this.nearbyDealers = nearbyDealers;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public long getRegistrationStart() {
        return registrationStart;
    }

    public void setRegistrationStart(long registrationStart) {
        this.registrationStart = registrationStart;
    }

    public long getRegistrationEnd() {
        return registrationEnd;
    }

    public void setRegistrationEnd(long registrationEnd) {
        this.registrationEnd = registrationEnd;
    }

    public boolean hasReadTerms() {
        return readTerms;
    }

    public boolean wasPaused() {
        return paused;
    }

    public void wasPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCardInputMode(String cardInputMode) {
        this.cardInputMode = cardInputMode;
    }
}
