package com.renvozo.business.ads.dfp.model;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.data.bean.BaseBean;

public class DfpAdBean extends BaseBean {

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 2684177787679118502L;
    // Google 展示平台的唯一id
    public String dfpUnitId;

    // ui 类型
    public String uiType;

    // 广告展现的位置
    public int position;

    // 用于保存google dfp广告数据
    public DfpNativeAd dfpNativeAd;

    // 用于保存请求 Google 广告时的 AdRequest
    public AdRequest adRequest;

    // 加载类型
    public int adLoadType;
}
