/*
 * Plain holder for a model name and label returned by the model endpoint.
 */
package com.bridetor.translation.model;

public class ObjectModel {

	public String model;
	public String label;
}
