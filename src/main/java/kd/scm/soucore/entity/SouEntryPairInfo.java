/*
 * Pairs a target entry row and bill with a source entry row and bill as four nullable Long IDs. It
 * is Serializable, so a pair can be written out and read back whole.
 */
package kd.scm.soucore.entity;

import java.io.Serializable;

public class SouEntryPairInfo implements Serializable{
	/**
	 * A fixed value; if the fields change without changing it, older serialized pairs may fail to
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private Long targetEntryId;
	private Long targetBillId;
	private Long srcEntryId;
	private Long srcBillId;
	
	public Long getTargetEntryId() {
		return targetEntryId;
	}
	public void setTargetEntryId(Long targetEntryId) {
		this.targetEntryId = targetEntryId;
	}
	public Long getSrcEntryId() {
		return srcEntryId;
	}
	public void setSrcEntryId(Long srcEntryId) {
		this.srcEntryId = srcEntryId;
	}
	public Long getSrcBillId() {
		return srcBillId;
	}
	public void setSrcBillId(Long srcBillId) {
		this.srcBillId = srcBillId;
	}
	public Long getTargetBillId() {
		return targetBillId;
	}
	public void setTargetBillId(Long targetBillId) {
		this.targetBillId = targetBillId;
	}

}
