/*
 * Adds a protected integer id, read through getId, to Base.
 */
package net.talraro.listtestpro.bean;

public abstract class Entity extends Base {
	protected int id;
	
	public int getId() {
		return id;
	}
}
