/*
 * Lets callers treat implementing types uniformly through one title string.
 */
package net.valmeria.mterm.manager.businessobjects;

public interface IListable
{
	String getTitle();
}
