/*
 * Carries one ad source's ids, platform type and load state between the parsed source list, the ad
 * loader and the report calls, as plain mutable fields.
 */
package hgsdk;

/**
 * 广告源列表中的一个广告，上报展示、点击、看完时使用
 */
public class HgAdEntity {
    private String sourceId;
    /**
     * Null until the loader marks the source as loaded ("1") or failed ("2").
     */
    private String state;
    private String reqId;
    private String typeId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
