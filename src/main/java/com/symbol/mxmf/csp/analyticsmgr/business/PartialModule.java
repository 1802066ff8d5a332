package com.symbol.mxmf.csp.analyticsmgr.business;

import java.io.Serializable;

/**
 * A module of a GroupLevels request with its collection level. Two modules are equal by name, so
 * a list holds each module once.
 */
public class PartialModule implements Serializable {

	private static final long serialVersionUID = 4671380263418240331L;

	private String mModuleName;
	private String mModuleLevel;

	public PartialModule(String name) {
		this.mModuleName = name;
	}

	public String getmModuleName() {
		return mModuleName;
	}

	public String getmModuleLevel() {
		return mModuleLevel;
	}

	public void setmModuleLevel(String moduleLevel) {
		this.mModuleLevel = moduleLevel;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PartialModule && ((PartialModule) other).mModuleName.equals(mModuleName);
	}

	@Override
	public int hashCode() {
		return mModuleName.hashCode();
	}
}
