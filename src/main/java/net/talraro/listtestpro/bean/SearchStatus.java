/*
 * Declares an empty type with no fields or methods.
 */
package net.talraro.listtestpro.bean;

public class SearchStatus {
	
}
