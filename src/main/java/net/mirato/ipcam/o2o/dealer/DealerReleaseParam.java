/*
 * Carries the release screen's choices as request-ready strings in one Serializable Intent extra.
 */
package net.mirato.ipcam.o2o.dealer;

import java.io.Serializable;

/**
 * 发布页交给批量发布页的内容：区域、类型、报价和卖点，都按请求参数的文字保存
 */
public class DealerReleaseParam implements Serializable {
	public String provinceId, cityId, countyId, deviceType, isNeedDevice,
			quote, sellingPoint, street, releaseTypeName;
}
