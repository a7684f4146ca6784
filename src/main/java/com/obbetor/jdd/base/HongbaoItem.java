/*
 * Holds one red-packet record read from JSON: fastjson's JSONField names map server keys such as
 * ID and LeftMoney onto fields with different Java names. All values, money included, are kept as
 * strings and pass through the getters and setters unchanged. Because the class is Serializable, a
 * record can be put into an Intent or Bundle.
 */
package com.obbetor.jdd.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HongbaoItem implements Serializable {
	/**
	 * Defaults to "0" rather than empty, so a record whose JSON lacks ID still reports "0"; the
	 * other fields start as the empty string and become null only if set to null.
	 */
	@JSONField(name = "ID")  private String sendId  = "0";									//红包ID

	@JSONField(name = "AvailabilityTime")  private String availabilityTime  = "";			//有效期

	@JSONField(name = "TotalMoney")  private String totalMoney  = "";						//金额
	/**
	 * The JSON key LeftMoney differs from the field name, so renaming usableMoney or its accessors
	 * must keep this annotation.
	 */
	@JSONField(name = "LeftMoney")  private String usableMoney  = "";						//可使用余额

	
	@JSONField(name = "MinSchemeMoney")  private String minSchemeMoney  = "";				//单笔交易最低交易额
	@JSONField(name = "UseForCode")  private String useForCode  = "";						//可用于
	@JSONField(name = "UseForName")  private String useForName  = "";						//可使用彩种


	@JSONField(name = "IsOneTimeUsed")  private String isOneTimeUsed  = "";				//是否一次性使用


	public String getAvailabilityTime() {												//有效期
		return availabilityTime;
	}

	
	public String getIsOneTimeUsed() {													//是否一次性使用
		return isOneTimeUsed;
	}

	public String getMinSchemeMoney() {													//单笔交易最低交易额
		return minSchemeMoney;
	}

	
	public String getSendId() {															//红包ID
		return sendId;
	}

	
	public String getTotalMoney() {														//金额
		return totalMoney;
	}

	
	public String getUsableMoney() {													//可使用余额
		return usableMoney;
	}

	
	public String getUseForCode() {														//可用于
		return useForCode;
	}

	
	public String getUseForName() {														//可使用彩种
		return useForName;
	}

	
	public void setAvailabilityTime(String availabilityTime) {							//有效期
		this.availabilityTime = availabilityTime;
	}

	
	public void setIsOneTimeUsed(String isOneTimeUsed) {								//是否一次性使用
		this.isOneTimeUsed = isOneTimeUsed;
	}

	
	public void setMinSchemeMoney(String minSchemeMoney) {								//单笔交易最低交易额
		this.minSchemeMoney = minSchemeMoney;
	}

	
	public void setSendId(String sendId) {												//红包ID
		this.sendId = sendId;
	}

	
	public void setTotalMoney(String totalMoney) {										//金额
		this.totalMoney = totalMoney;
	}

	
	public void setUsableMoney(String usableMoney) {									//可使用余额
		this.usableMoney = usableMoney;
	}

	
	public void setUseForCode(String useForCode) {										//可用于
		this.useForCode = useForCode;
	}

	
	public void setUseForName(String useForName) {										//可使用彩种
		this.useForName = useForName;
	}

}
