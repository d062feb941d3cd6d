/*
 * Region container type that adds nothing to RegionsContainer.
 */
package ru.oblavan.core.region;

public interface Registry extends RegionsContainer {

}
