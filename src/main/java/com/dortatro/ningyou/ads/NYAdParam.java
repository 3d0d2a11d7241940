package com.dortatro.ningyou.ads;

public class NYAdParam {
    public NYAdType type = NYAdType.NONE;
    public String unit = null;
    /**
     * t is mapped through NYAdType.getType; u is stored unchanged.
     */
    public NYAdParam(int t , String u){
        type = NYAdType.getType(t);
        unit = u;
    }
}
