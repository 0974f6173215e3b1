/*
 * Holds one activity record as received from elsewhere in the program, with every value kept as a
 * String except type, which is an int. setId trims surrounding whitespace and keeps null as null;
 * every other setter stores its argument unchanged. equals and hashCode compare field by field
 * over the same 23 fields, treating two nulls as equal, so records can be used as keys in
 * hash-based collections. percentage is not part of either comparison.
 */
package com.raldeno.lxay.common.bean;

public class Activitys {
	/**
	 * Stored trimmed by setId, so an incoming value with leading or trailing spaces compares equal
	 * to the same value without them.
	 */
	private String id;

	private String goodsid;

	private String activitynum;

	private String personnum;

	private String time;

	private String endtime;

	private String sortnum;

	private String endstatus;



	private String leftnum;

	private String goodsName;

	private String image;


	private String status;

	private String isTenStatus;

	private String isHStatus;
	
	private String userId;
	
	/**
	 * The only primitive field; it defaults to 0 when never set and is compared with == in equals.
	 */
	private int type;
	
	private String totalNum;

	private String payNum;
	
	private String videoUrl;

	private String luckyNum;
	
	private String nickName;

	private String avatar;

	private String serverTime;

	/**
	 * Excluded from both equals and hashCode, so two records that differ only in this value are
	 * equal and hash alike.
	 */
	private String percentage;

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Null passes through without trimming, so no NullPointerException is raised for a missing
		// id.
		this.id = id == null ? null : id.trim();
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getActivitynum() {
		return activitynum;
	}

	public void setActivitynum(String activitynum) {
		this.activitynum = activitynum;
	}

	public String getPersonnum() {
		return personnum;
	}

	public void setPersonnum(String personnum) {
		this.personnum = personnum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getSortnum() {
		return sortnum;
	}

	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}

	public String getEndstatus() {
		return endstatus;
	}

	public void setEndstatus(String endstatus) {
		this.endstatus = endstatus;
	}

	public String getLeftnum() {
		return leftnum;
	}

	public void setLeftnum(String leftnum) {
		this.leftnum = leftnum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsTenStatus() {
		return isTenStatus;
	}

	public void setIsTenStatus(String isTenStatus) {
		this.isTenStatus = isTenStatus;
	}

	public String getIsHStatus() {
		return isHStatus;
	}

	public void setIsHStatus(String isHStatus) {
		this.isHStatus = isHStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getPayNum() {
		return payNum;
	}

	public void setPayNum(String payNum) {
		this.payNum = payNum;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getLuckyNum() {
		return luckyNum;
	}

	public void setLuckyNum(String luckyNum) {
		this.luckyNum = luckyNum;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getType(){
		return type;
	}

	@Override
	public boolean equals(Object o) {
		// Identity short-cut: a record always equals itself without checking any fields.
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Activitys even with identical fields.
		if (o == null || getClass() != o.getClass())
			return false;

		Activitys activitys = (Activitys) o;

		// The int field is checked first as the cheapest comparison; each String check after it
		// returns false on the first mismatch.
		if (type != activitys.type)
			return false;
		// Each String check is null-safe: when this side is null it only requires the other side
		// to be null too, otherwise it uses String.equals.
		if (nickName != null ? !nickName.equals(activitys.nickName)
				: activitys.nickName != null)
			return false;
		if (avatar != null ? !avatar.equals(activitys.avatar)
				: activitys.avatar != null)
			return false;
		if (serverTime != null ? !serverTime.equals(activitys.serverTime)
				: activitys.serverTime != null)
			return false;
		if (luckyNum != null ? !luckyNum.equals(activitys.luckyNum)
				: activitys.luckyNum != null)
			return false;
		if (videoUrl != null ? !videoUrl.equals(activitys.videoUrl)
				: activitys.videoUrl != null)
			return false;
		if (payNum != null ? !payNum.equals(activitys.payNum)
				: activitys.payNum != null)
			return false;
		if (totalNum != null ? !totalNum.equals(activitys.totalNum)
				: activitys.totalNum != null)
			return false;
		if (isTenStatus != null ? !isTenStatus.equals(activitys.isTenStatus)
				: activitys.isTenStatus != null)
			return false;
		if (isHStatus != null ? !isHStatus.equals(activitys.isHStatus)
				: activitys.isHStatus != null)
			return false;
		if (userId != null ? !userId.equals(activitys.userId)
				: activitys.userId != null)
			return false;
		if (id != null ? !id.equals(activitys.id) : activitys.id != null)
			return false;
		if (goodsid != null ? !goodsid.equals(activitys.goodsid)
				: activitys.goodsid != null)
			return false;
		if (goodsName != null ? !goodsName.equals(activitys.goodsName)
				: activitys.goodsName != null)
			return false;
		if (activitynum != null ? !activitynum.equals(activitys.activitynum)
				: activitys.activitynum != null)
			return false;
		if (personnum != null ? !personnum.equals(activitys.personnum)
				: activitys.personnum != null)
			return false;
		if (time != null ? !time.equals(activitys.time)
				: activitys.time != null)
			return false;
		if (endtime != null ? !endtime.equals(activitys.endtime)
				: activitys.endtime != null)
			return false;
		if (sortnum != null ? !sortnum.equals(activitys.sortnum)
				: activitys.sortnum != null)
			return false;
		if (endstatus != null ? !endstatus.equals(activitys.endstatus)
				: activitys.endstatus != null)
			return false;
		if (status != null ? !status.equals(activitys.status)
				: activitys.status != null)
			return false;
		if (leftnum != null ? !leftnum.equals(activitys.leftnum)
				: activitys.leftnum != null)
			return false;
		// The last field check is folded into the return value: the inner expression is true on a
		// mismatch, so negating it yields true only when image also matches.
		return !(image != null ? !image.equals(activitys.image)
				: activitys.image != null);

	}

	@Override
	public int hashCode() {
		// Starts from the first field's hash, with null counted as 0, and folds in each later
		// field as result times 31 plus its hash, over the same fields equals compares so equal
		// records always hash alike.
		int result = nickName != null ? nickName.hashCode() : 0;
		result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
		result = 31 * result + (serverTime != null ? serverTime.hashCode() : 0);
		result = 31 * result + (luckyNum != null ? luckyNum.hashCode() : 0);
		result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
		result = 31 * result + (payNum != null ? payNum.hashCode() : 0);
		result = 31 * result + (totalNum != null ? totalNum.hashCode() : 0);
		result = 31 * result + (isTenStatus != null ? isTenStatus.hashCode() : 0);
		result = 31 * result + (isHStatus != null ? isHStatus.hashCode() : 0);
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (goodsid != null ? goodsid.hashCode() : 0);
		result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
		result = 31 * result + (activitynum != null ? activitynum.hashCode() : 0);
		result = 31 * result + (personnum != null ? personnum.hashCode() : 0);
		result = 31 * result + (time != null ? time.hashCode() : 0);
		result = 31 * result + (endtime != null ? endtime.hashCode() : 0);
		result = 31 * result + (sortnum != null ? sortnum.hashCode() : 0);
		result = 31 * result + (endstatus != null ? endstatus.hashCode() : 0);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		result = 31 * result + (leftnum != null ? leftnum.hashCode() : 0);
		// Multiplications may overflow and wrap around in int arithmetic; Java defines this, so
		// the hash stays deterministic.
		result = 31 * result + (image != null ? image.hashCode() : 0);
		// type is added as its raw int value, so with every String field null and type 2 the
		// result is 31 times 0 plus 2, which is 2.
		result = 31 * result + type;
		return result;
	}
}
