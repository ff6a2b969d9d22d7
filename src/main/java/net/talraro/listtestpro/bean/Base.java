/*
 * Serializable root type that shares two string constants with its subclasses.
 */
package net.talraro.listtestpro.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {
	
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "wbs";

}
