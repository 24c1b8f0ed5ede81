package com.norbero.iuvs2.network;

public enum ResolutionMode {
    /**
     * D1 sets value 0; the others take their position as value (D1_960H 1 ... 1080PCIF_720P_WX 12),
     * the mode numbers the recorder reports and the screens compare with getValue.
     */
    RSMode_D1   (0),
    RSMode_D1_960H   ,
    RSMode_CIF   ,
    RSMode_CIF_DISABLE_FPS   ,
    RSMode_720P   ,
    RSMode_720P_960P   ,
    RSMode_1080P   ,
    RSMode_720P_1080P   ,
    RSMode_VI_AUTO_DETECT   ,
    RSMode_1080P_720P_WX   ,
    RSMode_720P_WX   ,
    RSMode_720P_AxB   ,
    RSMode_1080PCIF_720P_WX   ,
   
    ;
    int value;
    
    public int getValue() {
        return value;
    }
    ResolutionMode(int cmd) {
        this.value = cmd;
    }
    ResolutionMode() {
        this.value = ordinal();
    }
}
