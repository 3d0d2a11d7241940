package com.dortatro.ningyou.ads;

public class NYAdParam {
    public NYAdType type = NYAdType.NONE;
    public String unit = null;
    /**
     * typeCode is mapped through NYAdType.getType; adUnit is stored unchanged.
     */
    public NYAdParam(int typeCode , String adUnit){
        type = NYAdType.getType(typeCode);
        unit = adUnit;
    }
}
