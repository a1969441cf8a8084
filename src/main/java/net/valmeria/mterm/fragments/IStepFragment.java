/*
 * Gives each step fragment a title built through a ResourceManager.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.ResourceManager;

public interface IStepFragment {
    String getTitle(ResourceManager resourceManager);
}
