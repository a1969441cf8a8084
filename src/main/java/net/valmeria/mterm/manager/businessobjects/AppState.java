/*
 * Carries a snapshot of application state: a status value from the enumerations package, the time
 * translations last changed, and changed-resource summaries split into image and video lists. All
 * four values are set once in the constructor and read back through getters. There are no setters.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.Date;
import java.util.List;

public class AppState {

	/**
	 * Fully qualified because this class has the same simple name as the enum it holds.
	 */
	private net.valmeria.mterm.manager.businessobjects.enumerations.AppState state;
	private Date lastTranslationChangedOn;

	private List<ResourceChangedSummary> imageResources;
	private List<ResourceChangedSummary> videoResources;

	public AppState(net.valmeria.mterm.manager.businessobjects.enumerations.AppState state,
					Date lastTranslationChangedOn,
					List<ResourceChangedSummary> imageResources,
					List<ResourceChangedSummary> videoResources) {
		this.state = state;
		this.lastTranslationChangedOn = lastTranslationChangedOn;
		// The lists are kept as the references passed in, so the getters return those same lists
		// and callers share them.
		this.imageResources = imageResources;
		this.videoResources = videoResources;
	}

	public net.valmeria.mterm.manager.businessobjects.enumerations.AppState getState() {
		return state;
	}

	public Date getLastTranslationChangedOn() {
		return lastTranslationChangedOn;
	}

	public List<ResourceChangedSummary> getImageResources() {
		return imageResources;
	}

	public List<ResourceChangedSummary> getVideoResources() {
		return videoResources;
	}
}
