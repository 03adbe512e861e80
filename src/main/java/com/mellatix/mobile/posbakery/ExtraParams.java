package com.mellatix.mobile.posbakery;

import java.util.Date;

/** Parameters of DaoService.executeService beside the entity: page size and date range. */
public class ExtraParams {

	private long maxrecord;
	private Date stdt;
	private Date eddt;

	public long getMaxrecord() {
		return maxrecord;
	}

	public void setMaxrecord(long maxrecord) {
		this.maxrecord = maxrecord;
	}

	public Date getStdt() {
		return stdt;
	}

	public void setStdt(Date stdt) {
		this.stdt = stdt;
	}

	public Date getEddt() {
		return eddt;
	}

	public void setEddt(Date eddt) {
		this.eddt = eddt;
	}
}
